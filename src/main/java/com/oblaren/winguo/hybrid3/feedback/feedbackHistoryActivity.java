package com.oblaren.winguo.hybrid3.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the feedback history items passed in by feedbackActivity.
 */
public class feedbackHistoryActivity extends Activity
{
	/** The title bar layout */
	LinearLayout topBar;
	
	/** The activity title view */
	private TextView mTitle;
	
	/** The back button in the title bar */
	ImageView backButton;
	
	/** This layout holds all the history items */
	private LinearLayout historyContainer;
	
	/**
	 * Use a ScrollView to store the history container,
	 * because the description length of each item is unpredictable.
	 */
	ScrollView scrollView;

	ClearHistoryPopup clearHistoryPopup;
	
	/** Identify the current Context for this activity */
	Context mContext;
	
	/** Reference to this activity */
	feedbackHistoryActivity selfRef;
	
	/** This button will be used to clear the history items */
	ImageView clearButton;
	
	/** The vertical and horizontal unit size for the activity */
	int verticalUnit, horizontalUnit;
	
	/** To identify the history was cleared or not */
	boolean historyCleared;
	
	/**
	 * Keep the reply and user message views that restoreHistory built.
	 */
	ArrayList walletItems;
	
	ArrayList userItems;
	
	/**
	 * Both handlers are created during field initialization, on the thread that constructs the
	 * activity.
	 */
	Handler refreshHandler = new RefreshHandler(this);

	Handler scrollHandler = new ScrollHandler(this);
	
	/**
	 * Hides the history container.
	 */
	final void clearHistory()
	{
		// Only the view is hidden; the built views stay in walletItems and userItems.
		historyContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuild the history records passed in the Intent extras.
	 */
	private void restoreHistory()
	{	
		walletItems = new ArrayList();
		userItems = new ArrayList();
		
		Bundle bundle = getIntent().getExtras();
		
		// getInt gives 0 if the key is missing, so nothing is built. Keys run from history_0 to
		// history_{size-1}, oldest first, as OpenHistoryClickListener writes them.
		int size = bundle.getInt("history_size");
		
		for (int index = 0; index < size; index++) {
			
			String message = bundle.getString("history_" + index);
			
			// Every entry must be non-empty; entries starting with anything other than 'u' or 'w'
			// are skipped.
			if (message.charAt(0) == 'u') {
				// It's from user feedback
				
				UserMessageView user = new UserMessageView(this, mContext, message.substring(1));
				
				user.buildLayout();
				
				historyContainer.addView(user);
				
				userItems.add(user);
				
			} else if (message.charAt(0) == 'w') {
				// A reply shown to the user
				
				DevMessageView wallet = new DevMessageView(this, mContext, message.substring(1));
				
				wallet.buildLayout();
				
				historyContainer.addView(wallet);
				
				walletItems.add(wallet);
				
			}
		}
	}
	
	@Override
	public void finish()
    {
        // The launching intent is reused as the result. The result is always RESULT_OK, and
        // historyCleared tells feedbackActivity whether to drop its history.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_clear_history", historyCleared);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = this;
		selfRef = this;
		historyCleared = false;
		
		setContentView(2130903052);
		
		topBar = (LinearLayout) findViewById(2131624011);
		mTitle = (TextView) findViewById(2131624013);
		backButton = (ImageView) findViewById(2131624012);
		
		historyContainer = (LinearLayout) findViewById(2131624016);
		
		scrollView = (ScrollView) findViewById(2131624015);
		
		clearButton = (ImageView) findViewById(2131624014);
		
		// Kept invisible until the posted HistoryRefreshRunnable runs.
		scrollView.setVisibility(View.INVISIBLE);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Decide the unit size for this activity.
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		if (width >= 1000) {
		
			verticalUnit = width / 15;
			
		} else if(width >= 800) {
			
			verticalUnit = width / 12;
			
		} else {
			
			verticalUnit = width / 10;
			
		}
		
		if (height >= 600) {
			horizontalUnit = height / 15;
		} else if(height >= 500) {
			horizontalUnit = height / 12;
		} else {
			horizontalUnit = height / 10;
		}
		
		mTitle.setTextColor(Color.WHITE);
		mTitle.setText(mContext.getResources().getString(2131428102));
		
		backButton.setImageResource(2130837570);
		// A fifth of the unit on every side, e.g. 85 / 5 = 17 pixels.
		backButton.setPadding(horizontalUnit / 5, horizontalUnit / 5, horizontalUnit / 5, horizontalUnit / 5);
		backButton.setOnClickListener(new HistoryCloseListener(this));
		backButton.setOnTouchListener(new HistoryImageTouchListener(this));
		
		// Recover the user feedback items
		restoreHistory();
		
		clearButton.setBackgroundResource(2130837592);
		clearButton.setImageResource(2130837579);
		clearButton.setOnTouchListener(new HistoryButtonTouchListener(this));
		clearButton.setOnClickListener(new ClearHistoryClickListener(this));
		
		// post runs the runnable on the UI thread after onCreate has returned.
		scrollView.post(new HistoryRefreshRunnable(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			// Quit this view
			selfRef.finish();
			
			// Back goes through finish(), so feedbackActivity always receives the historyCleared
			// result.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
