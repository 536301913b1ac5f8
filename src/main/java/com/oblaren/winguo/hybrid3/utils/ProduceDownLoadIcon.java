/*
 * Overlays a down-arrow badge from resources onto an icon, returning a new bitmap of the same size
 * or, if drawing cannot happen, the input itself.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.oblaren.winguo.hybrid3.R;

public class ProduceDownLoadIcon {
	 public static Bitmap getCompoundIcon(Context context, Bitmap bgIcon) {
        	// A null or recycled bitmap cannot be drawn, so it is passed straight back.
        	if (bgIcon == null || bgIcon.isRecycled()) {
        		return bgIcon;
        	}
		 	try {
		 		Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.down_arrow_icon_bg);
		        int widthbg = bgIcon.getWidth();
		        int heightbg = bgIcon.getHeight();
		        int iconLen = bm2.getWidth();
		 	
		        Bitmap newmap = Bitmap.createBitmap(widthbg, heightbg, Bitmap.Config.ARGB_8888);
		         
		        Canvas cv = new Canvas(newmap);
		        cv.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
		        
		        cv.drawBitmap(bgIcon, 0, 0, null);
		        
		        // scale the overlay to half the icon width and place it in the top-right corner
		        Matrix matrix = new Matrix();
		        // The float division keeps the fraction. A 96-pixel icon with a 64-pixel overlay
		        // gives 48/64 = 0.75, so the overlay is drawn 48 pixels wide from x = 48, and its
		        // height scales by the same factor.
		        float scale = (widthbg/2f)/iconLen;
		        matrix.postScale(scale, scale);
		        matrix.postTranslate(widthbg/2, 0);

		        cv.drawBitmap(bm2, matrix, null);
		 		cv.save(Canvas.ALL_SAVE_FLAG);
		 		bgIcon = newmap;
		} 
		 	catch (Exception e) {
				// bgIcon is reassigned only after drawing finishes, so any exception or
				// OutOfMemoryError leaves the original icon as the result.
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		 	return bgIcon;
	 	}
}
