/*
 * Restyles the two shape-mode buttons of the color selector whenever its tab changes. The "round"
 * tab gives the round button dark text and its on background, while the square button is greyed
 * with its off background; any other tab id gives the reverse.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.widget.TabHost;

class ColorTabChangeListener implements TabHost.OnTabChangeListener
{
    final HwSetupColorSelect select;
    
    ColorTabChangeListener(HwSetupColorSelect select) {
        this.select = select;
    }
    
    @Override
    public void onTabChanged(String tabId)
    {
        // Only the exact id "round" takes this branch, so every other id, including an unknown
        // one, shows the square button as active.
        if ("round".equals(tabId))
        {
            // Both colors are opaque ARGB: 0xFF101010 is the dark text of the active button and
            // 0xFF8C8C8C the grey of the inactive one.
            select.roundButton.setTextColor(0xFF101010);
            select.squareButton.setTextColor(0xFF8C8C8C);
            select.roundButton
                .setBackgroundResource(R.drawable.bundle_gb_setting_stroke_mode_round_on_bg);
            select.squareButton
                .setBackgroundResource(R.drawable.bundle_gb_setting_stroke_mode_square_off_bg);
        }
        else
        {
            select.roundButton.setTextColor(0xFF8C8C8C);
            select.squareButton.setTextColor(0xFF101010);
            select.roundButton
                .setBackgroundResource(R.drawable.bundle_gb_setting_stroke_mode_round_off_bg);
            select.squareButton
                .setBackgroundResource(R.drawable.bundle_gb_setting_stroke_mode_square_on_bg);
        }
    }
}
