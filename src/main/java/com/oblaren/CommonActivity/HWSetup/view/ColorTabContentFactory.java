/*
 * Builds the content view for each color-selector tab when the TabHost asks for it. "round" gets a
 * color picker preset to the selector's current color. "square" gets a six-column grid bound to
 * select.contentHolder, placed inside a RelativeLayout with margins.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

class ColorTabContentFactory implements TabHost.TabContentFactory
{
    final HwSetupColorSelect select;
    
    ColorTabContentFactory(HwSetupColorSelect select) {
        this.select = select;
    }
    
    @Override
    public View createTabContent(String tag)
    {
        View view = null;
        // The tag decides the view; a tag other than "round" or "square" leaves view null, and
        // null is returned.
        if ("round".equals(tag))
        {
            final HwSetupColorPicker round = new HwSetupColorPicker(select.getContext(), null);
            round.setColor(select.color);
            view = round;
        }
        else if ("square".equals(tag))
        {
            GridView gridView = new GridView(select.getContext());
            gridView.setNumColumns(6);
            // Spacing and margins go through select.dpToPx, so the 8 and 12 are dp values and
            // scale with screen density.
            gridView.setHorizontalSpacing(select.dpToPx(8));
            gridView.setVerticalSpacing(select.dpToPx(12));
            gridView.setVerticalFadingEdgeEnabled(false);
            gridView.setAdapter(select.contentHolder);
            RelativeLayout container = new RelativeLayout(select.getContext());
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            final int size = select.dpToPx(8);
            // The grid is inset by 8 dp on the left, right and bottom and by 12 dp on top, inside
            // a container that fills its parent.
            lp1.setMargins(size, select.dpToPx(12), size, size);
            container.addView(gridView, lp1);
            view = container;
        }
        return view;
    }
}
