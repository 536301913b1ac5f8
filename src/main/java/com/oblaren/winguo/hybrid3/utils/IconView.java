package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.screen.ScreenDef;

/**
 * An icon with its label below, drawn the launcher's way: the icon background fills a square inset
 * by the icon shrink, an optional icon sits on it at the theme's ratio and centre, the label is
 * centred in the space below. Shadow, tap effect and colours come from the {@link IconHelper2}.
 */
public class IconView extends TextView {

	private final IconHelper2 mIconHelper;

	private Drawable mIconBg = null;
	private Drawable mIcon = null;
	private String mLabel = "";

	private boolean mDrawLabel = true;
	private boolean mAutoDrawLabel = true;
	private boolean mDrawIconShadow = true;
	private int mIconShrink = 0;

	private float mIconRatio;
	private float mIconCentreX;
	private float mIconCentreY;

	private final Rect mIconBgRect = new Rect();
	private final Rect mIconRect = new Rect();

	public IconView(Context context, IconHelper2 helper) {
		super(context);
		mIconHelper = helper;
		setSingleLine(true);
		setWillNotDraw(false);
		updateIconRatio();
		updateThemeDrawaleAndColor();
	}

	public final IconHelper2 getIconHelper() {
		return mIconHelper;
	}

	public final void setIconBg(Drawable d) {
		if (d != null) {
			mIconHelper.setIconTargetDensity(d);
		}
		mIconBg = d;
		invalidate();
	}

	protected final Drawable getIconBg() {
		return mIconBg;
	}

	public final void setIcon(Drawable d) {
		if (d != null) {
			mIconHelper.setIconTargetDensity(d);
		}
		mIcon = d;
		invalidate();
	}

	public final void setLabel(String label) {
		mLabel = label == null ? "" : label;
		setText(mLabel);
		invalidate();
	}

	public final void setDrawLabel(boolean drawLabel) {
		mDrawLabel = drawLabel;
	}

	/**
	 * With auto on, the label shows except on a screen's bottom row; with it off, never.
	 */
	public final void setAutoDrawLabel(boolean autoDrawLabel) {
		mAutoDrawLabel = autoDrawLabel;
		invalidate();
	}

	public final void setDrawIconShadow(boolean drawIconShadow) {
		mDrawIconShadow = drawIconShadow;
	}

	public final void setIconShrink(int shrink) {
		mIconShrink = shrink;
	}

	public final int getIconShrink() {
		return mIconShrink;
	}

	/**
	 * Where the icon background is drawn, valid after the view was measured.
	 */
	public final Rect getIconBgDrawingRect() {
		return mIconBgRect;
	}

	public final void updateIconRatio() {
		mIconRatio = mIconHelper.getIconRatio();
		mIconCentreX = mIconHelper.getIconCentreX();
		mIconCentreY = mIconHelper.getIconCentreY();
	}

	public final void updateThemeDrawaleAndColor() {
		setTextColor(mIconHelper.getLabelTextColor());
		setShadowLayer(2.0f, 0.0f, 1.0f, mIconHelper.getLabelTextShadowLayerColor());
		invalidate();
	}

	public final void destroy() {
		mIconBg = null;
		mIcon = null;
	}

	private boolean isLabelShown() {
		if (!mDrawLabel || !mAutoDrawLabel || mLabel.length() == 0) {
			return false;
		}
		final Object tag = getTag();
		if (tag instanceof ItemInfo) {
			final ItemInfo info = (ItemInfo) tag;
			// The bottom row of a screen has no room below the icon.
			return !(info.flags == -1 && info.getEndY() == ScreenDef.MAX_CELL_ROW - 1);
		}
		return true;
	}

	/**
	 * The label cut to the given width, with an ellipsis where it was cut.
	 */
	private String fitLabel(int width) {
		final float textSize = getTextSize();
		if (mIconHelper.measureLableTextLen(textSize, mLabel) <= width) {
			return mLabel;
		}
		int end = mLabel.length() - 1;
		while (end > 1 && mIconHelper.measureLableTextLen(textSize, mLabel.substring(0, end) + "\u2026") > width) {
			end--;
		}
		return mLabel.substring(0, end) + "\u2026";
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = mIconHelper.getIconSize() + 2 * mIconShrink;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// A square for the icon and a line for the label.
			final int wanted = width + (int) (getTextSize() * 1.6f);
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);

		int side = width - 2 * mIconShrink;
		if (side + 2 * mIconShrink > height) {
			side = height - 2 * mIconShrink;
		}
		if (side < 0) {
			side = 0;
		}
		final int left = (width - side) / 2;
		mIconBgRect.set(left, mIconShrink, left + side, mIconShrink + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(mIconHelper.getPaintFlagsDrawFilter());

		final Rect bg = mIconBgRect;
		if (mDrawIconShadow) {
			mIconHelper.drawIconShadow(canvas, bg);
		}

		final boolean tapped = isPressed();
		final boolean tapEffect = mIconHelper.getEnableTapEffect();

		if (mIconBg != null) {
			if (tapped && !tapEffect) {
				mIconBg.setColorFilter(mIconHelper.getTapEffectColorFilter());
			}
			mIconBg.setBounds(bg);
			mIconBg.draw(canvas);
			if (tapped && !tapEffect) {
				mIconBg.setColorFilter(null);
			}
		}

		if (mIcon != null) {
			final int size = (int) (bg.width() * mIconRatio);
			final int left = bg.left + (int) (bg.width() * mIconCentreX) - size / 2;
			final int top = bg.top + (int) (bg.height() * mIconCentreY) - size / 2;
			mIconRect.set(left, top, left + size, top + size);
			mIcon.setBounds(mIconRect);
			mIcon.draw(canvas);
		}

		if (tapped && tapEffect) {
			mIconHelper.drawTapEffect(canvas, bg);
		}

		if (isLabelShown()) {
			final Paint paint = getPaint();
			paint.setColor(getCurrentTextColor());
			paint.setTextAlign(Paint.Align.CENTER);
			final String label = fitLabel(getWidth());
			final Paint.FontMetrics fm = paint.getFontMetrics();
			final float textHeight = fm.descent - fm.ascent;
			final float baseline = bg.bottom + (getHeight() - bg.bottom - textHeight) / 2 - fm.ascent;
			canvas.drawText(label, getWidth() / 2f, baseline, paint);
		}
	}
}
