/*
 * Wraps a PopupWindow that shows one string resource in a TextView of fixed dp width. The
 * constructor builds it, show() places it below an anchor with its right edge aligned to the
 * anchor's, and dismiss() closes it.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class MemoInfoPopup {
    private int mWidth;
    public PopupWindow mPopupWindow;
        
    public MemoInfoPopup(Context context, int resId, int width) {
        TextView contentView = new TextView(context);
        contentView.setText(resId);
        mWidth = width;
        mPopupWindow = new PopupWindow(contentView, Dp2Px(context, mWidth),
            ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
    }
    
    /**
     * Rounds to the nearest pixel; for example, 100 dp at density 1.5 gives 150.5, which truncates
     * to 150.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    public void dismiss() {
        mPopupWindow.dismiss();
    }
    
    public void show(View anchorView) {
        View view = mPopupWindow.getContentView();

        Context context = view.getContext();
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(
            context.getResources().getDrawable(R.drawable.gb_hybrid3_memoinfo_toast_bg));
        mPopupWindow.showAsDropDown(anchorView, 
            -Dp2Px(context, mWidth), 10);
        // This second offset right-aligns popup and anchor; for example, a 150 px popup with a 40
        // px anchor is shifted -110 px and placed 10 px below the anchor.
        mPopupWindow.update(anchorView, 
            -(Dp2Px(context, mWidth) - anchorView.getMeasuredWidth()), 
            10, mPopupWindow.getWidth(), mPopupWindow.getHeight());
    }
}
