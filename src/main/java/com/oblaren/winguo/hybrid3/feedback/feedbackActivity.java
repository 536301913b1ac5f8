package com.oblaren.winguo.hybrid3.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The feedback screen: the user can type a message or pick options
 * from the feedback list and submit them. Replies are shown in the
 * status line and kept in a history.
 */
public class feedbackActivity extends Activity
{
	/** The current activity as Context */
	Context mContext;
	
	/** Resources used to load the texts and colors */
	Resources resources;
	
	/** Maps a step id to the reply text shown to the user */
	FeedbackHelper feedbackHelper;
	
	FeedbackSender sender;
	
	/** Timer that schedules the next status message */
	MessageTimer timer;
	
	/** Checks text for prohibited words */
	HarmoniousChecker checker;
	
	/** The vertical and horizontal unit for this activity, so that we can easily adjust the view size */
	int verticalUnit, horizontalUnit;
	
	/**
	 * The keyboard may occur many times in this activity, 
	 * so we need the member InputMethod to hide the keyboard when it's necessary 
	 */
	InputMethodManager inputMethodManager;
	
	/** Maximum number of history entries kept */
	private final int maxHistory = 50;
	
	/** The history item holder */
	ArrayList history;
	
	/** The next write position in history item holder */
	int historyIndex;
	
	/** The current status holder for this activity */
	private int currentStep;
	
	/** The option chosen by the user from the footer popup */
	String selection;
	
	/** Whether the last chosen option contained a prohibited word */
	boolean blocked;
	
	/**
	 * The selection at the last submit,
	 * used to detect a submit without any change
	 */
	String lastSelection;
	
	/**
	 * The text in the input field at the last submit,
	 * used to detect a submit without any change
	 */
	String lastInput;
	
	/**
	 * Help make sure that the activity cannot send any
	 * message before its ready, or the data will not be
	 * accomplished
	 */
	boolean ready;
	
	/**
	 * Prevents a second submit while SubmitFeedbackThread is still running
	 */
	boolean submitting;
	
	/** 
	 * Identify if the SendFeedbackThread is running at background or not 
	 */
	boolean sendingReply;
	
	/**
	 * Indicate whether user has submitted the feedback before
	 */
	boolean hasSubmitted;
	
	/*
	 * The following colors for widgets.
	 * They are loaded from string resources.
	 */
	/** 
	 * The activity tabs (Input area and List area) color 
	 */
	int activeTabColor, inactiveTabColor;
	
	/** The hint text color */
	private int hintColor;
	
	/** The "Send" text color. It will not change when the button clicked 
	 */
	private int sendTextColor;
	
	/** Section background and text colors */
	int sectionColor, sectionTextColor;
	
	/**
	 * The footer text color for its 3 states:
	 * idle, active and done.
	 */
	int idleColor, activeColor, doneColor;
	
	/** The status text color */
	private int statusColor;
	
	/**
	 * The font color for the text entered by the user
	 */
	int inputTextColor;
	
	/**
	 * The color of the placeholder text in the EditText
	 */
	private int placeholderColor;
	
	/** 
	 * The hint text view 
	 */
	private TextView hintText;
	
	/** 
	 * The EditText for user input 
	 */
	EditText inputField;
	
	/** 
	 * The status text view 
	 */
	private TextView statusText;
	
	/** 
	 * The toggle button to show the input area 
	 */
	Button inputTab;
	
	/** 
	 * The toggle button to show the feedback list 
	 */
	Button listTab;
	
	/** 
	 * The input area layout container 
	 */
	LinearLayout inputLayout;
	
	/** 
	 * The feedback list layout container 
	 */
	LinearLayout listLayout;
	
	/** 
	 * Submits the feedback 
	 */
	Button sendButton;
	
	/** 
	 * Container view which contains the feedback sections 
	 */
	private LinearLayout listContainer;
	
	/** 
	 * The panel the footer popup is shown in
	 */
	LinearLayout inputPanel;
	
	/** 
	 * The round face image-view 
	 */
	private ImageView iconView;
	
	/**
	 * Entry into Feedback history view Activity
	 */
	ImageButton historyButton;
	
	/**
	 * The container to display all the feedback sections 
	 */
	private ArrayList sections;
	
	/** The footer at the end of the feedback list */
	FeedbackFooterView footer;
	
	/**
	 * Indicate the EditText will show the text hint or real feedback message,
	 * true, means show the hint, while manipulate the text field 
	 * it should be set as false, and that's don't need show again.
	 */
	boolean showingHint;
	
