/*
 * Shows a message dialog with two buttons and no title. Tapping outside the dialog does not close
 * it. Both constructors run initView, which loads the layout and applies the texts and styling
 * from resource ids. The caller then attaches click behaviour through setOkClickListener and
 * setCancelClickListener; until a listener is set, its button does nothing.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MemoinfoDialog extends Dialog {
    
    public TextView mButtonOK;
    public TextView mButtonCancel;
    
    /**
     * Uses the R.style.Dialog_Share theme, while the other constructor takes the theme as a
     * parameter. The message and button arguments are string resource ids passed to setText(int),
     * so an unknown id throws Resources.NotFoundException.
     */
    public MemoinfoDialog(Context context, int messageID, int okID, int cancelID) {
        super(context, R.style.Dialog_Share);
        initView(messageID, okID, cancelID);
    }

    public MemoinfoDialog(Context context, int theme, int messageID, int okID, int cancelID) {
        super(context, theme);
        initView(messageID, okID, cancelID);
    }
    
    private void initView(int messageID, int okID, int cancelID) {
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.memoinfo_dialog);
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.info_dialog_bg);
        layout.setBackgroundResource(R.drawable.dialog_button_invalid);
        
        Resources resources = getContext().getResources();
        
        TextView messageView = (TextView)findViewById(R.id.info_dialog_message);
        messageView.setText(messageID);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.info_dialog_message_font));

        // The two buttons are public and assigned only here, so listeners can be attached only
        // after a constructor returns.
        mButtonOK = (TextView)findViewById(R.id.info_dialog_ok);
        mButtonCancel = (TextView)findViewById(R.id.info_dialog_cancel);
        
        mButtonOK.setText(okID);
        mButtonOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.info_dialog_button_font));
        mButtonOK.setGravity(Gravity.CENTER);
        mButtonOK.setTextColor(resources.getColorStateList(R.color.dialog_button_text_color));
        mButtonOK.setBackgroundResource(R.drawable.dialog_button_bg_enable);
        
        mButtonCancel.setText(cancelID);
        mButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.info_dialog_button_font));
        mButtonCancel.setGravity(Gravity.CENTER);
        mButtonCancel.setTextColor(resources.getColorStateList(R.color.dialog_button_text_color));
        mButtonCancel.setBackgroundResource(R.drawable.dialog_button_bg_enable);
    }
    
    public void setOkClickListener(View.OnClickListener listener) {
        mButtonOK.setOnClickListener(listener);
    }
    
    public void setCancelClickListener(View.OnClickListener listener) {
        mButtonCancel.setOnClickListener(listener);
    }
}
