/*
 * Shows one list entry for WGIMListItemViewEx, sized to the owner's width and item height. When
 * the owner has a textPaint, the text is kept in a field and painted by draw over the TextView's
 * own drawing, split across two centered lines if it is too wide. Otherwise setText falls back to
 * the plain TextView text.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 对于行显示Item类
 */
class ListItemTextView extends TextView {
	
	private String text;
	int pos;
	final WGIMListItemViewEx owner;  /** 所属列表视图 */
	
	public ListItemTextView(WGIMListItemViewEx owner, Context context) {
		super(context);
		this.text = null;
		this.pos = -1;
		this.owner = owner;
		setTextSize(owner.fontSize);
		setLayoutParams(new AbsListView.LayoutParams(owner.mWidth, owner.itemHeight));
		setTextSize(owner.fontSize);
		setTextColor(owner.itemFontColor);
		setGravity(Gravity.CENTER);
		setEllipsize(TextUtils.TruncateAt.END);
		setSingleLine(false);
		setMaxLines(2);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(owner.textPaint != null) {
			owner.textPaint.setColor(owner.itemFontColor);
			owner.textPaint.setTextSize(owner.fontSize);
			// Estimates how many characters fit on a line from the average character width: 40
			// characters measuring 800 on a width of 300 give 20 per character and 15 per line.
			float needWidth = owner.textPaint.measureText(text);
			float textSize = needWidth / (float)text.length();
			Paint.FontMetrics fontMetrics = owner.textPaint.getFontMetrics();
			// Offset from a line's vertical middle to its baseline, so the text centers on the
			// given y.
			float baseline1 = (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
			if(needWidth > (float)owner.mWidth) {
				int lineChars = (int)((float)owner.mWidth / textSize);
				String line1 = null;
				String line2 = null;
				// Longer text keeps the first line full and cuts the second to lineChars - 3
				// characters plus an ellipsis, which in the example above is characters 0 to 14,
				// then 15 to 26 plus "...". Shorter text is split in half.
				if(text.length() > lineChars * 2) {
					line1 = text.substring(0, lineChars);
					line2 = (new StringBuilder(
						String.valueOf(text.substring(lineChars, (lineChars + lineChars) - 3)
					))).append("...").toString();
				} else {
					line1 = text.substring(0, text.length() / 2);
					line2 = text.substring(text.length() / 2);
				}
				float line1Width = owner.textPaint.measureText(line1);
				float line2Width = owner.textPaint.measureText(line2);
				// Lines are centered horizontally at a quarter and three quarters of the item
				// height; a single line sits at half height.
				canvas.drawText(line1, ((float)owner.mWidth - line1Width) / 2.0F,
					owner.itemHeight / 4 + baseline1, owner.textPaint);
				canvas.drawText(line2, ((float)owner.mWidth - line2Width) / 2.0F,
					baseline1 + owner.itemHeight * 3 / 4, owner.textPaint);
			} else {
				canvas.drawText(text, ((float)owner.mWidth - needWidth) / 2.0F,
						owner.itemHeight / 2 + baseline1, owner.textPaint);
			}
		}
	}
	
	public void setPosition(int position) {
		pos = position;
	}

	public void setText(String s) {
		if(owner.textPaint != null) {
			text = s;
			invalidate();
		} else {
			super.setText(s);
		}
	}
}