	/** Handle message from the sub-thread */
	Handler messageHandler;
	
	/** Handles the text messages from SubmitFeedbackThread */
	Handler statusMessageHandler;
	
	/** Handles the confirmation text from SubmitFeedbackThread */
	Handler toastHandler;
	
	/** To represent the next step for feedback item color */
	Handler colorHandler;
	
	
	/**
	 * The handlers are created here, on the thread that builds the activity, so messages posted by
	 * the background threads are handled on that thread's looper.
	 */
	public feedbackActivity()
	{
		super();
		
		messageHandler = new MessageHandler(this);
		statusMessageHandler = new StatusMessageHandler(this);
		toastHandler = new ToastHandler(this);
		colorHandler = new ColorHandler(this);
		
		// Starts true because bindListeners puts the placeholder into the input field as real
		// text.
		showingHint = true;
	}
	
	/**
	 * Change message in the status bar.
	 * @param step the id of the message will be displayed.
	 */
	void setText(int step)
	{
		// Until LoadDataThread sets ready, feedbackHelper may still be null, so a fixed resource
		// string is shown instead of the requested step.
		if (ready == false) {
			
			setText(resources.getString(2131428108));
			
		} else {
			
			String message = feedbackHelper.getText(step);
			
			// Every reply id shown here is also recorded in the history as a 'w' entry.
			appendEntry(message, false);
			
			statusText.setText(message);
			
			// Record current status
			currentStep = step;
			// currentStep must be set first, since advanceStep picks the follow-up message from
			// it.
			advanceStep();
		}
	}
	
	/**
	 * Change message in the status bar. 
	 * @param message the message will be displayed. 
	 */
	void setText(String message)
	{
		appendEntry(message, false);

		statusText.setText(message);
		
		// currentStep is left as it was, so this schedules the follow-up of the last id step
		// again; at start it is 0 and nothing is scheduled.
		advanceStep();
	}
	
	/**
	 * Shows the reply kept for the tag of a section or option the user has just chosen; a tag
	 * without a reply shows nothing.
	 */
	void showReply(String tag)
	{
		if (ready) {
			String reply = feedbackHelper.getReply(tag);
			if (!reply.equals("noreply")) {
				setText(reply);
			}
		}
	}
	
	/**
	 * Adds an entry to the history, which keeps at most 50 entries
	 * and then overwrites the oldest one.
	 * 
	 * @param entry The message will be appended into list
	 * @param isFeedback true for a message from the user ('u'), false for a reply ('w')
	 */
	void appendEntry(String entry, boolean isFeedback)
	{
		// The first character marks who wrote the entry; feedbackHistoryActivity reads it back
		// with charAt(0).
		char ch;
		
		if (isFeedback) {
			ch = 'u';
		} else {
			ch = 'w';
		}
		
		// While the list is not full, entries are appended and historyIndex equals the list size.
		if (history.size() < maxHistory) {
			history.add( ch + entry );
			historyIndex++;
		} else {
			// Once full, the list is a ring: after 50 entries historyIndex is 50, the 51st goes to
			// slot 0 and the 52nd to slot 1, leaving historyIndex at 2, which is the slot of the
			// oldest entry.
			historyIndex = historyIndex % maxHistory;
			history.set(historyIndex, ch + entry);
			historyIndex++;
		}
	}
	
	/**
	 * Schedules the follow-up message for the current step.
	 */
	private void advanceStep()
	{
		// Each listed id chains to the next status id on the timer with the same value 10; any
		// other step schedules nothing, which ends the chain.
		if (currentStep == 2131427441) {
			timer.setMessage(2131427439, 10);
		}
		
		if (currentStep == 2131427440) {
			timer.setMessage(2131427439, 10);
		}
		
		if (currentStep == 2131427439) {
			timer.setMessage(2131427432, 10);
		}
		
		if (currentStep == 2131427432) {
			timer.setMessage(2131427431, 10);
		}
		
		if (currentStep == 2131427431) {
			timer.setMessage(2131427433, 10);
		}
	}
	
