/*
 * Tab host with a "square" tab and a "round" tab. Both tabs get their content from one content
 * factory, and a tab-change listener is attached; both are constructed with this host. getColor
 * reads the picker's color on the round tab or the selected piece's color on any other tab, and
 * otherwise returns the last stored value. The three mask bitmaps and the adapter are created
 * before any tab is added.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TabHost;

public class HwSetupColorSelect extends TabHost {
    ColorPieceAdapter contentHolder;
    Button squareButton;

    Button roundButton;
    Bitmap roundBitmap;
    Bitmap squareBitmap;
    Bitmap overlayBitmap;

    int[] colors = { 0xFF000000, 0xFF616161, 0xFFFFFFFF, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41 };

    TabHost.OnTabChangeListener tabChangeListener = new ColorTabChangeListener(this);
    TabHost.TabContentFactory tabContentFactory = new ColorTabContentFactory(this);

    public HwSetupColorSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int color;

    int dpToPx(int dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    public int getColor() {
        if ("round".equals(getCurrentTabTag())) {
            // If the current view is not a picker, the cast throws and is ignored, which leaves
            // the previous color.
            try {
                color = ((HwSetupColorPicker)getCurrentView()).getColor();
            }
            catch (Exception e) {
            }
        }
        else {
            if (contentHolder.getSelectedPiece() != null)
                color = contentHolder.getSelectedPiece().getColor();
        }
        return color;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        squareBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.color_mask_square)).getBitmap();
        roundBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.color_mask_round)).getBitmap();
        overlayBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.color_mask_overlay)).getBitmap();

        contentHolder = new ColorPieceAdapter(this);

        // TabHost requires setup() before tabs are added when it is not hosted by a TabActivity.
        setup();

        squareButton = new Button(mContext);
        // The square button starts with active styling because the first tab added becomes the
        // current one.
        squareButton.setTextColor(0xff101010);
        squareButton.setTextSize(16);
        squareButton.setText(R.string.color_style_square);
        squareButton.setBackgroundResource(R.drawable.color_mode_active);

        roundButton = new Button(mContext);
        roundButton.setTextColor(0xff8c8c8c);
        roundButton.setTextSize(16);
        roundButton.setText(R.string.color_style_round);
        roundButton.setBackgroundResource(R.drawable.color_mode_not_active);

        addTab(newTabSpec("square").setIndicator(squareButton).setContent(tabContentFactory));

        addTab(newTabSpec("round").setIndicator(roundButton).setContent(tabContentFactory));

        // The listener is registered only after both tabs exist, so the initial selection made by
        // the first addTab does not reach it.
        setOnTabChangedListener(tabChangeListener);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
