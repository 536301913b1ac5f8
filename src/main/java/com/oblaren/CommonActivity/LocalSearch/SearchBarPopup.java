/*
 * Builds and controls a full-screen popup that offers four search types (contacts, apps, audio,
 * all) in a themed grid. The constructor calls createView, which fills items through loadItems
 * before the grid adapter is built on that same list. The helper listener classes act on this
 * object through its package fields activity, popupWindow, items and mKey. Every dismissal through
 * dismissPopup increments clickCount; once the count exceeds three, the popup starts
 * LocalSearchActivity with mKey and finishes the current activity. resetClickCount starts the
 * count again.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.oblaren.gfc.theme.WeakDrawableResource;

import java.util.ArrayList;

public class SearchBarPopup {

	Activity activity = null;
	PopupWindow popupWindow;
	private int anchorHeight = 0;

	private View popupView = null;
	private ImageButton allAppsButton = null;
	private GridView gridView = null;
	
	private ListAdapter adapter;
	/**
	 * Number of dismissals through dismissPopup since construction or the last resetClickCount;
	 * only openSearchIfNeeded reads it.
	 */
	private int clickCount = 0;

	public SharedPreferences prefs = null;

	/**
	 * Last string returned by LocalSearchActivity.onSuggestionChosen; PopupItemClickListener sets
	 * it, and it is passed on as the content extra.
	 */
	String mKey = null;

	View.OnClickListener dismissListener = new PopupDismissListener(this);
	View.OnKeyListener keyListener = new PopupKeyListener(this);
	AdapterView.OnItemClickListener itemListener = new PopupItemClickListener(
			this);

	/**
	 * Same list object the grid's TypeListAdapter reads; loadItems refills it in place.
	 */
	ArrayList items = new ArrayList(); // 装数据
	View.OnClickListener allAppsListener = new AllAppsClickListener(this);

	public SearchBarPopup(Activity activity, int height) {
		this.activity = activity;
		anchorHeight = height;
		
		View view = createView();
		// The window fills the screen; the visible panel's size comes from the list height
		// computed in createView.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu);
	}

	public View createView() {

		View v = null;
		loadItems();

		LayoutInflater inflater = LayoutInflater.from(activity);
		v = inflater.inflate(R.layout.localsearch_popup, null);
		popupView = v;

		// Taps on the full-window root that no child handles dismiss the popup, and the key
		// listener handles the back key.
		v.setOnClickListener(dismissListener);
		v.setOnKeyListener(keyListener);
		
		v.findViewById(R.id.localsearch_bar_typechoice_popup_bg).
		setBackgroundDrawable(
				new WeakDrawableResource(activity.getApplicationContext(), 
						"localsearch_bar_typechoice_popup_bg_theme")
							.getDrawable()
			);

		View view = v.findViewById(R.id.listview);
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the top of the visible window area, used here as the status bar height.
		int statusBarHeight = frame.top;
		final int contentViewTop = anchorHeight + statusBarHeight;
		
		LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// With anchorHeight 100 and a 25-pixel status bar, the list is 100 + 25 - 12 = 113 pixels
		// tall.
		rlp.height = contentViewTop - 12;
		view.setLayoutParams(rlp);

		allAppsButton = (ImageButton) v.findViewById(R.id.allappsButton);
		allAppsButton.setOnClickListener(allAppsListener);
		// The button gets its listener but starts GONE, so it receives no clicks until its
		// visibility changes.
		allAppsButton.setVisibility(View.GONE);
		
		int ctl = R.id.localsearch_bar_typechoice_list;
		
		gridView = (GridView) v.findViewById(ctl);
		// A colour of 0x000000 has zero alpha, so the grid shows no selection highlight.
		gridView.setSelector(new ColorDrawable(0x000000));
		adapter = new TypeListAdapter(activity, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemListener);

		return v;

	}
	
	/**
	 * Builds a two-state icon from two theme drawable names. The pressed state is added first
	 * because a StateListDrawable uses the first entry that matches, and pressed views are also
	 * enabled; in the reverse order the pressed image would never show.
	 */
	private StateListDrawable createStateDrawable(String normalResId,
			String p) {
		
		Context ctx = activity.getApplicationContext();
		WeakDrawableResource normalRes = new WeakDrawableResource(ctx, normalResId);
		WeakDrawableResource pressedRes = new WeakDrawableResource(ctx, p);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedRes.getDrawable());
		drawable.addState(new int[] { android.R.attr.state_enabled },
				normalRes.getDrawable());
		
		return drawable;
	}

	public void loadItems() {
		

		// Clearing first keeps repeated calls from appending duplicate entries.
		items.clear();

		SearchResultItem item = null;
		String language= null;
		Drawable drawable = null;

		final Resources r = activity.getBaseContext().getResources();
		item = new SearchResultItem();
		language = r.getString(R.string.contacts);
		drawable = createStateDrawable(
				"localsearch_bar_contacts_normal_theme", 
					"localsearch_bar_contacts_pressed_theme");
		item.icon = drawable;
		item.name = language;
		// Each item's action is set to its normal-state drawable name, which gives each of the
		// four entries a distinct action string.
		item.action = "localsearch_bar_contacts_normal_theme";
		items.add(item);

		item = new SearchResultItem();
		drawable = createStateDrawable(
				"localsearch_bar_apps_normal_theme",
				"localsearch_bar_apps_pressed_theme");
		item.icon = drawable;
		language = r.getString(R.string.apps);
		item.name = language;
		item.action = "localsearch_bar_apps_normal_theme";
		items.add(item);

		item = new SearchResultItem();
		drawable = createStateDrawable(
				"localsearch_bar_audio_normal_theme",
				"localsearch_bar_audio_pressed_theme");
		item.icon = drawable;
		language = r.getString(R.string.audio);
		item.name = language;
		item.action = "localsearch_bar_audio_normal_theme";
		items.add(item);

		item = new SearchResultItem();
		drawable = createStateDrawable(
				"localsearch_bar_type_normal_theme",
				"localsearch_bar_type_pressed_theme");
		item.name = r.getString(R.string.all);
		item.icon = drawable;
		item.action = "localsearch_bar_type_normal_theme";
		items.add(item);

	}

	public void showPopup() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			// Focusable lets the popup view receive key events, which PopupKeyListener needs in
			// order to handle the back key.
			popupWindow.setFocusable(true);
			// Shown at the top of the activity's decor view with no offset.
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
			popupWindow.update();
		}
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Example: starting from zero, the first three dismissals only close the window; the
			// fourth and each later one start LocalSearchActivity.
			clickCount++;
			openSearchIfNeeded();
		}
	}

	public void resetClickCount() {
		clickCount = 0;
	}

	private void openSearchIfNeeded() {
		if (clickCount > 3) {
			Intent i = new Intent();
			i.setClass(activity, LocalSearchActivity.class);
			i.putExtra("content", mKey);
			activity.startActivity(i);
			// Finishing the current activity leaves the newly started LocalSearchActivity in its
			// place.
			activity.finish();
		}
	}

}
