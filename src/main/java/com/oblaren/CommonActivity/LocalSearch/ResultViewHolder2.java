/*
 * Caches a result row's title and summary views for SearchResultAdapter3 and keeps a reference
 * back to that adapter.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.widget.TextView;

class ResultViewHolder2 {
    TextView titleView;
    TextView summaryView;

    final SearchResultAdapter3 adapter;

    ResultViewHolder2(SearchResultAdapter3 adapter) {
        this.adapter = adapter;
    }
}
