/*
 * A TabWidget that, on gaining focus itself, passes focus to its currently selected tab;
 * getSelectedTab scans the tabs in order and returns the first selected one, or null.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class FocusOnlyTabWidget extends TabWidget {
    public FocusOnlyTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getSelectedTab() {//返回当前选中的第一个tab widget，没有就null
    	View selectedTab = null;
    	final int childcount = getTabCount();
    	for (int index = 0;index<childcount;index++) {
    		final View tab = getChildTabViewAt(index);
    		if (tab.isSelected()) {
    			selectedTab = tab;
    			break;
    		}
    	}
    	return selectedTab;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the widget itself gains focus and has tabs; every other focus change is
        // ignored.
        if (v == this && hasFocus && getTabCount() > 0) {
            getSelectedTab().requestFocus();//只有选中的tab需要聚焦，其他tab无需聚焦
            return;
        }
    }
}
