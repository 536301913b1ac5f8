/*
 * Backs a list in TypeChoiceDialog by reading its items field on every call, so count and contents
 * follow that list. Each row shows a SearchResult's title and summary through a ResultViewHolder2
 * kept in the view tag. Each bind also attaches a ResultClickListener tied to that row's result.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class SearchResultAdapter3 extends BaseAdapter {
    final TypeChoiceDialog host;

    SearchResultAdapter3(TypeChoiceDialog host) {
        this.host = host;
    }

    public int getCount() {
        return host.items.size();
    }

    public Object getItem(int position) {
        return host.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final ResultViewHolder2 vh = new ResultViewHolder2(this);
            convertView = LayoutInflater.from(host.getContext()).inflate(R.layout.searchresult_item2, null);

            vh.summaryView = (TextView) convertView.findViewById(R.id.summary);
            vh.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(vh);
        }

        // Elements of items must be SearchResult objects; the cast throws for anything else.
        final SearchResult result = (SearchResult)host.items.get(position);

        final ResultViewHolder2 vh = (ResultViewHolder2) convertView.getTag();
        vh.summaryView.setText(result.summary);
        vh.titleView.setText(result.title);

        // The listener is replaced on every bind, so a recycled row clicks through to the result
        // it shows now, not the one it first showed.
        convertView.setOnClickListener(new ResultClickListener(this, result));

        return convertView;
    }
}
