/*
 * Builds a two-button confirmation dialog without a title bar, styling the title and both buttons
 * from resources while it is constructed. Callers pass the title and button texts as resource ids,
 * then attach click handlers to the OK and cancel buttons through the setters or the public
 * fields.
 */
package com.oblaren.CommonActivity.LocalSearch;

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

public class ConfirmDialog extends Dialog {
    //--------------------------------------------------------------------------
    // properties
    //--------------------------------------------------------------------------

    public TextView mButtonCancel;
    /**
     * Both buttons are assigned in initView during construction, so callers can attach listeners
     * or restyle them directly once the constructor returns.
     */
    public TextView mButtonOK;

    //--------------------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------------------

	public ConfirmDialog(Context context, int themeId, int titleId, int okBtnTextId, int cancelBtnTextId) {
		super(context, themeId);
		
		initView(titleId, okBtnTextId, cancelBtnTextId);
	}
	
	private void initView(int titleId, int okBtnTextId, int cancelBtnTextId) {
		// A window feature has to be requested before any content is added, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside the dialog leaves it open.
		setCanceledOnTouchOutside(false);
		
		setContentView(2130903092);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.dialog_linear_layout);
		layout.setBackgroundResource(2130837974);
		
		Context ctx = getContext();
		Resources res = ctx.getResources();
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setText(titleId);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		// getDimension returns pixels, so the size is applied in the pixel unit rather than being
		// scaled a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(2131361929));
		
		mButtonOK = (TextView) findViewById(R.id.dialog_button_ok);
		mButtonCancel = (TextView) findViewById(R.id.dialog_button_cancel);
		
		mButtonOK.setText(okBtnTextId);
		mButtonOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(2131361930));
		mButtonOK.setGravity(Gravity.CENTER);
		mButtonOK.setTextColor(res.getColorStateList(2131165256));
		mButtonOK.setBackgroundResource(2130837973);
		
		// The cancel button gets the same size, colour states and background as OK; only its text
		// differs.
		mButtonCancel.setText(cancelBtnTextId);
		mButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(2131361930));
		mButtonCancel.setGravity(Gravity.CENTER);
		mButtonCancel.setTextColor(res.getColorStateList(2131165256));
		mButtonCancel.setBackgroundResource(2130837973);
	}
	
	//--------------------------------------------------------------------------
	// callback settings
	//--------------------------------------------------------------------------
	
	public void setCancelClickListener(View.OnClickListener callback) {
		// Replaces any listener set before; the button is non-null once the constructor has
		// returned, because initView would have failed on a missing view.
		mButtonCancel.setOnClickListener(callback);
	}
	
	public void setOkClickListener(View.OnClickListener callback) {
		mButtonOK.setOnClickListener(callback);
	}
}
