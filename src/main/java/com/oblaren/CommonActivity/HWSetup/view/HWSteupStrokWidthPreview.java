/*
 * Hosts a 240 dp square stroke preview that is built after inflation. The saved handwriting
 * settings choose the child: a PenStrokeView when the stroke type is 1, otherwise a
 * StrokePreviewView, started with the saved width and color. The child is kept as a StrokeCanvas,
 * so setStrokeWidht forwards to it and StrokeWidthHandler clears it on message 0;
 * onDetachedFromWindow drops any such pending messages. setStrokeWidht needs onFinishInflate to
 * have run first.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;

public class HWSteupStrokWidthPreview extends RelativeLayout {
	private View previewView;
	private HandwritingSettings settings;

	int defaultStrokeWidth = 800;
	StrokeCanvas strokeSetter = null;

	Handler mHandler = new StrokeWidthHandler(this);

	public HWSteupStrokWidthPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initPreview(Context context) {
		settings = new HandwritingSettings(context);

		int width = dpToPx(240);
		int height = dpToPx(240);
		int strokeWidth = settings.getStrokeWidth();
		int color = settings.getColor();
		if (settings.getStrokeType() == 1) {
			previewView = new PenStrokeView(this, context, width, height, strokeWidth, color);
		}else {
			previewView =  new StrokePreviewView(this, context, width, height, strokeWidth, color);
		}

		strokeSetter = (StrokeCanvas) previewView;

		addView(previewView);
	}

	public int dpToPx(float dp) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 1.5 gives 2.0,
		// so 2 px.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		settings = null;
		mHandler.removeMessages(0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initPreview(getContext());
	}

	public void setStrokeWidht(int value){
		strokeSetter.setStrokeWidht(value);
	}


}
