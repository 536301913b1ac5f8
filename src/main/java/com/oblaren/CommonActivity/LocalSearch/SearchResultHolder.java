/*
 * Plain holder grouping the views of one search result row with that row's list position.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SearchResultHolder {
    TextView titleText;
    TextView detailText;
    ImageView thumbnail;
    LinearLayout footerLayout;
    LinearLayout headerLayout;
    GridView gridView;
    int position;
}