	/**
	 * Fetch all colors for widget,
	 * they are read from string resources as "#RRGGBB".
	 * Then the layout is set and the views are found.
	 */
	private void loadColors()
	{
		// Color.parseColor throws IllegalArgumentException if a resource string is not a valid
		// color.
		activeTabColor = Color.parseColor( resources.getString(2131428109));
		inactiveTabColor = Color.parseColor( resources.getString(2131428110));
		hintColor = Color.WHITE;
		sendTextColor = Color.WHITE;
		
		sectionColor = Color.parseColor( resources.getString(2131428115));
		sectionTextColor = Color.parseColor( resources.getString(2131428116));
		
		// Set the color for 3 different states of the footer (idle, active, done)
		idleColor = Color.parseColor( resources.getString(2131428112));
		activeColor = Color.parseColor( resources.getString(2131428113));
		doneColor = Color.parseColor( resources.getString(2131428114));
		
		statusColor = Color.parseColor( resources.getString(2131428111));
		
		inputTextColor = Color.parseColor( resources.getString(2131428117));
		placeholderColor = Color.parseColor( resources.getString(2131428118));
		
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(2130903053);
		
		// Instantiate the views, after the layout has been set.
		inputPanel = (LinearLayout) findViewById(2131624017);
		hintText = (TextView) findViewById(2131624018);
		statusText = (TextView) findViewById(2131624025);
		
		inputTab = (Button) findViewById(2131624030);
		listTab = (Button) findViewById(2131624031);
		
		inputLayout = (LinearLayout) findViewById(2131624033);
		listLayout = (LinearLayout) findViewById(2131624037);
		
		sendButton = (Button) findViewById(2131624047);
		
		listContainer = (LinearLayout) findViewById(2131624035);
		
		inputField = (EditText) findViewById(2131624041);
		iconView = (ImageView) findViewById(2131624029);
		
		historyButton = (ImageButton) findViewById(2131624019);
	}

	void hideKeyboard()
	{
	  // HIDE_NOT_ALWAYS leaves a keyboard open if the user forced it open explicitly.
	  inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Configure the texts, colors and listeners of the views 
	 */
	private void bindListeners()
	{
		// Set color in the widget
		hintText.setText(resources.getString(2131428089));
		hintText.setTextColor(hintColor);
		
		iconView.setImageBitmap(ImageUtils.loadBitmap(mContext, 2130837568));
		
		statusText.setTextColor(statusColor);
		
		// Use placeholder in the input field, it is cleared on the first touch
		inputField.setText( resources.getString(2131428095) );
		// The placeholder is real text in its own color; EditTextTouchListener clears it and
		// switches to inputTextColor on the first touch.
		inputField.setTextColor(placeholderColor);
		
		inputField.setOnTouchListener(new EditTextTouchListener(this));
		
		// The input tab starts active; these backgrounds and colors match what
		// ShowInputTabListener sets.
		inputTab.setBackgroundResource(2130837601);
		listTab.setBackgroundResource(2130837600);
		
		inputTab.setText(resources.getString(2131428090));
		listTab.setText(resources.getString(2131428091));
		
		inputTab.setTextColor(activeTabColor);
		listTab.setTextColor(inactiveTabColor);
		
		// Set display for other view-layout
		inputLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.INVISIBLE);
		
		// Set listeners
		inputTab.setOnClickListener(new ShowInputTabListener(this));
		
		listTab.setOnClickListener(new ShowListTabListener(this));
		
		sendButton.setBackgroundResource(2130837598);
		sendButton.setText(resources.getString(2131428093));
		sendButton.setTextColor(sendTextColor);
		sendButton.setOnClickListener( new SendClickListener(this));
		// The touch listener only swaps the pressed background; submitting happens in the click
		// listener.
		sendButton.setOnTouchListener(new SendButtonTouchListener(this));
		
		// Following 2 statements work for the Entry to feedback-history view
		historyButton.setOnClickListener( new OpenHistoryClickListener(this));
		historyButton.setOnTouchListener( new HistoryButtonTouchListener2(this));
	}
	
	/**
	 * Builds the feedback sections and the footer in the list area 
	 */
	private void buildHistoryItems()
	{
		// The section count comes from a string resource,
		// the label and item arrays of the sections have consecutive resource ids
		final int totalSection = Integer.valueOf( resources.getString(2131428718) );
		
		// Initialize the content
		sections = new ArrayList(totalSection);
		
		// For each section the label and item arrays are read in parallel: element 0 is the
		// section header, the rest are items. The item array must be at least as long as the label
		// array, and neither may be empty.
		int label_index = 2131558405;
		int section_index = 2131558411;
		
		for (int index = 0; index < totalSection; index++)
		{
			// Load the content from string-arrays
			String[] labels = resources.getStringArray(label_index);
			
			String[] sectionArray = resources.getStringArray(section_index);
			
			label_index++; section_index++; // Increase the IDs constantly
			
			int section_length = labels.length;
			
			FeedbackSection ms = new FeedbackSection(this, mContext, labels[0], sectionArray[0]);
			
			// The item index always begin at "1"st position
			for (int count = 1; count < section_length; count++)
			{
				ms.addItem(labels[count], sectionArray[count]);
			}
			
			// Build the layout of the section
			ms.buildLayout();
			
			sections.add(ms);
			
			// Sections are shown in the order they are added.
			listContainer.addView( ms );
		}
		
		// Add footer after each section was added
		footer = new FeedbackFooterView(this, mContext);
				
		// build needs verticalUnit, horizontalUnit, inputPanel and inputMethodManager, so it can
		// only run after onCreate has set them and loadColors has run.
		footer.build();
				
		listContainer.addView(footer);
	}
	
