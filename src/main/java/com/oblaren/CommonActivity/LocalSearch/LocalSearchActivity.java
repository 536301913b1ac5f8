/*
 * Runs the local search screen: a themed search bar, a result list and an in-app input session,
 * with the edit in one of two modes. In input mode (1), typing fades the bar through
 * computeAlphaForText and applyAlpha. When the fade reaches zero, the edit switches to result mode
 * (0), which stops the running search and lets the edit wrap to ten lines. onCreate must call
 * initUI before applyAlpha, createSearchManager and setupSearchSession, because they read the
 * views initUI assigns. onDestroy unhooks and nulls the same shared fields in turn.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.gfc.theme.ThemeResources;
import com.oblaren.gfc.theme.WeakDrawableResource;
import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gfw.dummy.DummyInputConnection;
import com.oblaren.gfw.dummy.DummyInputController;
import com.oblaren.gfw.dummy.WGDummyIMRootView;
import com.oblaren.gfw.dummy.WGDummyInputEdit;
import com.oblaren.wgim.framework.lolila.controller.ResultListener;
import com.oblaren.wgim.impl.majin.session.HandwritingSession;
import com.oblaren.wgim.impl.majin.keyboard.ModeListener;
import com.oblaren.wgim.impl.majin.keyboard.ModeSelector;
import com.oblaren.winguo.hybrid3.utils.DeferredHandler;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LocalSearchActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

  String lastQuery;
  Context context = null;
	
	WGDummyInputEdit inputEdit = null;
	HighLightImageButton searchButton = null;
	
	MyListView resultList = null;
	
  MyLinearLayout scrollArrowLayout = null;
	private View footerView = null;
	private View inputBarView = null;
	private SearchResultAdapter2 resourceRecycler = null;
	private View searchBarView = null;
	View searchBarLayout = null;
	private View mainFormView = null;
	
	String content = "";
	/**
	 * Read by the edit's touch listener and by mainFormOnClick, which show the keyboard only while
	 * this is 1.
	 */
	int mode = 1;//0:表示查询状态，1:表示输入状态
	List results = new ArrayList();
	
	SearchResultAdapter resultAdapter = null;
	private SearchBarPopup searchTypeMenu = null;
	
	ImageButton clearButton = null;
	
	private int sourceType = 0;
	private final int defaultSourceType = 23;
	/**
	 * Time of the last back press that showed the exit toast; onBackPressed compares against it
	 * with a 2500 ms window.
	 */
	private long lastBackPressTime = 0;
	
	/**
	 * The mode switches swap these two watchers, so exactly one of them listens to inputEdit at a
	 * time; both are nulled in releaseReferences.
	 */
	TextWatcher inputWatcher = new SearchTextWatcher(this);
	TextWatcher editWatcher = new SearchTextWatcher4(this);
	
	boolean destroyed = false;
	/**
	 * setupSearchSession clears this for source types 1 to 3, which turns showKeyboard into a
	 * no-op.
	 */
	boolean shouldShowInput = true;
	private boolean pendingStart = false;
	DummyInputController imController = null;
	DummyInputConnection inputHelper = null;
	private ModeSelector imEngine = null;
	HandwritingSession imeSession = null;
	boolean alphaEnabled = true;
	
	private boolean adapterAttached = false;	
	int inputState = 0;
	/**
	 * Both mode switches restore this as the edit's selection, so the cursor survives a change of
	 * mode.
	 */
	int cursorPosition = 0;
	private boolean resumed = true;
	
	private View.OnClickListener editClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			searchEditSwitchToResultMode(content);

		}
	};
	
	private View.OnClickListener extraClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			searchEditSwitchToInputMode(content);

		}
	};
	
	/**
	 * Alpha falls by 11 for each GBK byte. If GBK is unavailable, two bytes per character are
	 * assumed. For example, "ab" is 2 bytes and gives 233, two Chinese characters are 4 bytes and
	 * give 211, and 24 bytes give -9, which is clamped to 0. Empty text stays at 255.
	 */
	int computeAlphaForText(String text) {
	  int len = 0;
	  try {
	    len = text.getBytes("gbk").length;
	  } catch (UnsupportedEncodingException e) {
	    len = text.length() * 2;
	  }
	  
	  int alpha = 255 - len * 11;
	  return (alpha <= 0 ? 0 : alpha);
	}
	
	/**
	 * Applies one alpha to the search button and every bar background. The value also drives the
	 * mode: zero disables the button, hides the clear button and forces result mode, while any
	 * positive value returns the edit to input mode.
	 */
	void applyAlpha(int alpha) {
	  searchButton.setAlpha(alpha);
	  if (null != searchButton.getBackground()) {
	    searchButton.getBackground().setAlpha(alpha);
	  }
    searchButton.postInvalidate();
	  
	  mainFormView.postInvalidate();
	  if (null != mainFormView.getBackground()) {
	    mainFormView.getBackground().setAlpha(alpha);
	  }
	  
	  inputBarView.postInvalidate();
	  if (null != inputBarView.getBackground()) {
	    inputBarView.getBackground().setAlpha(alpha);
	  }
	  
	  if (null != scrollArrowLayout.getBackground()) {
      scrollArrowLayout.getBackground().setAlpha(alpha);
    }
	  
	  if (null != searchBarLayout.getBackground()) {
      searchBarLayout.getBackground().setAlpha(alpha);
    }
	  searchBarLayout.postInvalidate();
	  if (null != searchBarView.getBackground()) {
      searchBarView.getBackground().setAlpha(alpha);
    }
	  searchBarView.postInvalidate();
	  
	  clearButton.setAlpha(alpha);
	  
	  System.out.println("LocalSearch alpha = " + alpha + " content = " + content);
	  
	  // An alpha of 0 means the text has grown past 23 GBK bytes.
	  boolean enable = (alpha > 0);
	  
	  if (!enable) {
	    searchButton.setEnabled(false);
      
      clearButton.setEnabled(false);
      clearButton.setVisibility(View.GONE);
      
      // 恢复为查询状态
      if (mode == 1) {
        // searchEditSwitchToResultMode sets mode to 0 without calling back into this method.
        searchEditSwitchToResultMode(content);
      }
	  } else {
	    searchButton.setVisibility(View.VISIBLE);
	    
	    // computeAlphaForText returns less than 255 for any non-empty text. A value of 255
	    // therefore leaves the clear button exactly as it was.
	    if (alpha < 0xff ) {
        clearButton.setEnabled(true);
        
        clearButton.setVisibility(View.VISIBLE);
      }
	    
	    if (mode == 0) {
	      // searchEditSwitchToInputMode sets mode to 1 before it calls applyAlpha again, so this
	      // branch is not re-entered.
	      searchEditSwitchToInputMode(content);
	    }
	  }
	}
	
	
  /**
   * Looks up the theme drawable by resource name and installs it as the view's background.
   */
  private void applyThemeBackground(View view, String resNameTheme) {
    WeakDrawableResource wDrawable = new WeakDrawableResource(this, resNameTheme, false);
    view.setBackgroundDrawable(wDrawable.getDrawable());
  }
  
	//切换到结果查询状态
	private void searchEditSwitchToResultMode(String text) {
	  // The running search is stopped first, so the result list can be hidden without a search
	  // still in progress.
	  stopSearchManager();
	  
    mode = 0; 
    // The swap happens before any text changes below, so editWatcher sees all later edits.
    inputEdit.removeTextChangedListener(inputWatcher);
    inputEdit.addTextChangedListener(editWatcher);
    
    inputEdit.setIsDrawLine(true);
    inputEdit.setSingleLine(false);
    inputEdit.setMaxLines(10);
    
    inputEdit.setSelection(cursorPosition);
    resultList.setVisibility(View.GONE);
    
    // The two mode switches pass opposite flags here: true, true for result mode and false, false
    // for input mode.
    imeSession.setEntryFlags(inputEdit, true, true);
	}
	
	private boolean hasResults() {
	  // While the history footer is attached, the footer row is included in this count.
	  return resultList.getCount() > 0;
	}
	
	//切换至输入搜索内容的状态
	final void searchEditSwitchToInputMode(String text) {
	  mode = 1;
	  inputEdit.removeTextChangedListener(editWatcher);
	  inputEdit.addTextChangedListener(inputWatcher);
	    
	  ColorResource clorRes = new ColorResource(getApplicationContext(), "localsearch_input_key_text_color_theme");
	  inputEdit.setTextColor(clorRes.get());
	    
	  inputEdit.setIsDrawLine(false);
	    
	  searchButton.setEnabled(true);
	    
	  inputEdit.setSingleLine(true);
	    
	  inputEdit.setSelection(cursorPosition);
	  
	  // Non-empty text recomputes the fade from its byte length, and empty text restores full
	  // opacity. Either way applyAlpha can switch the mode straight back if the text is already
	  // too long.
	  if (text.length() >= 1 ) {
	    applyAlpha(computeAlphaForText(text));
    } else if (text.length() == 0) {
      applyAlpha(255);
    }
	  
	  imeSession.setEntryFlags(inputEdit, false, false);
	}
	
	float mDensity = 0;
  private void readScreenDensity() {
      WindowManager wm = getWindowManager();
      Display display = wm.getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);
      mDensity = dm.density;
  }
  
	/**
	 * Builds the engine, the handwriting session and the input controller, then starts a
	 * background thread chosen by sourceType. Every source type from 0 to 3 first shows the
	 * progress overlay. Types 1 to 3 also disable the on-demand keyboard, and any other value
	 * starts no thread.
	 */
	private void setupSearchSession() {
  imEngine = new ModeSelector();
  
  imEngine.setCallback(new LocalSearchCallback(this));
  
  imeSession = new HandwritingSession(imEngine);
  imeSession.setResultHandler(new VoiceResultListener(this));
  imeSession.attach(this);
  imeSession.createContentView();
  
  imController = new DummyInputController();
  // imRootView is assigned in initUI, which onCreate runs before this method.
  imController.attach(imRootView, imeSession);
	  
	  inputEdit.setOnTouchListener(new View.OnTouchListener() {
      
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
          if (mode == 1)
            showKeyboard();
          break;
        }
        
        // Returning false lets the edit still handle the touch normally, for example to place the
        // cursor.
        return false;
      }
    });
	  
	  if (sourceType == 0) {
      ProgressOverlay.start(getApplicationContext());
      new Thread(new ImeStartRunnable(LocalSearchActivity.this)).start();
    } else if (sourceType == 1) {
      imEngine.setResetPending(true);      
      imEngine.setModeChanged(true);
      
      ProgressOverlay.start(getApplicationContext());
      
      shouldShowInput = false;
      
      new Thread(new ImeInitRunnable(this)).start();
    } else if (sourceType == 2) {
      imEngine.setResetPending(true);
      
      ProgressOverlay.start(getApplicationContext());
      
      shouldShowInput = false;
      
      // Type 2 reloads the text from the intent and places the cursor at its end.
      Intent intent = getIntent();
      content = intent.getStringExtra("content");
      inputEdit.setText(content);
      inputEdit.setSelection(content.length());
      
      new Thread(new ImeWarmupRunnable(this)).start();
    } else if (sourceType == 3) {
      imEngine.setResetPending(true);
      imEngine.setModeChanged(true);
      ProgressOverlay.start(getApplicationContext());
      shouldShowInput = false;
      new Thread(new ImeTraceRunnable(this)).start();
    }
	}
	
	/**
	 * Runs at the end of onDestroy, after the adapters have already been cleared and recycled.
	 */
	private void releaseReferences() {
    results = null;
    resultAdapter = null;
    resourceRecycler = null;
    searchTypeMenu = null;
    
    loadingAnimation = null;
    inputWatcher = null;
    editWatcher = null;
	}
	
	/**
	 * Mode 2 is passed to the controller together with the connection that wraps inputEdit.
	 */
	final void showKeyboard() {
	  if (shouldShowInput) {
	    imController.showInput(inputHelper, 2);
	  }
  }
	
	final void refreshSuggestionsVisibility() {
	  // Empty text hides the arrow immediately, without the slide animation. Otherwise the arrow
	  // slides in or out depending on whether the list has rows.
	  if (inputEdit.getText().length() == 0) {
      scrollArrowLayout.setVisibility(View.GONE);
    } else {
      if (hasResults()) {
        showScrollArrow();
      } else {
        hideScrollArrow();
      }	  
    }
  }
	
	private SearchController searchManager;
	private void createSearchManager() {
	  // uiHandler is passed to the controller, and results is emptied so the new manager starts
	  // from no results.
	  searchManager = new SearchController(this, uiHandler);
	  results.clear();
	}
  
  final void performSearch() {
    // The adapter's filter text and the search query both come from content, so they stay in step.
    resultAdapter.setFilterText(content);
    searchManager.setQuery(content);
    searchManager.startSearch();
  }
  
  final void stopSearchManager(){
    searchManager.stopSearch();
  }
  
  private void destroySearchManager() {
    searchManager.trash();
  }
  
  private void releaseInput() {
    inputHelper.onRestartInput();
    imeSession.pauseCurrent();
  }
  
  private void showScrollArrow() {
    // The visibility check means repeated calls do not restart the slide animation.
    if (scrollArrowLayout.getVisibility() != View.VISIBLE) {
      Animation slide =
          AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
      scrollArrowLayout.startAnimation(slide);
      scrollArrowLayout.setVisibility(View.VISIBLE);
    }
  }
  
	/**
	 * True only when content has at least one character other than a space or a newline. For
	 * example, " \n " gives false and " a" gives true. Tabs count as content.
	 */
	final boolean strIsValid(String content) {
    boolean notEmpty = (null != content && content.length() != 0);
    boolean notSpace = (notEmpty && new String(content).replace(" ", "").replace("\n", "").length() > 0);
    return notEmpty && notSpace;
  }
	
	private void hideScrollArrow() { 
    if (scrollArrowLayout.getVisibility() == View.VISIBLE) {
      Animation slide =
          AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
      scrollArrowLayout.startAnimation(slide);
      scrollArrowLayout.setVisibility(View.GONE);
    }
  }
	
	final void showClearHistoryDialog() {
	  // Below two saved memo entries, the dialog offers saving, with save listeners. Otherwise it
	  // offers deletion and opens the memo editor.
	  int count = MemoInfoHelper.getMemoInfoDesktopCount(context);
	  if (count < 2) {
      ConfirmDialog dialog = new ConfirmDialog(context, 2131492893, 
            R.string.config_resource_storage_dialog_positiveButton_txt, R.string.config_resource_storage_dialog_negativeButton_txt, R.string.config_resource_storage_dialog_negativeButton_cancle);
      
      dialog.setOkClickListener(new MemoSaveDesktopListener(this, dialog));
      
      dialog.setCancelClickListener(new MemoSaveListener(this, dialog));
      dialog.show();
    } else {
      ConfirmDialog dialog = new ConfirmDialog(context, 2131492893, 
          R.string.config_resource_storage_dialog_positiveButton_delete, R.string.config_resource_storage_dialog_negativeButton_txt, R.string.config_resource_storage_dialog_negativeButton_cancle);
      
      dialog.setOkClickListener(new OpenMemoEditorListener(this, dialog));
      
      dialog.setCancelClickListener(new DialogDismissListener(this, dialog));
      dialog.show();
    }          
	}
	
  final void showFirstStartHint() {
    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    boolean isFirstStart = prefs.getBoolean("the_first_start", true);
    // The flag is cleared before the splash is shown. The hint therefore appears at most once,
    // even if the splash image fails to load.
    if (isFirstStart) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("the_first_start", false);
      editor.commit();
      showSplash();
    }
  }
  
  private View splashView = null;
  /**
   * Removes the overlay window and releases the bitmap holder. Both fields are nulled, so a second
   * call does nothing.
   */
  final void removeSplash() {
    if (null != splashImage) {
      windowManager.removeView(splashImage);
      splashImage.setImageDrawable(null);
      splashImage = null;
    }
    
    if (null != splashHolder) {
      splashHolder.trash();
      splashHolder = null;
    }
  }
  
  WindowManager windowManager = null;
  private WindowManager.LayoutParams overlayParams;
  ImageView splashImage = null;
  private BitmapDrawableHolder splashHolder = null;
  /**
   * Decodes guide_bg at full screen size in ARGB_4444 and adds it as a full-screen translucent
   * overlay window through WindowManager. If decoding fails, no window is added. Key presses and
   * taps on the image go to the listeners set below.
   */
  private void showSplash() {
    Resources res = getResources();
    splashHolder = 
        BitmapDrawableHolder.createFromResource(
          this, R.drawable.guide_bg, 
          res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_4444, null);
    if (null == splashHolder) {
      return;
    }
    
    overlayParams = new WindowManager.LayoutParams();
    overlayParams.gravity = Gravity.TOP;
    overlayParams.x = 0;
    overlayParams.y = 0;
    // -1 is MATCH_PARENT in both directions.
    overlayParams.width = -1;
    overlayParams.height = -1;
    overlayParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; 
    overlayParams.format = PixelFormat.TRANSLUCENT;
    overlayParams.windowAnimations = 0;
    
    Rect passRect = new Rect();
    if (null == imeSession || imeSession.containsRect(passRect)) {
      int w = passRect.right - passRect.left;
      int h = passRect.bottom - passRect.top;
    }
    
    splashImage = new ImageView(this);
    splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
    splashImage.setImageDrawable(splashHolder.get());
    splashImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    splashImage.setOnKeyListener(new BackKeyListener2(this));
    splashImage.setOnClickListener(new CloseSearchClickListener(this));
    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    // windowManager is assigned here, and removeSplash relies on this call having happened.
    windowManager.addView(splashImage, overlayParams);
  }
  
  AnimationDrawable loadingAnimation = null;
  
  int handlerState = 0;
  /**
   * SearchController receives this handler in createSearchManager, and typeSearchbtnOnClick checks
   * it for pending messages.
   */
  public Handler uiHandler = new SearchResultHandler(this);  
  
  /**
   * The popup's items choose the search type: contacts 1, apps 2, audio 3, and all (or anything
   * else) 0. A running search is stopped first, and the query is restarted only for non-empty
   * content. Never returns null.
   */
  public String onSuggestionChosen(SearchResultItem item) { 
    if (null != content && content.length() > 0) {
      stopSearchManager();
    }
    
    if (this.getString(R.string.contacts).equals(item.name)) {
      searchManager.setSearchType(1);
    } else if (this.getString(R.string.apps).equals(item.name)) {
      searchManager.setSearchType(2);
    } else if (this.getString(R.string.audio).equals(item.name)) {
      searchManager.setSearchType(3);
    } else if (this.getString(R.string.all).equals(item.name)) {
      searchManager.setSearchType(0);
    } else {	  
      searchManager.setSearchType(0);
    }
    
    if (null!=content&&content.length()>0) {
      performSearch();
    }
    
    // The list is redrawn even when no search was restarted, so the change of type shows at once.
    resultList.postInvalidate();
    resultAdapter.notifyDataSetChanged();
    
    return content != null ? content : "";
  }
  
  public void startWebSearch(final String phrase, boolean forced) {
    // The phrase is recorded with the input engine before the web search launches.
    ImeSession.addPhrase(phrase);
    SearchUtils.startWinguoWebSearch(LocalSearchActivity.this, phrase);
  }
	
	/**
	 * Finds and themes every bar view, wires the listeners and sets up inputHelper. It then shows
	 * the search history cursor in the list, with the clear-history footer beneath it.
	 */
	public void initUI() {
	  footerView = getLayoutInflater().inflate(R.layout.android_suggestions_footer, null);
	  footerView.setOnClickListener(this);
	  
	  imRootView = (WGDummyIMRootView) findViewById(R.id.android_localsearch_rootview);
	  applyThemeBackground(imRootView, "localsearch_result_item_bg_normal_theme");
	  
	  mainFormView = findViewById(R.id.android_localsearch_main_form);
    
    mainFormView.setOnClickListener(this);
    mainFormView.setBackgroundColor(0);
    
    searchBarLayout = findViewById(R.id.android_localsearch_main_title);
    applyThemeBackground(searchBarLayout, "localsearch_search_bar_linearlayout_bg");
    
    searchBarView = findViewById(R.id.android_localsearch_bar_searchTarse);	
	  applyThemeBackground(searchBarView, "localsearch_search_bar_bg_theme");
	  
	  searchButton = (HighLightImageButton)findViewById(R.id.android_localsearch_bar_searchbtn);
	  
	  searchButton.setEnabled(true);
	  searchButton.setOnClickListener(this);

	  
    WeakDrawableResource wDrawable = new WeakDrawableResource(this, "localsearch_search_btn_icon");
    searchButton.setImageDrawable(wDrawable.getDrawable());
    
	  applyThemeBackground(searchButton, "localsearch_search_btn_bg_theme");
	  
	  inputEdit = (WGDummyInputEdit) findViewById(R.id.android_localsearch_bar_wgdummyinputedit);
	  inputEdit.setVisibility(View.VISIBLE);
	  
	  // Boolean.valueOf is true only for the text "true", ignoring case. A missing or other value
	  // gives false.
	  alphaEnabled = Boolean.valueOf(ThemeResources.getInstance().getString("localsearch_config_should_alpheChanage_theme"));	  
	  inputEdit.addTextChangedListener(inputWatcher);
	  
	  ColorResource clorRes = new ColorResource(getApplicationContext(), "localsearch_input_editText_hinttext_color_theme");	  
	  inputEdit.setHintTextColor(clorRes.get());
	  
	  // This connection wraps inputEdit and is used by showKeyboard, releaseInput and
	  // onActivityResult.
	  inputHelper = new DummyInputConnection(inputEdit); 
	  
	  clorRes = new ColorResource(getApplicationContext(), "localsearch_input_key_text_color_theme");
	  inputEdit.setTextColor(clorRes.get());
	  inputEdit.setOnKeyListener(new EnterKeyListener(this));//事件监听
	  
	  inputBarView = findViewById(R.id.android_localsearch_bar_searchInput);	  
	  applyThemeBackground(inputBarView, "localsearch_bar_inputedittext_bg_theme");
	  
	  resultList = (MyListView) findViewById(R.id.android_localsearch_result_list);
	  
	  WeakDrawableResource weakDeviderPictureRes = new WeakDrawableResource(getApplicationContext(), "localsearch_result_item_divider_theme");
	  resultList.setDivider(weakDeviderPictureRes.getDrawable());
	  
	  scrollArrowLayout = (MyLinearLayout) findViewById(R.id.android_localsearch_scroll_arrow_layout);
	  scrollArrowLayout.setListView(resultList);
	  applyThemeBackground(scrollArrowLayout, "localsearch_scroll_arrow_theme");
	  
	  clearButton = (ImageButton)findViewById(R.id.android_localsearch_bar_clearbtn);
	  clearButton.setOnClickListener(this);
	  clearButton.setVisibility(View.GONE);
	  WeakDrawableResource wdrawableRes = new WeakDrawableResource(getApplicationContext(), "localsearch_delete_all_theme");
	  clearButton.setImageDrawable(wdrawableRes.getDrawable());
	  
    resultList.setOnScrollListener(new ScrollHeightListener(this));
    
    // Search history shows, with the clear-history footer, until the first query replaces it.
    resourceRecycler = new SearchResultAdapter2(this, getContentResolver().query(RecordsContract.CONTENT_URI, null, null, null, null), null);
    // The footer is added before setAdapter, which older ListView versions require.
    resultList.addFooterView(footerView);
    resultList.setAdapter(resourceRecycler);
    resultList.setOnItemClickListener(resourceRecycler);
	}
  
  private WGDummyIMRootView imRootView;
  
  public void localsearchDeleteAllBtnOnClick(View view) {
    // Clearing the text goes through whichever watcher is currently attached.
    inputEdit.setText("");
    imeSession.pauseCurrent();
  }	
	
	public void mainFormOnClick(View view) {
    if (mode == 1) {
      showKeyboard();
    }
  }

  /**
   * Swaps the history adapter and its footer for the live result adapter once. The flag is never
   * reset, so later calls do nothing.
   */
  void attachResultAdapter() {
    if (!adapterAttached) {
      adapterAttached = true;  
      removeFooter();
      resultList.setAdapter(resultAdapter);
      resultList.setOnItemClickListener(resultAdapter);
      resultList.setFocusable(false);
      resultList.setOnItemLongClickListener(resultAdapter);
    }
  }
  
  Uri mUri = null;
  
  final DeferredHandler deferredHandler = new DeferredHandler();
	
	@Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result for this request code is accepted. Its "result" string is committed
    // into the edit as if typed.
    if (requestCode == 10486016 && resultCode == RESULT_OK) {
      String phrase = data.getStringExtra("result");
      if (phrase != null) {
        inputHelper.commitText(phrase);
      }
    }
  }
	
	@Override
	public void onBackPressed() {
	  // The first press shows a toast. A second press within 2500 ms finishes the activity, and a
	  // later press shows the toast again.
	  if (System.currentTimeMillis() - lastBackPressTime > 2500) {
      lastBackPressTime = System.currentTimeMillis();
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.press_again_exit_localsearch), Toast.LENGTH_SHORT).show();
    } else {
      finish();
    }
  }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case (R.id.oblaren_localsearch_clearhistory_text):
		  // Clearing the history also hides the scroll arrow.
		  HistoryUtils.clearHistory(this);
		  Toast.makeText(this, this.getString(R.string.localsearch_histroy_clear_prompt), Toast.LENGTH_SHORT).show();
		  hideScrollArrow();
		  break;
		case (R.id.android_localsearch_main_form):
		  mainFormOnClick(v);
		  break;
		case (R.id.android_localsearch_bar_clearbtn):
		  localsearchDeleteAllBtnOnClick(v);
		  break;
		case (R.id.android_localsearch_bar_searchbtn):
		  // Passes the current content to the web search, even when it is empty.
		  startWebSearch(content, true);
		  break;
      default:
        break;
      }
	}

	void hideSoftKeyboard() {
    InputMethodManager imm = (InputMethodManager) LocalSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
       imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
  }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
  }
	
	Thread worker = null;
	@Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    Intent intent = getIntent();
    // A missing extra gives source type 0.
    sourceType = intent.getIntExtra("sourceOfActivity", 0); 
    content = intent.getStringExtra("content");
    
    LocalSearchConfig.load(getResources());
    
    setContentView(R.layout.android_localsearch_start);
    
    context = this;
    resultAdapter = new SearchResultAdapter(context, null);
    lastQuery = new String();
    
    mUri = Uri.parse(GBManifestConfig.getMetaDataValue(this, "GBMemoInfoProviderURI"));
    readScreenDensity();
    
    initUI();   
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_from_bottom);//创建渐变动画效果 
    LayoutAnimationController lac = new LayoutAnimationController(animation);
    lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
    lac.setDelay(0.1f);
    resultList.setLayoutAnimation(lac);//为列表视图设置渐变动画效果  
    // Starts fully opaque, before any text is set.
    applyAlpha(255); //设置透明度
    
    createSearchManager();//搜索管理器
    
    if (null != content && content.length() > 0) {
      // Text set here already passes through inputWatcher, which initUI attached.
      inputEdit.setText(content);
      inputEdit.setSelection(content.length());
    } 
    
    // Runs last because it needs inputEdit, imRootView and sourceType to be set.
    setupSearchSession();
	}
	
	boolean pausedState = false;
	@Override
  public void onDestroy() {
    super.onDestroy();
    
    destroyed = true;
    
    stopSearchManager();
    
    resultList.removeFooterView(footerView);
    resultList.setAdapter(null);
    
    if (null != resourceRecycler) {
      resourceRecycler.recycle();
    }
    if (null != resultAdapter) {
      resultAdapter.clearResults();
      resultAdapter.unregisterPackageReceiver();
    }
    
    destroySearchManager();    
    releaseReferences();
    
    imeSession.finishInput();
    imeSession.clearViews();
    // The result handler and the engine callback are cleared before release, so neither keeps this
    // activity's listeners.
    imeSession.setResultHandler((ResultListener) null);
    imeSession.stop();
    imeSession.destroy();
    imeSession = null;
    imEngine.setCallback((ModeListener) null);
    imEngine = null;
    
    imController.hideInput();
    imController.destroy();
    
    ImeSession.saveUserDict();
    System.gc();
  }
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
	@Override
  public void onPause() {
    super.onPause();
    resumed = false;
    StatisticsAgent.onEventEnd(context, "LocalSearchActivity");
    // Restarts the input connection and pauses the session, so no input stays open while the
    // activity is paused.
    releaseInput();
  }
	
	@Override
  public void onRestart() {
    super.onRestart();
  }
	
	@Override
  public void onResume() {
    super.onResume();
    // The edit takes focus, but the system soft keyboard is hidden. The in-app input view appears
    // only on a tap, through showKeyboard.
    inputEdit.requestFocus();
    hideSoftKeyboard();
    StatisticsAgent.setDisplayName(context, "LocalSearchActivity", "本地搜索");
    StatisticsAgent.onEventStart(context, "LocalSearchActivity");
    resumed = true;
  }
	
	@Override
  public void onStart() {
    super.onStart();
  }
	
	@Override
  protected void onStop() {
    super.onStop();
    // Stops the progress overlay that setupSearchSession may have started.
    ProgressOverlay.stop();
  }

	@Override
  public void onWindowFocusChanged(boolean hasFocus) {
	  System.out.println("localsearch onWindowFocusChanged hasFocus = " + hasFocus);
    super.onWindowFocusChanged(hasFocus);
  }
	
	public void removeFooter() {
    resultList.removeFooterView(footerView);
  }
	
	public void typeSearchbtnOnClick(View view) {
    // The type popup opens only when uiHandler has none of these three message codes pending. It
    // is created on first use with the bar's current height, and its click count is reset each
    // time it is shown.
    boolean allowDoSearch = !uiHandler.hasMessages(24) && 
        !uiHandler.hasMessages(18) && !uiHandler.hasMessages(20);
    if (allowDoSearch) {
      if (searchTypeMenu == null) {
        searchTypeMenu = new SearchBarPopup(this, searchBarView.getHeight());
      }
      searchTypeMenu.showPopup();//更新多功能菜单
      searchTypeMenu.resetClickCount();
    }
  }
}
