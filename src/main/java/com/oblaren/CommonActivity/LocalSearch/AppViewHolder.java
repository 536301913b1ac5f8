/*
 * Caches the three child views of an inflated app row so AppListAdapter avoids repeated lookups.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
    ImageView          icon;
    TextView           label;
    CheckBox           checkBox;
}