	/**
	 * Submits the selected options and the typed text,
	 * unless nothing changed since the last submit or nothing was entered.
	 */
	final void submitFeedback()
	{
		if (ready == false) {
		
			setText(resources.getString(2131428108));
			
		} else {
		
			// Cleared by SubmitFeedbackThread when it finishes, so every path here that starts no
			// thread must clear it itself.
			if (submitting) { return; }
			submitting = true;
			
			// A submit counts as unchanged only after an earlier submit, and only when both the
			// popup selection and the input text equal the values SubmitFeedbackThread saved.
			if (hasSubmitted && lastSelection != null
					&& (lastSelection == null || lastSelection != null && selection.equals(lastSelection))
					&& (lastInput == null || lastInput != null && inputField.getText().toString().equals(lastInput)))
			{
				// Nothing changed since the last submit
				setText(2131427450);
				timer.setMessage(2131427439, 10);
				submitting = false;
				
				return ;
			}
			
			// final returned content
			String content = buildFeedbackText();
			
			// Neither a selection nor any entered text
			if (	(selection.equals("")) && (content.equals("")) && 
					(showingHint == true || inputField.getText().toString().equals("")) ) {
				
				setText(2131427444);
				timer.setMessage(2131427428, 10);
				submitting = false;
			
			} else {
				// Display processing when user sending request
				setText( resources.getString(2131428094));
				// The thread receives only the section text; it reads the selection and the input
				// field itself.
				SubmitFeedbackThread currSFT = new SubmitFeedbackThread(this, content);
				currSFT.start();
			}
			
			// reset the timer
			timer.resetTimer();
			
			hideKeyboard();
		}
	}
	
	/**
	 * 
	 * @return	A String with all selected information of the feedback sections
	 */
	private String buildFeedbackText()
	{	
		// Section texts are joined without a separator; sections returning "" add nothing, so with
		// no choices the result is "".
		String content = "";
		
		for (int index = 0; index < sections.size(); index++)
		{
			FeedbackSection section = (FeedbackSection) sections.get(index);
			
			String currentSection = section.toString();
			
			if (!currentSection.equals("")) {
				content += currentSection;
			}
		}
		
		return content;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// feedbackHistoryActivity always returns RESULT_OK; the flag in the extras says whether
		// its list was cleared.
		if (resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				// getBoolean gives false when the key is missing, so the history is kept.
				Boolean value = Boolean.valueOf(bundle.getBoolean("is_clear_history"));
				if( value )
				{
					// The user cleared the history list
					history = new ArrayList();
					// The ring position must be reset together with the list, or the next entry is
					// written past the end.
					historyIndex = 0;
				}
			}
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Logger.log("onCreate");
		
		// All state is reset before the loader thread starts, because that thread sets ready and
		// posts a status.
		mContext = this;
		resources = mContext.getResources();
		history = new ArrayList();
		historyIndex = 0; currentStep = 0;
		selection = "";
		blocked = false;
		submitting = false;
		sendingReply = false;
		hasSubmitted = false;
		ready = false;
		lastSelection = null; lastInput = null;
		
		// Load all the data in background
		LoadDataThread loader = new LoadDataThread(this);
		loader.start();
		
		// Start the timer after initialization
		timer = new MessageTimer();
		timer.startTimer();
		timer.setMessage(2131427428, 10);
		timer.setResultListener(new ActivityResultListener(this));
		
		sender = new FeedbackSender(mContext);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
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
		
		// Actions
		loadColors();
		buildHistoryItems();
		bindListeners();
		
		// This goes through setText(String), so it is shown even before ready and is recorded as a
		// 'w' history entry.
		setText(resources.getString(2131428108));
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the timer that onCreate started.
		timer.stopTimer();
		
		super.onDestroy();
	}
}
