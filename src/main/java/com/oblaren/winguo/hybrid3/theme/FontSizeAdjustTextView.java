/*
 * A TextView that shrinks its text until a sample string from resources fits its measured width.
 * It starts at 15 dp and steps down 1 px at a time, then applies the result after each measure
 * pass. The fitted size is kept in a static field, so once any instance computes a positive size,
 * every instance reuses it without measuring.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;

public class FontSizeAdjustTextView extends TextView{
	final private String sampleText = getResources().getString(R.string.theme_sample_text);
	/**
	 * Zero means not yet computed. The value is shared by all instances and is not reset anywhere
	 * in this class.
	 */
	private static float cachedTextSize = 0;
	
	public FontSizeAdjustTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private float measureFittingTextSize(){
		float ret = 0;
		try{
		    final float MIN_TEXT_SIZE = 1;
		    
			if (cachedTextSize > 0){
				ret = cachedTextSize;
			}else{
			    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

			    final float viewWidth = getMeasuredWidth();
			    // Before the first measure pass, the 15 dp starting size is returned without
			    // caching, so a later pass can still fit it.
			    if (viewWidth <= 0){    // not measured yet
			        ret = textSize;
			    }else{
			        
			        TextPaint tp = new TextPaint(getPaint());
			        tp.setTextSize(textSize);
			        float textWidth = tp.measureText(sampleText);
			        // Example: at density 3 the start is 45 px. If the sample is 300 px wide at
			        // that size and the view is 250 px wide, the loop lowers the size to about 37
			        // px. If the size ever reaches 0, it is clamped to MIN_TEXT_SIZE.
			        while (textWidth >= viewWidth){
			        	textSize -= 1.0f;
			        	if (textSize <= 0.0f){
			        		textSize = MIN_TEXT_SIZE;
			        		break;
			        	}
			        	tp.setTextSize(textSize);
			        	textWidth = tp.measureText(sampleText);			        	
			        }

			        ret = textSize;
			        cachedTextSize = ret;
			    }
			}
		}catch(Exception e){
			// Any exception falls back to the plain 15 dp size.
			ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		}

		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure so getMeasuredWidth has a value. COMPLEX_UNIT_PX is used
		// because the computed size is already in pixels.
		if (getTextSize() != measureFittingTextSize()){
			setTextSize(TypedValue.COMPLEX_UNIT_PX, measureFittingTextSize());
		}
	}

}
