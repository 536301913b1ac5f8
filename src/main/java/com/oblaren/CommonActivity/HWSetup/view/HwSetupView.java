/*
 * Settings screen for handwriting input, laid out as a scroll view of rows for effect, color,
 * width, interval, fading, on-keyboard writing and mode. init loads the saved HandwritingSettings
 * and pushes each value through its setter, which updates both the row labels and the fields that
 * mirror them. It then registers this view as the click listener on every row and option. Clicks
 * on effect, fading, keyboard and mode toggle the mirrored value and commit it at once, while
 * color, width and interval clicks open HwSetupViewActivity with a page code and the current
 * value. init must run after inflation, since every setter looks up its views by id and uses them
 * without null checks.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblaren.CommonActivity.HWSetup.HwSetupViewActivity;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

public class HwSetupView extends ScrollView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These fields mirror the values last pushed through the setters; onClick reads them to choose
     * the next value and to fill the intent extras.
     */
    private int width;
    private int interval;

    private int effectMode;

    private int selectedColor;

    private boolean fadingEnabled;
    private boolean keyboardEnabled;

    private int mode;

    /**
     * Label strings and colors are read from resources in field initializers, which run during
     * construction right after the super constructor.
     */
    private String effectLabelSecond = getResources().getString(R.string.effect_segond);;
    private String effectLabelFirst = getResources().getString(R.string.effect_first);;

    private String keyboardLabelOn = getResources().getString(R.string.keyboard_on);
    private String keyboardLabelOff = getResources().getString(R.string.keyboard_off);

    private String modeLabelFirst = getResources().getString(R.string.mode_first);
    private String modeLabelSecond = getResources().getString(R.string.mode_second);

    private String fadingLabelOn = getResources().getString(R.string.fading_on);
    private String fadingLabelOff = getResources().getString(R.string.fading_off);

    private int unselectedTextColor = getResources().getColor(R.color.text_unselect_color);
    private int selectedTextColor = getResources().getColor(R.color.text_select_color);

    /**
     * One settings object serves the whole view: init loads it, and each toggle in onClick writes
     * through it and commits.
     */
    private HandwritingSettings settings = new HandwritingSettings(getContext());

    public HwSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the midpoint as a float, so odd sums keep their half: mid(3, 4) is 3.5.
     */
    private float mid(int left, int right) {
        float dp = (float) (left + right) / (float) 2.0;

        return dp;
    }

    /**
     * Settings are loaded before the setters run, because the setters copy their arguments into
     * the fields that onClick later toggles and reports.
     */
    public void init() {
        // Initialization
        settings.load();

        setEffectValue(settings.getStrokeType());
        setColorValue(settings.getColor());
        setWidthValue(settings.getStrokeWidth());
        setIntervalValue(settings.getSpeed());
        setFadingValue(settings.isEnableFading());
        setOnKeyboardValue(settings.isEnableOnKeyboard());
        setModeValue(settings.getMode());

        // Each cast assumes the inflated layout holds a view of that type under that id.
        LinearLayout effectLayout = (LinearLayout) findViewById(R.id.effectLayout);
        LinearLayout colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
        LinearLayout widthLayout = (LinearLayout) findViewById(R.id.widthLayout);
        LinearLayout intervalLayout = (LinearLayout) findViewById(R.id.intervalLayout);
        LinearLayout fadingLayout = (LinearLayout) findViewById(R.id.fadingLayout);
        LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.keyboardlayout);
        LinearLayout modeLayout = (LinearLayout) findViewById(R.id.modeLayout);

        TextView effectTextViewFirst = (TextView) findViewById(R.id.effectTextViewFirst);
        TextView effectTextViewSecond = (TextView) findViewById(R.id.effectTextViewSecond);

        ImageButton colorImageButton = (ImageButton) findViewById(R.id.colorImageButton);

        ImageButton widthImageButton = (ImageButton) findViewById(R.id.widthImageButton);
        ImageButton intervalImageButton = (ImageButton) findViewById(R.id.intervalImageButton);

        TextView fadingTextViewOff = (TextView) findViewById(R.id.fadingTextViewOff);
        TextView fadingTextViewOn = (TextView) findViewById(R.id.fadingTextViewOn);

        TextView keyboardTextViewOff = (TextView) findViewById(R.id.keyboardTextViewOff);
        TextView keyboardTextViewOn = (TextView) findViewById(R.id.keyboardTextViewOn);

        TextView modeTextViewFirst = (TextView) findViewById(R.id.modeTextViewFirst);
        TextView modeTextViewSecond = (TextView) findViewById(R.id.modeTextViewSecond);

        // A "HWSetupMode" meta-data value of "compact" hides the speed row and three other views
        // by id; any other value leaves them visible.
        String setupMode = GBManifestConfig.getMetaDataValue(mContext, "HWSetupMode");

        if (setupMode != null && setupMode.equals("compact")) {
            findViewById(R.id.line4).setVisibility(View.GONE);
            findViewById(R.id.speedLayout).setVisibility(View.GONE);
            findViewById(R.id.line10).setVisibility(View.GONE);
            findViewById(R.id.line11).setVisibility(View.GONE);
        }

        // Rows and individual options share this listener, so tapping either option of a pair
        // flips the setting instead of selecting that option.
        effectLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        widthLayout.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        fadingLayout.setOnClickListener(this);
        keyboardLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);

        effectTextViewFirst.setOnClickListener(this);
        effectTextViewSecond.setOnClickListener(this);

        colorImageButton.setOnClickListener(this);
        widthImageButton.setOnClickListener(this);
        intervalImageButton.setOnClickListener(this);

        fadingTextViewOff.setOnClickListener(this);
        fadingTextViewOn.setOnClickListener(this);

        keyboardTextViewOff.setOnClickListener(this);
        keyboardTextViewOn.setOnClickListener(this);

        modeTextViewFirst.setOnClickListener(this);
        modeTextViewSecond.setOnClickListener(this);
    }

    public void onClick(View v) {
        int viewid = v.getId();
        // isSetup carries the new state only for the fading and keyboard toggles; the intent and
        // bundle are used only by the color, width and interval cases.
        boolean isSetup = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Context context = getContext();

        // Any id not listed here matches no case, and the click does nothing.
        switch (viewid) {
        case R.id.effectLayout:
        case R.id.effectTextViewFirst:
        case R.id.effectTextViewSecond:
            // Toggles between 1 and 2; any other stored value stays unchanged but is still written
            // and committed.
            switch (effectMode) {
            case 1:
                setEffectValue(2);
                break;
            case 2:
                setEffectValue(1);
                break;
            }
            // effectMode has already been updated by setEffectValue, so the saved value is the new
            // one.
            settings.setStrokeType(effectMode);
            settings.commit();
            break;
        case R.id.colorLayout:
        case R.id.colorImageButton:
            intent.setClass(context, HwSetupViewActivity.class);
            // The activity gets the page to show under "witchview" (2 for color, 3 for width, 4
            // for interval) and the current value under its own key.
            bundle.putInt("witchview", 2);
            bundle.putInt("color", selectedColor);
            intent.putExtras(bundle);
            // Nothing is written to settings here; this case only opens the activity.
            context.startActivity(intent);
            break;
        case R.id.widthLayout:
        case R.id.widthImageButton:
            intent.setClass(context, HwSetupViewActivity.class);
            bundle.putInt("witchview", 3);
            bundle.putInt("width", width);
            intent.putExtras(bundle);
            context.startActivity(intent);
            break;
        case R.id.intervalLayout:
        case R.id.intervalImageButton:
            intent.setClass(context, HwSetupViewActivity.class);
            bundle.putInt("witchview", 4);
            bundle.putInt("interval", interval);
            intent.putExtras(bundle);
            context.startActivity(intent);
            break;
        case R.id.fadingLayout:
        case R.id.fadingTextViewOff:
        case R.id.fadingTextViewOn:
            // The new state is the opposite of the current one; setFadingValue updates
            // fadingEnabled, and that updated field is what gets saved and committed.
            if (fadingEnabled) {
                isSetup = false;
            }
            else {
                isSetup = true;
            }
            setFadingValue(isSetup);
            settings.setEnableFading(fadingEnabled);
            settings.commit();
            break;
        case R.id.keyboardlayout:
        case R.id.keyboardTextViewOff:
        case R.id.keyboardTextViewOn:
            if (keyboardEnabled) {
                isSetup = false;
            }
            else {
                isSetup = true;
            }
            setOnKeyboardValue(isSetup);
            settings.setEnableOnKeyboard(keyboardEnabled);
            settings.commit();
            break;
        case R.id.modeLayout:
        case R.id.modeTextViewFirst:
        case R.id.modeTextViewSecond:
            // Same 1/2 toggle as the effect case; the mode field updated by setModeValue is the
            // value saved.
            switch (mode) {
            case 1:
                setModeValue(2);
                break;
            case 2:
                setModeValue(1);
                break;
            }
            settings.setMode(mode);
            settings.commit();
            break;
        }

    }

    /**
     * The three seek-bar callbacks have empty bodies and exist only to satisfy
     * SeekBar.OnSeekBarChangeListener.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setColorValue(int color) {
        // The block's setter only stores the color, so the invalidate below is what makes it
        // redraw.
        HwSetupColorBlock colorBlock = (HwSetupColorBlock) findViewById(R.id.colorBlock);

        colorBlock.setColorValue(color);

        this.selectedColor = color;
        colorBlock.invalidate();
    }

    public void setEffectValue(int effect_mode) {
        {
            TextView firstEffect = (TextView) findViewById(R.id.effectTextViewFirst);
            TextView secondEffect = (TextView) findViewById(R.id.effectTextViewSecond);
            TextView currentEffect = (TextView) findViewById(R.id.currentEffect);

            // The mode is stored for any value, but only 1 and 2 change the option styles and the
            // current-effect label.
            effectMode = effect_mode;
            firstEffect.setText(effectLabelSecond);
            secondEffect.setText(effectLabelFirst);

            // Mode 1 highlights the first option, whose text is effectLabelSecond, and shows that
            // label as current; mode 2 highlights the second option and shows effectLabelFirst.
            switch (effect_mode) {
            case 1:
                firstEffect.setBackgroundResource(R.drawable.effect_active);
                secondEffect.setBackgroundResource(R.drawable.effect_not_active);
                firstEffect.setTextColor(selectedTextColor);
                secondEffect.setTextColor(unselectedTextColor);
                currentEffect.setText(effectLabelSecond);
                break;
            case 2:
                firstEffect.setTextColor(unselectedTextColor);
                secondEffect.setTextColor(selectedTextColor);
                firstEffect.setBackgroundResource(R.drawable.effect_first_not_active);
                secondEffect.setBackgroundResource(R.drawable.effect_second_active);
                currentEffect.setText(effectLabelFirst);
                break;
            }
        }

    }

    public void setFadingValue(Boolean faddingView) {
        // Both options get their fixed labels on every call, so their text does not depend on the
        // layout's initial text.
        TextView firstFadding = (TextView) findViewById(R.id.fadingTextViewOff);
        TextView secondFadding = (TextView) findViewById(R.id.fadingTextViewOn);
        TextView currentFaddingView = (TextView) findViewById(R.id.currentFading);

        // Assigning the Boolean argument to the boolean field unboxes it, so a null argument
        // throws here.
        fadingEnabled = faddingView;

        firstFadding.setText(fadingLabelOff);
        secondFadding.setText(fadingLabelOn);

        // Off highlights the left option and On highlights the right one, and the current label
        // matches the highlighted side.
        if (!fadingEnabled) {
            firstFadding.setTextColor(selectedTextColor);
            secondFadding.setTextColor(unselectedTextColor);
            firstFadding.setBackgroundResource(R.drawable.effect_active);
            secondFadding.setBackgroundResource(R.drawable.effect_not_active);
            currentFaddingView.setText(fadingLabelOff);
        }
        else {
            firstFadding.setTextColor(unselectedTextColor);
            secondFadding.setTextColor(selectedTextColor);
            firstFadding.setBackgroundResource(R.drawable.effect_first_not_active);
            secondFadding.setBackgroundResource(R.drawable.effect_second_active);
            currentFaddingView.setText(fadingLabelOn);
        }
    }

    public void setIntervalValue(int dp) {
        // The interval is stored as given; only the displayed label is bucketed.
        interval = dp;

        final int[] intervalvalue = new int[3];
        intervalvalue[0] = getResources().getInteger(R.integer.slow_interval);
        intervalvalue[1] = getResources().getInteger(R.integer.middle_interval);
        intervalvalue[2] = getResources().getInteger(R.integer.quick_interval);
        String speedLabel = null;

        TextView currentInterval = (TextView) findViewById(R.id.currentInterval);

        // Labels come from midpoints between the slow, middle and quick resource values, and each
        // boundary belongs to the lower label: with values 100, 200 and 300 the bounds are 150 and
        // 250, so 150 is slow, 151 is medium and 260 is swift.
        if (dp <= mid(intervalvalue[0], intervalvalue[1])) {
            speedLabel = getResources().getString(R.string.slow);
        }
        else if (dp > mid(intervalvalue[0], intervalvalue[1]) && dp <= mid(intervalvalue[1], intervalvalue[2])) {
            speedLabel = getResources().getString(R.string.medium);
        }
        else if (dp > mid(intervalvalue[1], intervalvalue[2])) {
            speedLabel = getResources().getString(R.string.swift);
        }

        currentInterval.setText(speedLabel);
    }

    /*
     * width view
     */
    public void setWidthValue(int dp) {
        TextView currentWidthView = (TextView) findViewById(R.id.currentWidth);
        // The width is stored as given; only the label below is bucketed.
        width = dp;

        // Five thresholds give four midpoints and five labels: with sizes 2, 4, 6, 8 and 10 the
        // bounds are 3, 5, 7 and 9, so a width of 5 is thin and 6 is normal.
        final int[] seperateValue = new int[5];

        // The thresholds are the pixel sizes of the dimension resources, resolved for the current
        // display density.
        seperateValue[0] = getResources().getDimensionPixelSize(R.dimen.veryThin_width);
        seperateValue[1] = getResources().getDimensionPixelSize(R.dimen.thin_width);
        seperateValue[2] = getResources().getDimensionPixelSize(R.dimen.middle_width);
        seperateValue[3] = getResources().getDimensionPixelSize(R.dimen.thick_width);
        seperateValue[4] = getResources().getDimensionPixelSize(R.dimen.veryThick_width);

        String strDp = null;

        // Each test uses <= for its upper bound, so a value exactly on a midpoint gets the lower
        // label.
        if (dp <= mid(seperateValue[0], seperateValue[1])) {

            strDp = getResources().getString(R.string.extra_thin);
        }
        else if (dp > mid(seperateValue[0], seperateValue[1]) && dp <= mid(seperateValue[1], seperateValue[2])) {
            strDp = getResources().getString(R.string.thin);
        }
        else if (dp > mid(seperateValue[1], seperateValue[2]) && dp <= mid(seperateValue[2], seperateValue[3])) {
            strDp = getResources().getString(R.string.normal);
        }
        else if (dp > mid(seperateValue[2], seperateValue[3]) && dp <= mid(seperateValue[3], seperateValue[4])) {
            strDp = getResources().getString(R.string.thick);
        }
        else if (dp > mid(seperateValue[3], seperateValue[4])) {
            strDp = getResources().getString(R.string.extra_thick);
        }

        currentWidthView.setText(strDp);
    }

    public void setModeValue(int mode) {
        TextView firstMode = (TextView) findViewById(R.id.modeTextViewFirst);
        TextView secondMode = (TextView) findViewById(R.id.modeTextViewSecond);
        TextView currentModeView = (TextView) findViewById(R.id.currentMode);
        firstMode.setText(modeLabelFirst);
        secondMode.setText(modeLabelSecond);
        // As with the effect, any mode is stored, but only 1 and 2 update the option styles and
        // the label.
        this.mode = mode;

        switch (mode) {
        case 1:
            firstMode.setBackgroundResource(R.drawable.effect_active);
            secondMode.setBackgroundResource(R.drawable.effect_not_active);
            firstMode.setTextColor(selectedTextColor);
            secondMode.setTextColor(unselectedTextColor);
            currentModeView.setText(modeLabelFirst);
            break;
        case 2:
            firstMode.setBackgroundResource(R.drawable.effect_first_not_active);
            secondMode.setBackgroundResource(R.drawable.effect_second_active);
            firstMode.setTextColor(unselectedTextColor);
            secondMode.setTextColor(selectedTextColor);
            currentModeView.setText(modeLabelSecond);
            break;
        }

    }

    public void setOnKeyboardValue(Boolean isOnKeyboardWrite) {
        TextView firstKeyboardTextView = (TextView) findViewById(R.id.keyboardTextViewOff);
        TextView secondKeyboardTextView = (TextView) findViewById(R.id.keyboardTextViewOn);
        TextView currentModeView = (TextView) findViewById(R.id.currentKeyboard);

        // The same unboxing rule as in setFadingValue applies, and the on/off styling below
        // follows the same pattern.
        keyboardEnabled = isOnKeyboardWrite;

        firstKeyboardTextView.setText(keyboardLabelOff);
        secondKeyboardTextView.setText(keyboardLabelOn);

        if (!keyboardEnabled) {
            firstKeyboardTextView.setTextColor(selectedTextColor);
            secondKeyboardTextView.setTextColor(unselectedTextColor);

            firstKeyboardTextView.setBackgroundResource(R.drawable.effect_active);
            secondKeyboardTextView.setBackgroundResource(R.drawable.effect_not_active);
            currentModeView.setText(keyboardLabelOff);
        }
        else {
            firstKeyboardTextView.setBackgroundResource(R.drawable.effect_first_not_active);
            secondKeyboardTextView.setBackgroundResource(R.drawable.effect_second_active);

            firstKeyboardTextView.setTextColor(unselectedTextColor);
            secondKeyboardTextView.setTextColor(selectedTextColor);
            currentModeView.setText(keyboardLabelOn);
        }
    }
}
