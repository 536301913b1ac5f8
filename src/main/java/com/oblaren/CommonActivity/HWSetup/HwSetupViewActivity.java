package com.oblaren.CommonActivity.HWSetup;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblaren.CommonActivity.HWSetup.view.HWSteupStrokWidthPreview;
import com.oblaren.CommonActivity.HWSetup.view.HwSetupColorSelect;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;

/**
 * Dialog for one handwriting setting, chosen by the "witchview" extra: 0x02 colour, 0x03 stroke
 * width, 0x04 speed.
 */
public class HwSetupViewActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private HwSetupColorSelect colorSelect;// 当前选择颜色组件

	private HandwritingSettings settings;

	private int hwsetup_strokewidth_min;// 勾画笔宽最小像素
	private int hwsetup_strokespeed_min;// 勾画速度最小值

	private boolean isInput;// 是否输入法界面
	private int color;// 勾画颜色

	/**
	 * 按比例计算分数的值
	 * 
	 * @param numerator
	 *            分子
	 * @param denominator
	 *            分母
	 */
	private int scaleProportion(int maxvalue, int numerator, int denominator) {
		// Float math and then truncation toward zero, e.g. max 10 with 3/4 gives 7.5, which
		// becomes 7.
		float result = (float) maxvalue * numerator / denominator;
		return (int) result;
	}

	/**
	 * 将笔锋保存的像素转换为对应seek bar的值
	 */
	private int widthToProgress(SeekBar sb, int widthvalue) {
		int result = 0;
		int Width0 = getResources().getDimensionPixelSize(
				R.dimen.handwriting_set_width0);
		int Width1 = getResources().getDimensionPixelSize(
				R.dimen.handwriting_set_width1);
		int Width2 = getResources().getDimensionPixelSize(
				R.dimen.handwriting_set_width2);
		int Width3 = getResources().getDimensionPixelSize(
				R.dimen.handwriting_set_width3);
		int Width4 = getResources().getDimensionPixelSize(
				R.dimen.handwriting_set_width4);
		if (widthvalue == Width0) {
			result = 0;
		} else if (widthvalue == Width1) {
			result = scaleProportion(sb.getMax(), 1, 4);
		} else if (widthvalue == Width2) {
			result = scaleProportion(sb.getMax(), 2, 4);
		} else if (widthvalue == Width3) {
			result = scaleProportion(sb.getMax(), 3, 4);
		} else if (widthvalue == Width4) {
			result = sb.getMax();
		} else {
			result = widthvalue;
		}
		return result;
	}

	/**
	 * 将保存的速度值转换为对应seek bar的值
	 */
	private int speedToProgress(SeekBar sb, int speedvalue) {
		int result = 0;
		int speedSlow = getResources().getInteger(
				R.integer.handwriting_set_speedSlow);
		int speedMedium = getResources().getInteger(
				R.integer.handwriting_set_speedMedium);
		int speedFast = getResources().getInteger(
				R.integer.handwriting_set_speedFast);
		if (speedvalue == speedSlow) {
			result = 0;
		} else if (speedvalue == speedMedium) {
			result = sb.getMax() / 2;
		} else if (speedvalue == speedFast) {
			result = sb.getMax();
		} else {
			result = speedvalue;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hwsetup_color_positive:// 颜色设置界面确定按钮
			// 提交保存
			color = colorSelect.getColor();
			// Only the input-method case saves here. Otherwise the colour is broadcast and nothing
			// is saved by this screen.
			if (isInput) {
				settings.setColor(color);
				settings.commit();
			} else {
				Intent intent = new Intent("com.oblaren.hybrid3.color.action");
				intent.putExtra("handwriteColor", color);
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.hwsetup_interval_positive:// 手写速度设置界面确定按钮
			// 提交保存
			SeekBar speedsb = (SeekBar) findViewById(R.id.hwsetup_interval_seekbar);
			int progressSpeed = speedsb.getProgress();
			int speedSlow = getResources().getInteger(
					R.integer.handwriting_set_speedSlow);
			int speedMedium = getResources().getInteger(
					R.integer.handwriting_set_speedMedium);
			int speedFast = getResources().getInteger(
					R.integer.handwriting_set_speedFast);
			int n = progressSpeed;
			// Inverse of speedToProgress, using the same max/2 stop. A progress that is not a stop
			// is saved as the raw speed.
			if (progressSpeed == 0) {
				n = speedSlow;
			} else if (progressSpeed == speedsb.getMax() / 2) {
				n = speedMedium;
			} else if (progressSpeed == speedsb.getMax()) {
				n = speedFast;
			}
			settings.setSpeed(n);
			settings.commit();
			finish();
			break;
		case R.id.hwsetup_color_negative:// 颜色设置界面取消按钮
		case R.id.hwsetup_interval_negative:// 手写速度设置界面取消按钮
		case R.id.hwsetup_width_negative:// 手写笔锋设置界面取消按钮
			finish();
			break;

		case R.id.hwsetup_width_positive:// 手写笔锋设置界面确定按钮
			SeekBar widthsb = (SeekBar) findViewById(R.id.hwsetup_width_seekbar);
			// 提交保存
			int progressWidth = widthsb.getProgress();
			// 笔锋像素
			int width0 = getResources().getDimensionPixelSize(
					R.dimen.handwriting_set_width0);
			int width1 = getResources().getDimensionPixelSize(
					R.dimen.handwriting_set_width1);
			int width2 = getResources().getDimensionPixelSize(
					R.dimen.handwriting_set_width2);
			int width3 = getResources().getDimensionPixelSize(
					R.dimen.handwriting_set_width3);
			int width4 = getResources().getDimensionPixelSize(
					R.dimen.handwriting_set_width4);
			int value = progressWidth;
			// These stops must equal the ones onProgressChanged snaps to, or the width would be
			// saved as a raw progress value.
			if (progressWidth == 0) {
				value = width0;
			} else if (progressWidth == scaleProportion(widthsb.getMax(), 1, 4)) {
				value = width1;
			} else if (progressWidth == scaleProportion(widthsb.getMax(), 2, 4)) {
				value = width2;
			} else if (progressWidth == scaleProportion(widthsb.getMax(), 3, 4)) {
				value = width3;
			} else if (progressWidth == widthsb.getMax()) {
				value = width4;
			}
			settings.setStrokeWidth(value);
			settings.commit();
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		hwsetup_strokewidth_min = getResources().getDimensionPixelSize(
				R.dimen.hwsetup_strokewidth_min);
		hwsetup_strokespeed_min = getResources()
				.getInteger(R.integer.hwsetup_strokespeed_min);

		settings = new HandwritingSettings(this);

		Bundle bundle = getIntent().getExtras();
		int witchview = bundle.getInt("witchview", 0);
		// Defaults to true when the extra is absent, so the colour is saved directly.
		isInput = bundle.getBoolean("isInput", true);
		switch (witchview) {
		case 0x02:// 颜色设置
			setContentView(R.layout.activity_hwsetup_color);
			color = bundle.getInt("color");
			colorSelect = (HwSetupColorSelect) findViewById(R.id.hwsetup_color_select);
			colorSelect.setColor(color);

			Button colorPositive = (Button) findViewById(R.id.hwsetup_color_positive);
			Button colorNegative = (Button) findViewById(R.id.hwsetup_color_negative);

			// A negative attribute means "not pressed". The first matching state set supplies the
			// colour.
			ColorStateList colorList = new ColorStateList(new int[][] {
					new int[] { -android.R.attr.state_pressed },
					new int[] { android.R.attr.state_pressed } }, new int[] {
					0xff424242, 0xffffffff });

			colorPositive.setTextColor(colorList);
			colorNegative.setTextColor(colorList);
			colorPositive.setOnClickListener(this);
			colorNegative.setOnClickListener(this);
			break;
		case 0x03:// 笔锋宽度设置
			setContentView(R.layout.activity_hwsetup_width);
			int width = bundle.getInt("width");
			// 初始化笔锋界面
			Button widthPositive = (Button) findViewById(R.id.hwsetup_width_positive);
			Button widthNegative = (Button) findViewById(R.id.hwsetup_width_negative);
			widthPositive.setOnClickListener(this);
			widthNegative.setOnClickListener(this);
			SeekBar widthsb = (SeekBar) findViewById(R.id.hwsetup_width_seekbar);
			// Stops are computed on the reduced max, e.g. layout max 100 with minimum 10 gives max
			// 90 and stops 0, 22, 45, 67, 90.
			widthsb.setMax(widthsb.getMax() - hwsetup_strokewidth_min);
			// Called by hand before the listener is attached, to snap the initial progress and set
			// the label and preview. The setProgress inside therefore does not call back here.
			onProgressChanged(widthsb, widthToProgress(widthsb, width), true);
			widthsb.setOnSeekBarChangeListener(this);
			break;
		case 0x04:// 速度设置
			setContentView(R.layout.activity_hwsetup_interval);
			int interval = bundle.getInt("interval");
			Button positive = (Button) findViewById(R.id.hwsetup_interval_positive);
			Button negative = (Button) findViewById(R.id.hwsetup_interval_negative);
			positive.setOnClickListener(this);
			negative.setOnClickListener(this);
			SeekBar sb = (SeekBar) findViewById(R.id.hwsetup_interval_seekbar);
			sb.setMax(sb.getMax() - hwsetup_strokespeed_min);

			onProgressChanged(sb, speedToProgress(sb, interval), true);
			sb.setOnSeekBarChangeListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		String text = null;
		int count = 0;
		int seekbarid = seekBar.getId();
		switch (seekbarid) {
		case R.id.hwsetup_interval_seekbar:
			// 速度设置
			if (progress <= seekBar.getMax() / 3f) {
				text = getResources().getString(
						R.string.handwriting_set_speedslow);
				count = 0;
			} else if (progress > seekBar.getMax() / 3f
					&& progress <= seekBar.getMax() / 3f * 2) {
				text = getResources().getString(
						R.string.handwriting_set_speedmedium);
				count = seekBar.getMax() / 2;
			} else if (progress > seekBar.getMax() / 3f * 2) {
				text = getResources().getString(
						R.string.handwriting_set_speedfast);
				count = seekBar.getMax();
			}
			TextView tv = (TextView) findViewById(R.id.hwsetup_interval_tv);
			// Once the listener is attached, this setProgress calls onProgressChanged again with
			// the snapped value.
			seekBar.setProgress(count);
			tv.setText(text);
			break;
		case R.id.hwsetup_width_seekbar:
			// 笔锋宽度设置
			int stroePixels = hwsetup_strokewidth_min;
			int widthtext, widthpen = 0;

			// Band edges at odd eighths lie midway between the quarter stops, e.g. max 80: up to
			// 10 snaps to 0, up to 30 to 20, up to 50 to 40, up to 70 to 60, and anything above to
			// 80.
			if (progress <= scaleProportion(seekBar.getMax(), 1, 8)) {
				widthtext = R.string.hwsetup_strokewith0;
				widthpen = R.dimen.handwriting_set_width0;
				stroePixels = getResources().getDimensionPixelSize(widthpen);
				progress = 0;
			} else if (progress > scaleProportion(seekBar.getMax(), 1, 8)
					&& progress <= scaleProportion(seekBar.getMax(), 3, 8)) {
				widthtext = R.string.hwsetup_strokewith1;
				widthpen = R.dimen.handwriting_set_width1;
				stroePixels = getResources().getDimensionPixelSize(widthpen);
				progress = scaleProportion(seekBar.getMax(), 1, 4);
			} else if (progress > scaleProportion(seekBar.getMax(), 3, 8)
					&& progress <= scaleProportion(seekBar.getMax(), 5, 8)) {
				widthtext = R.string.hwsetup_strokewith2;
				widthpen = R.dimen.handwriting_set_width2;
				stroePixels = getResources().getDimensionPixelSize(widthpen);
				progress = scaleProportion(seekBar.getMax(), 2, 4);
			} else if (progress > scaleProportion(seekBar.getMax(), 5, 8)
					&& progress <= scaleProportion(seekBar.getMax(), 7, 8)) {
				widthtext = R.string.hwsetup_strokewith3;
				widthpen = R.dimen.handwriting_set_width3;
				stroePixels = getResources().getDimensionPixelSize(widthpen);
				progress = scaleProportion(seekBar.getMax(), 3, 4);
			} else if (progress > scaleProportion(seekBar.getMax(), 7, 8)) {
				widthtext = R.string.hwsetup_strokewith4;
				widthpen = R.dimen.handwriting_set_width4;
				stroePixels = getResources().getDimensionPixelSize(widthpen);
				progress = seekBar.getMax();
			} else {
				widthtext = 0;
				progress = 0;
			}
			TextView widthtv = (TextView) findViewById(R.id.hwsetup_width_tv);
			seekBar.setProgress(progress);
			widthtv.setText(widthtext == 0 ? null : getResources().getString(widthtext));
			HWSteupStrokWidthPreview widthpreview = (HWSteupStrokWidthPreview) findViewById(R.id.hwsetup_width_canvas);
			// Preview width in pixels, taken from the dimen of the selected band.
			widthpreview.setStrokeWidht(stroePixels);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
