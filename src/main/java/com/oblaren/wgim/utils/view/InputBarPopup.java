package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

/**
 * 输入条弹窗：在工具栏上方显示正在输入的拼音串，点击文字交给点击监听器。
 */
public class InputBarPopup {
    private final PopupWindow mPopupWindow;
    private final TextView mTextView;
    private final int mHeight;

    /**
     * @param w 窗口宽度，-1 代表自动
     * @param h 窗口高度
     */
    public InputBarPopup(Context context, int w, int h) {
        mHeight = h;
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTextView.setSingleLine(true);
        mTextView.setBackgroundDrawable(GBResourceUtils.getDrawable(context, "majin_inputbar_bg_theme"));

        mPopupWindow = new PopupWindow(mTextView,
                (w <= 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : w, h);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setClippingEnabled(false);
    }

    public final void setText(String text) {
        mTextView.setText(text);
    }

    /** 取显示的文字，没有文字时为 null。 */
    public final String getText() {
        final CharSequence text = mTextView.getText();
        return (text == null || text.length() == 0) ? null : text.toString();
    }

    public final void setClickListener(View.OnClickListener listener) {
        mTextView.setOnClickListener(listener);
    }

    public final boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public final void dismiss() {
        mPopupWindow.dismiss();
    }

    /** 显示在锚点视图的上方，偏移量相对于锚点的左上角。 */
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff - anchor.getHeight() - mHeight);
    }

    public final void updatePosition(View anchor, int xoff, int yoff) {
        mPopupWindow.update(anchor, xoff, yoff - anchor.getHeight() - mHeight, -1, -1);
    }
}
