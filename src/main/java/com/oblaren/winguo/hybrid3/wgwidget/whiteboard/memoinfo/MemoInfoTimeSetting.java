/*
 * Shows a screen, anchored to the bottom of the display, with three wheel pickers for choosing a
 * reminder time: a day offset from today across 365 entries, an hour and a minute. A chosen time
 * in the future is sent out as a broadcast. onCreate sets the wheels from a preset time in the
 * launching intent, or from the current time if there is none. Every wheel change rebuilds the
 * absolute time in getClockTime, refreshes the preview text and enables OK only for times that are
 * not yet past. Scroll listeners limit the inner wheels at the ends of the day list, and relevance
 * listeners let the minute wheel step the hour wheel and the hour wheel step the day wheel. A
 * self-repeating handler rechecks the OK button every second until onDestroy, and MemoinfoDialog
 * reports a past time when OK is pressed.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker.ArrayWheelAdapter;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker.CustomPickerView;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker.NumericWheelAdapter;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker.OnRelevanceWheelListener;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker.OnWheelChangedListener;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker.OnWheelScrollListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MemoInfoTimeSetting extends Activity implements OnClickListener {
    
    /**
     * All arithmetic here uses these fixed lengths, so a day always counts as exactly 24 hours.
     */
    private static final long DAY_MILLISECOND = 86400000;
    private static final long HOUR_MILLISECOND = 3600000;
    private static final long MINUTE_MILLISECOND = 60000;
    private static final long SECOND_MILLISECOND = 1000;
    
    private LinearLayout mLayout = null;
    private TextView mTitleTextView = null;
    private Button mButtonOK = null;
    private Button mButtonCancel = null;
    private CustomPickerView mMinutePickerView = null;
    /**
     * Preset time read from the CLOCK_TIME extra. It is 0 when the extra is absent, and onCreate
     * treats both 0 and Long.MAX_VALUE as meaning no preset.
     */
    private long mClockTime;
    
    /**
     * CLOCK_SETTNG_SUCCEED is the action of the result broadcast. CLOCK_TIME is the extra key for
     * both the incoming preset and the outgoing chosen time.
     */
    public static final String CLOCK_SETTNG_SUCCEED = "com.oblaren.winguo.clockSetting";
    public static final String CLOCK_TIME = "clock_time";
    
    /**
     * mDateTime shows a preview of the full chosen time. mDateValues holds the labels of the day
     * wheel, and its length is the upper bound checked by the scroll and relevance listeners.
     */
    TextView      mDateTime            ;
    String[]      mDateValues          ;
    CustomPickerView mDatePickerView      ;
    CustomPickerView mHourPickerView      ;
    
    /**
     * Builds a label for one day. If the day falls in the current calendar year, the pattern gives
     * month, day and weekday; otherwise it gives year, month and day, so later entries show their
     * year. Formatting uses the default locale and time zone.
     */
    public static String getDateValue(final long timeInMillis) {
        final Calendar calendar1 = Calendar.getInstance();
        final Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timeInMillis);
        String dateValue = "";
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
            final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日   E");
            dateValue = sdf.format(calendar2.getTime());
        }
        else {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            dateValue = sdf.format(calendar2.getTime());
        }
        return dateValue;
    }
    
    /**
     * Formats an instant in milliseconds with the given SimpleDateFormat pattern in the default
     * time zone. An invalid pattern throws IllegalArgumentException.
     */
    public static String getFormatTime(final long timeInMillis, final String format) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }
    
    /**
     * Turns the wheel indices into an instant as offsets from today's midnight. For example, day
     * 1, hour 8, minute 30 gives start + 86400000 + 28800000 + 1800000 = start + 117000000 ms. The
     * result always lands on a whole minute with zero seconds.
     */
    final long getClockTime() {
        final Calendar calendar = Calendar.getInstance();
        final int date = mDatePickerView.getCurrentItem();
        final int hour = mHourPickerView.getCurrentItem();
        final int minute = mMinutePickerView.getCurrentItem();
        // Each int index is widened to long when multiplied by a long constant, so the sum cannot
        // overflow int.
        final long time = getStartTime() + date * DAY_MILLISECOND + hour * HOUR_MILLISECOND + minute * MINUTE_MILLISECOND;
        calendar.clear();
        calendar.setTimeInMillis(time);
        return calendar.getTimeInMillis();
    }
    
    
    /**
     * Counts calendar days between two instants in either order. Both are cut back to local
     * midnight, and the difference is divided by a day and rounded, so a 23- or 25-hour span
     * across a clock change still counts as 1. For example, today at 22:00 and the day after
     * tomorrow at 01:00 give 2.
     */
    public static int getGapCount(final long startDate, final long endDate) {
        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startDate);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        final Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endDate);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

        return (int) Math.abs(Math.round((endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / (double) DAY_MILLISECOND));
    }
    
    /**
     * Finds today's local midnight by subtracting the hour, minute, second and millisecond fields
     * from now. At 14:05:30.250 it subtracts 50400000 + 300000 + 30000 + 250 = 50730250 ms.
     */
    public static long getStartTime() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.getTimeInMillis() 
                - calendar.get(Calendar.HOUR_OF_DAY) * HOUR_MILLISECOND
                - calendar.get(Calendar.MINUTE) * MINUTE_MILLISECOND
                - calendar.get(Calendar.SECOND) * SECOND_MILLISECOND
                - calendar.get(Calendar.MILLISECOND);
    }
    
    /**
     * Greys out and disables OK when now is strictly after the chosen instant; an exact match
     * stays enabled. It runs on every wheel change and every second from mHandler, because the
     * passing of time alone can make a choice past.
     */
    final void updateButton() {
        if (System.currentTimeMillis() > getClockTime()) {
            mButtonOK.setEnabled(false);
            mButtonOK.setTextColor(getResources().getColor(R.color.dialog_button_traansparent_textcolor));
            mButtonOK.setBackgroundResource(R.drawable.picker_button_bg_disable);
        }
        else {
            mButtonOK.setEnabled(true);
            mButtonOK.setTextColor(getResources().getColorStateList(R.color.dialog_button_text_color));
            mButtonOK.setBackgroundResource(R.drawable.picker_button_bg_enable);
        }
    }
    
    /**
     * All three change listeners share the same body: any wheel move refreshes the preview from
     * getClockTime and rechecks the OK button.
     */
    OnWheelChangedListener mDateChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(final CustomPickerView wheel, final int oldValue, final int newValue) {
            mDateTime.setText(getFormatTime(getClockTime(), "yyyy年MM月dd日  HH:mm E"));
            updateButton();
        }
    };
    
    OnWheelChangedListener mHourChangedListener = new OnWheelChangedListener() {
        
        @Override
        public void onChanged(final CustomPickerView wheel, final int oldValue, final int newValue) {
            mDateTime.setText(getFormatTime(getClockTime(), "yyyy年MM月dd日  HH:mm E"));
            updateButton();
        }
    };
    
    OnWheelChangedListener mMinuteChangedListener = new OnWheelChangedListener() {
        
        @Override
        public void onChanged(final CustomPickerView wheel, final int oldValue, final int newValue) {
            mDateTime.setText(getFormatTime(getClockTime(), "yyyy年MM月dd日  HH:mm E"));
            updateButton();
        }
    };
    
    /**
     * The cyclic hour wheel may scroll up only while the day wheel is not on its last entry, and
     * down only while the day wheel is not on entry 0. The start and finish callbacks do nothing.
     */
    OnWheelScrollListener mHourScrollListener = new OnWheelScrollListener() {
        
        @Override
        public void onScrollingStarted(final CustomPickerView wheel) {
        }
        
        @Override
        public void onScrollingFinished(final CustomPickerView wheel) {
        }
        
        @Override
        public boolean onCanUpScrolling() {
            return mDatePickerView.getCurrentItem() != (mDateValues.length - 1);
        }
        
        @Override
        public boolean onCanDownScrolling() {
            return mDatePickerView.getCurrentItem() != 0;
        }
    };
    
    /**
     * The minute wheel has the same kind of bound, but it is blocked only when both outer wheels
     * sit at an end: last day with hour 23 when going up, day 0 with hour 0 when going down.
     */
    OnWheelScrollListener mMinuteScrollListener = new OnWheelScrollListener() {
        
        @Override
        public void onScrollingStarted(final CustomPickerView wheel) {
        }
        
        @Override
        public void onScrollingFinished(final CustomPickerView wheel) {
        }
        
        @Override
        public boolean onCanUpScrolling() {
            return mDatePickerView.getCurrentItem() != (mDateValues.length - 1) || mHourPickerView.getCurrentItem() != 23;
        }
        
        @Override
        public boolean onCanDownScrolling() {
            return mDatePickerView.getCurrentItem() != 0 || mHourPickerView.getCurrentItem() != 0;
        }
    };
    
    /**
     * This listener is set on the minute wheel and moves the hour wheel one step in the same
     * direction.
     */
    OnRelevanceWheelListener mMinuteRelevanceListener = new OnRelevanceWheelListener() {
        
        @Override
        public void onAddWheel() {
            mHourPickerView.setCurrentItem(mHourPickerView.getCurrentItem() + 1);
        }
        
        @Override
        public void onSubWheel() {
            mHourPickerView.setCurrentItem(mHourPickerView.getCurrentItem() - 1);
        }
    };
    
    /**
     * This listener is set on the hour wheel and moves the day wheel one step, clamped to
     * 0..mDateValues.length-1 so the index always stays valid.
     */
    OnRelevanceWheelListener mHourRelevanceListener = new OnRelevanceWheelListener() {
        
        @Override
        public void onAddWheel() {
            int item = mDatePickerView.getCurrentItem() + 1;
            if (item >= mDateValues.length) {
                item = mDateValues.length - 1;
            }
            mDatePickerView.setCurrentItem(item);
        }
        
        @Override
        public void onSubWheel() {
            int item = mDatePickerView.getCurrentItem() - 1;
            if (item < 0) {
                item = 0;
            }
            mDatePickerView.setCurrentItem(item);
        }
    };
    
    /**
     * Rechecks the OK button and queues itself again one second later. The mIsDestroy check,
     * together with removeMessages in onDestroy, ends the loop; onCreate posts the first message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (!mIsDestroy) {
                updateButton();
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    
    boolean mIsDestroy = false;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        mClockTime = intent.getLongExtra(CLOCK_TIME, 0);
        
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.memoinfo_time_setting);
        
        mLayout = (LinearLayout)findViewById(R.id.timer_setting);
        mLayout.setBackgroundResource(R.drawable.picker_bg);
        
        mTitleTextView = (TextView)findViewById(R.id.title);
        mTitleTextView.setText(R.string.remind_set_time);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.picker_title_font));
        mTitleTextView.setTextColor(Color.BLACK);
        
        mDateTime = (TextView)findViewById(R.id.datetime);
        mDateTime.setTextColor(Color.BLACK);
        mDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.picker_value_font));
        
        mButtonOK = (Button)findViewById(R.id.ok);
        mButtonCancel = (Button)findViewById(R.id.cancel);
        
        mButtonOK.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        
        mButtonOK.setText(R.string.memoinfo_button_ok);
        mButtonCancel.setText(R.string.memoinfo_button_cancel);
        
        mButtonOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.picker_value_font));
        mButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.picker_value_font));
        
        mButtonOK.setBackgroundResource(R.drawable.picker_button_bg_enable);
        mButtonCancel.setBackgroundResource(R.drawable.picker_button_bg_enable);
        
        mButtonOK.setTextColor(getResources().getColorStateList(R.color.dialog_button_text_color));
        mButtonCancel.setTextColor(getResources().getColorStateList(R.color.dialog_button_text_color));
        
        Calendar calendar = Calendar.getInstance();
        // Both 0 and Long.MAX_VALUE fall back to the current time.
        if (mClockTime == 0 || mClockTime == Long.MAX_VALUE) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        else {
            calendar.setTimeInMillis(mClockTime);
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm E");
        mDateTime.setText(sdf.format(calendar.getTime()));
        
        mDatePickerView = (CustomPickerView)findViewById(R.id.date);
        mHourPickerView = (CustomPickerView)findViewById(R.id.hour);
        mMinutePickerView = (CustomPickerView)findViewById(R.id.minute);
        
        // Entries 0 and 1 get fixed labels. From entry 2 on, the loop advances dateTime before
        // formatting; dateTime starts at tomorrow's midnight, so entry 2 is today + 2 days and
        // entry 364 is today + 364 days.
        mDateValues = new String[365];
        mDateValues[0] = "今天";
        mDateValues[1] = "明天";
        long dateTime = getStartTime() + DAY_MILLISECOND;
        for (int i = 2; i < mDateValues.length; i++) {
            dateTime += DAY_MILLISECOND;
            mDateValues[i] = getDateValue(dateTime);
        }

        // The listeners are attached before the wheels are positioned below. Their callbacks read
        // mDateValues, which is already filled at this point.
        mHourPickerView.setRelevanceListener(mHourRelevanceListener);
        mMinutePickerView.setRelevanceListener(mMinuteRelevanceListener);

        mDatePickerView.addChangingListener(mDateChangedListener);
        mHourPickerView.addChangingListener(mHourChangedListener);
        mMinutePickerView.addChangingListener(mMinuteChangedListener);

        mDatePickerView.setAdapter(new ArrayWheelAdapter<String>(mDateValues, mDateValues[mDateValues.length - 1]));
        // The date index is the day gap between the preset time and today. A preset before today starts at today.
        mDatePickerView.setCurrentItem(calendar.getTimeInMillis() < getStartTime() ? 0 : getGapCount(calendar.getTimeInMillis(), System.currentTimeMillis()));
        
        // The hour wheel shows 00 to 23 and wraps around. Its index equals the hour value, which
        // is what getClockTime relies on; the minute wheel works the same way with 00 to 59.
        mHourPickerView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mHourPickerView.setCyclic(true);
        mHourPickerView.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));

        mMinutePickerView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mMinutePickerView.setCyclic(true);
        mMinutePickerView.setCurrentItem(calendar.get(Calendar.MINUTE));

        mHourPickerView.addScrollingListener(mHourScrollListener);
        mMinutePickerView.addScrollingListener(mMinuteScrollListener);
        
        getWindow().setGravity(Gravity.BOTTOM);
        
        // Starts the once-per-second check of the OK button.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Cancel closes the screen without sending a broadcast. OK rechecks that the time is still in
     * the future at the moment of the click, because the button state can be up to a second old. A
     * future time is broadcast under CLOCK_SETTNG_SUCCEED, and then the screen finishes.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.cancel: {
            finish();
        } break;
        
        case R.id.ok: {
            if (System.currentTimeMillis() < getClockTime()) {
                Intent intent = new Intent();
                intent.putExtra(CLOCK_TIME, getClockTime());
                intent.setAction(CLOCK_SETTNG_SUCCEED);
                sendBroadcast(intent);
                finish();
            }
            else {
                // For a time that is already past, a dialog is shown. Its OK button only dismisses
                // the dialog so the user can choose again; its cancel button closes this whole
                // screen with no broadcast.
                final MemoinfoDialog dialog = new MemoinfoDialog(MemoInfoTimeSetting.this, 2131492904, R.string.memoinfo_dialog_title_time_invalid, 2131429333, R.string.memoinfo_cancel);
                dialog.setOkClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show();
            }
        } break;
      }
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      mIsDestroy = true;
      mHandler.removeMessages(0);
  }
  
  @Override
  protected void onResume() {
      // On each resume, copies the display width in pixels into the window's attributes object.
      super.onResume();
      final Display d = getWindowManager().getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      d.getMetrics(dm);
      LayoutParams params = getWindow().getAttributes();  
      params.width = dm.widthPixels;
  }
}
