/*
 * Lays out child views left to right in rows, starting a new row when a child would reach the
 * right limit, and stops placing children once a sixth row would be needed. applyTheme recolors
 * the first child of every FrameLayout child, which it treats as a TextView, with the theme color
 * "hybrid3_desktop_icon_title_color".
 */
package com.oblaren.winguo.hybrid3.websearch;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;

public class KeywordLayout extends LinearLayout {
    public KeywordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void applyTheme(WGThemeResourceManager themeResMgr) {
        int tagItemCount = getChildCount();
        
        for (int i = 0; i < tagItemCount; i++) {
            View childView = getChildAt(i);
            
            if (childView instanceof FrameLayout) {
                // The first child of each FrameLayout must be a TextView, or the cast below throws
                // ClassCastException.
                View textView = ((FrameLayout) childView).getChildAt(0);
                
                ((TextView) textView).setTextColor(themeResMgr.getColor(mContext, "hybrid3_desktop_icon_title_color"));
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect p = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        
        int left = p.left;
        int top = p.top;
        // The row limit is the right edge passed to onLayout, reduced by the horizontal margin
        // dimension.
        int right = r - (int)getResources().getDimension(R.dimen.hybrid3_websearch_margin_lr);
        
        int hgap = (int)getResources().getDimension(R.dimen.hybrid3_websearch_tagitem_hgap);
        
        int childCount = getChildCount();
        
        int lineCount = 1;
        
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each child reports its natural
            // size whatever the parent's constraints are.
            childView.measure(0, 0);
            
            int nextLeft = left + childView.getMeasuredWidth();
            
            // Example: with padding 0, hgap 10 and a limit of 250, two 100-wide children sit at
            // 0-100 and 110-210; a third would end at 320, so it wraps to x 0 and moves down by
            // its own height plus hgap.
            if (nextLeft >= right) {
                left = p.left;
                top += childView.getMeasuredHeight() + hgap;
                nextLeft = left + childView.getMeasuredWidth();

                lineCount++;
                // Children from here on get no layout call in this pass.
                if (lineCount > 5) {
                    break;
                }
            }
            
            childView.layout(left, top, nextLeft, top + childView.getMeasuredHeight());
            
            left = nextLeft + hgap;
        }
    }
}
