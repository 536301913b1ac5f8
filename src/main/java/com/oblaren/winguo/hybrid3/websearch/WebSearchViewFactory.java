package com.oblaren.winguo.hybrid3.websearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.R;

/**
 * Makes the top page: a web search box and keyword tags; each searches the web through
 * SearchUtils.startWinguoWebSearch.
 */
public final class WebSearchViewFactory extends ThemedViewFactory {

	private Context mContext = null;
	private WGThemeResourceManager mResMgr = null;
	private KeywordLayout mKeywords = null;
	private TextView mTitle = null;

	@Override
	public View createView(Context ctx, WGThemeResourceManager themeResMgr, DragController dragCtrl, ThemeListener listener) {
		mContext = ctx;
		mResMgr = themeResMgr;

		final LayoutInflater inflater = LayoutInflater.from(ctx);
		final View view = inflater.inflate(R.layout.launcher_websearch_layout, null);
		mTitle = (TextView) view.findViewById(R.id.sidepage_title);
		mKeywords = (KeywordLayout) view.findViewById(R.id.keyword_parent);

		final EditText box = (EditText) view.findViewById(R.id.launcher_websearch_seachbox_et);
		view.findViewById(R.id.launcher_websearch_go).setOnClickListener(new WebSearchClickListener(box));

		final WebSearchClickListener tagListener = new WebSearchClickListener(null);
		final String[] keywords = ctx.getResources().getStringArray(R.array.launcher_websearch_keywords);
		for (int i = 0; i < keywords.length; i++) {
			final FrameLayout tag = (FrameLayout) inflater.inflate(R.layout.launcher_websearch_keyword, mKeywords, false);
			final TextView text = (TextView) tag.getChildAt(0);
			text.setText(keywords[i]);
			text.setOnClickListener(tagListener);
			mKeywords.addView(tag);
		}

		onThemeSwitched();
		return view;
	}

	@Override
	public void onThemeSwitched() {
		if (mResMgr == null) {
			return;
		}
		mTitle.setTextColor(mResMgr.getColor(mContext, "hybrid3_desktop_icon_title_color"));
		mKeywords.applyTheme(mResMgr);
	}
}
