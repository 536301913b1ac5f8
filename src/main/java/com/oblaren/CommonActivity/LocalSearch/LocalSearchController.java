/*
 * Drives an in-activity local search panel by binding its views, an input-method session and a
 * result searcher. It switches the input field between single-line editing and multi-line editing,
 * and the multi-line mode hides the result list. The constructor only stores references. create()
 * binds views, themes and engines, showWithIntent runs it lazily, and it has to run before the
 * methods that touch views or engines; onDestroy tears everything down and nulls the activity and
 * view references. Edits reach the controller through two text watchers, one registered at a time,
 * while applyAlpha fades the search bar as the text grows and flips modes at full transparency or
 * visible alpha. Intent extras pick the start-up path in handleSourceIntent, whose work runs on
 * new threads.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;
import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.gfc.theme.ThemeResources;
import com.oblaren.gfc.theme.WeakDrawableResource;
import com.oblaren.gfw.dummy.WGDummyIMRootView;
import com.oblaren.gfw.dummy.WGDummyInputEdit;
import com.oblaren.winguo.hybrid3.utils.DeferredHandler;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class LocalSearchController implements View.OnClickListener, View.OnLongClickListener {
    /**
     * INPUT is the value enterSearchMode sets (multi-line, list hidden); RESULT is the value
     * enterInputMode sets and the constructor's starting value (single-line).
     */
    private static final int SEARCH_MODE_INPUT = 0;
    private static final int SEARCH_MODE_RESULT = 1;
    /**
     * Both constants are 0: getInitType is the lower bound in hasResults, startStatus the initial
     * sourceType, the layout-animation order and the main form's background colour.
     */
    private static final int getInitType = 0;
    private static final int startStatus = 0;
    Activity activity;
    /**
     * Scratch [x, y] array filled by getLocationOnScreen in getVisibleRect and reused on each
     * call.
     */
    private int[] locationBuffer;
    com.oblaren.gfw.dummy.DummyInputController inputHelper;
    private com.oblaren.wgim.impl.majin.keyboard.ModeSelector inputSession;
    
    WGDummyInputEdit inputEdit;
    private SearchResultAdapter2 cacheHolder;
    ImageButton clearButton;
    TextWatcher inputWatcher;
    /**
     * When false, requestInputFocus does nothing; handleSourceIntent clears it for source types 1
     * to 3, and nothing in this class sets it back after the constructor.
     */
    boolean inputFocusEnabled;
    private com.oblaren.gfw.dummy.DummyInputConnection inputWrapper;
    private boolean pendingInit;
    private int sourceType;
    String queryText;
    int searchMode;
    private final int lineLimit;
    List resultItems;
    private View placeholderView;
    /**
     * Cursor position recorded by SearchTextWatcher2 before each edit and reapplied whenever the
     * field switches between single- and multi-line editing.
     */
    int selectionPosition;
    int savedIndex;
    boolean shouldChangeAlpha;
    boolean loading;
    private View inputBarBackground;
    
    final DeferredHandler deferredHandler;
    SearchResultAdapter listAdapter;
    com.oblaren.wgim.impl.majin.session.HandwritingSession imeEngine;
    private SearchController resultSearcher;
    
    private final SettingsListener settingsListener;
    private View footerView;
    float mDensity;
    /**
     * The single Rect returned by getVisibleRect; every call overwrites it, so a caller that keeps
     * it sees later values.
     */
    private Rect visibleRect;
    private View mainFormView;
    /**
     * Set at the start of onDestroy, whether or not create ever ran.
     */
    boolean destroyed;
    ImageView overlayImage;
    private Animation exitAnimation;
    WindowManager windowManager;
    public Handler uiHandler;
    private Animation enterAnimation;
    TextWatcher searchWatcher;
    private Intent mIntent;
    private HighLightImageButton searchButton;
    Thread loaderThread;
    private BitmapDrawableHolder overlayBitmap;
    /**
     * Set by showWithIntent after its first create(); isShown and onDestroy treat false as "no
     * views or engines bound".
     */
    private boolean created;
    private WindowManager.LayoutParams windowLayoutParams;
    private View searchBarLayout;
    View parentView;
    Context context;
    private View.OnClickListener downClickListener;
    Uri mUri;
    private WGDummyIMRootView rootView;
    private MyLinearLayout scrollArrowLayout;
    private long lastEventTime;
    HandwritingSettings themeSettings;
    private boolean firstRun;
    ViewGroup mContentView;
    private View.OnClickListener upClickListener;
    /**
     * Guards attachAdapter so the result adapter replaces the history adapter only once.
     */
    private boolean initialized;
    private View searchBarBackground;
    AnimationDrawable loadingAnimation;
    MyListView resultList;
    private SearchBarPopup searchHistory;
    /**
     * Lowered by decreasePendingCount, which has no lower bound and refreshes the scroll arrow
     * after each step.
     */
    int pendingCount;
    String pendingText;

    /**
     * Reads the display's density scale; SearchTextWatcher2 multiplies it to size its top padding,
     * so it must be set before the first multi-line edit.
     */
    private void updateDensity() {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        mDensity = metrics.density;
    }
    
    /**
     * Returns the intent last passed to showWithIntent, or null before the first call.
     */
    final Intent getIntent() {
        return mIntent;
    }
    
    // The longer the text (in GBK bytes), the more transparent the search bar gets.
    int alphaForText(String text) {
        int length;
        try {
            // GBK takes one byte per ASCII character and two per Chinese character, so "abc" gives
            // 255 - 3*11 = 222, 23 bytes give 2, and 24 or more bytes (12 Chinese characters) give
            // 0.
            length = text.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            // If the charset is unavailable, every character is counted as two bytes.
            length = text.length() * 2;
        }
        int alpha = 255 - length * 11;
        return alpha <= 0 ? 0 : alpha;
    }
    
    @Override
    public void onClick(View view) {
        // Dispatches on view id: the search button sends the current query to web search, and the
        // numeric id clears the stored history, shows a toast and hides the scroll arrow.
        switch (view.getId()) {
        case R.id.mainform:
            mainFormOnClick(view);
            break;
        case R.id.img_search_btn:
            startWebSearch(queryText, true);
            break;
        case R.id.localsearch_delete_all_imagebtn:
            localsearchDeleteAllBtnOnClick(view);
            break;
        case 2131624223:
            HistoryUtils.clearHistory(activity);
            Toast.makeText(activity, activity.getString(2131428990), Toast.LENGTH_SHORT).show();
            hideScrollArrow();
            break;
        default:
            break;
        }
    }
    
    /**
     * Shows a full-screen guide image in its own window above the activity. If the bitmap cannot
     * be created nothing happens; otherwise overlayImage, overlayBitmap and windowManager are set
     * here and released by removeOverlay.
     */
    private void showOverlay() {
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        // The bitmap is decoded at the screen's pixel size in ARGB_4444, two bytes per pixel.
        overlayBitmap = BitmapDrawableHolder.createFromResource(this.activity, R.drawable.soft_keyboard_guide, widthPixels, heightPixels, Bitmap.Config.ARGB_4444, null);
        if (overlayBitmap != null) {
            windowLayoutParams = new WindowManager.LayoutParams();
            windowLayoutParams.gravity = 48;
            windowLayoutParams.x = 0;
            windowLayoutParams.y = 0;
            // -1 is MATCH_PARENT, so the window spans the whole screen.
            windowLayoutParams.width = -1;
            windowLayoutParams.height = -1;
            windowLayoutParams.flags = 4194944;
            windowLayoutParams.format = PixelFormat.TRANSLUCENT;
            windowLayoutParams.windowAnimations = 0;
            Rect rect = new Rect();
            int w, h;
            if (imeEngine != null ? imeEngine.containsRect(rect) : true) {
                w = rect.right - rect.left;
                h = rect.bottom - rect.top;
            }
            
            overlayImage = new ImageView(activity);
            overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
            overlayImage.setImageDrawable(overlayBitmap.get());
            overlayImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            overlayImage.setOnKeyListener(new BackKeyListener(this));
            overlayImage.setOnClickListener(new ResetClickListener(this));
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlayImage, windowLayoutParams);
        }
    }
    
    /**
     * Chooses the start-up path from the "sourceOfActivity" extra (default 0) and reads "content"
     * into queryText. Types 0 to 2 show a progress overlay, types 1 to 3 disable requestInputFocus
     * and use inputSession, so those need create() to have run. Each type hands the rest to a
     * runnable on a new thread, and any other value does nothing.
     */
    public void handleSourceIntent() {
        sourceType = getIntent().getIntExtra("sourceOfActivity", SEARCH_MODE_INPUT);
        queryText = getIntent().getStringExtra("content");
        if (sourceType == SEARCH_MODE_INPUT) {
            ProgressOverlay.start(activity.getApplicationContext());
            new Thread(new ImeSwitchRunnable(this)).start();
        } else if (sourceType == SEARCH_MODE_RESULT) {
            inputSession.setResetPending(true);
            inputSession.setModeChanged(true);
            ProgressOverlay.start(activity.getApplicationContext());
            inputFocusEnabled = false;
            new Thread(new SearchRunnable(this)).start();
        } else if (sourceType == 2) {
            inputSession.setResetPending(true);
            ProgressOverlay.start(activity.getApplicationContext());
            inputFocusEnabled = false;
            queryText = getIntent().getStringExtra("content");
            // Type 2 also writes the text into the field with the cursor at its end before its
            // runnable starts, so the registered watcher sees this edit.
            inputEdit.setText(queryText);
            inputEdit.setSelection(queryText.length());
            new Thread(new ImeRunnable(this)).start();
        } else if (sourceType == 3) {
            inputSession.setResetPending(true);
            inputSession.setModeChanged(true);
            inputFocusEnabled = false;
            new Thread(new InitRunnable(this)).start();
        }
    }
    
    /**
     * Returns false so long presses are not consumed and the views' other handling continues.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
    
    public void removeFooter() {
        resultList.removeFooterView(footerView);
    }
    
    // Switches the input field to multi-line editing and hides the result list.
    private void enterSearchMode(String s) {
        pauseSearch();
        // The mode is set before the watcher swap, so the next visible alpha in applyAlpha calls
        // enterInputMode rather than this method.
        searchMode = SEARCH_MODE_INPUT;
        // From here edits go to SearchTextWatcher2, which returns to single-line mode once the
        // text is under 8 characters; removing first keeps a watcher from being registered twice.
        inputEdit.removeTextChangedListener(inputWatcher);
        inputEdit.addTextChangedListener(searchWatcher);
        inputEdit.setIsDrawLine(true);
        inputEdit.setSingleLine(false);
        inputEdit.setMaxLines(10);
        // The cursor recorded before the last edit is reapplied after the line settings change.
        inputEdit.setSelection(selectionPosition);
        resultList.setVisibility(View.GONE);
        imeEngine.setEntryFlags(inputEdit, true, true);
    }
    
    private boolean hasResults() {
        return resultList.getCount() > getInitType;
    }
    
    /**
     * Switches back to single-line editing with the other watcher and the theme text colour.
     * searchMode is set first, so the applyAlpha call below does not re-enter this method; text of
     * 24 GBK bytes or more yields alpha 0, and applyAlpha then sends the field straight back to
     * multi-line mode.
     */
    final void enterInputMode(String s) {
        searchMode = SEARCH_MODE_RESULT;
        inputEdit.removeTextChangedListener(searchWatcher);
        inputEdit.addTextChangedListener(inputWatcher);
        ColorResource colorResource = new ColorResource(activity.getApplicationContext(), "localsearch_input_key_text_color_theme");
        inputEdit.setTextColor(colorResource.get());
        inputEdit.setIsDrawLine(false);
        searchButton.setEnabled(true);
        inputEdit.setSingleLine(true);
        inputEdit.setSelection(selectionPosition);
        // Empty text gets full opacity; "hello" (5 bytes) gives 255 - 55 = 200.
        if (s.length() >= 1) {
            applyAlpha(alphaForText(s));
        } else if (s.length() == 0) {
            applyAlpha(255);
        }
        imeEngine.setEntryFlags(inputEdit, false, false);
    }
    
    // Fades the search bar; once fully transparent it switches to multi-line editing.
    void applyAlpha(int alpha) {
        searchButton.setAlpha(alpha);
        if (searchButton.getBackground() != null) {
            searchButton.getBackground().setAlpha(alpha);
        }
        searchButton.postInvalidate();
        mainFormView.postInvalidate();
        if (mainFormView.getBackground() != null) {
            mainFormView.getBackground().setAlpha(alpha);
        }
        inputBarBackground.postInvalidate();
        if (inputBarBackground.getBackground() != null) {
            inputBarBackground.getBackground().setAlpha(alpha);
        }
        if (scrollArrowLayout.getBackground() != null) {
            scrollArrowLayout.getBackground().setAlpha(alpha);
        }
        if (searchBarLayout.getBackground() != null) {
            searchBarLayout.getBackground().setAlpha(alpha);
        }
        searchBarLayout.postInvalidate();
        if (searchBarBackground.getBackground() != null) {
            searchBarBackground.getBackground().setAlpha(alpha);
        }
        searchBarBackground.postInvalidate();
        clearButton.setAlpha(alpha);
        // At 0 both bar buttons are disabled and the clear button hidden; from 1 to 254 the clear
        // button is shown and enabled; at 255 its state is left as it was.
        boolean visible = alpha > 0;
        if (!visible) {
            searchButton.setEnabled(false);
            clearButton.setEnabled(visible);
            clearButton.setVisibility(View.GONE);
            // Only a RESULT-mode controller switches; enterSearchMode sets INPUT, so further zero
            // alphas do not call it again.
            if (searchMode == SEARCH_MODE_RESULT) {
                enterSearchMode(queryText);
            }
        } else {
            searchButton.setVisibility(View.VISIBLE);
            if (alpha < 255) {
                clearButton.setEnabled(visible);
                clearButton.setVisibility(View.VISIBLE);
            }
            // In INPUT mode any visible alpha returns to single-line editing, and enterInputMode
            // then calls this method again with the alpha of queryText.
            if (searchMode == SEARCH_MODE_INPUT) {
                enterInputMode(queryText);
            }
        }
    }
    
    /**
     * Shows the input through inputHelper only while inputFocusEnabled is set; InputTouchListener
     * and mainFormOnClick call it.
     */
    final void requestInputFocus() {
        if (inputFocusEnabled) {
            inputHelper.showInput(inputWrapper, 2);
        }
    }
    
    /**
     * Empty text hides the arrow at once, without the hide animation; otherwise the arrow follows
     * whether the list has rows, animating only when its state changes.
     */
    final void updateListVisibility() {
        if (inputEdit.getText().length() == 0) {
            scrollArrowLayout.setVisibility(View.GONE);
        } else if (hasResults()) {
            showScrollArrow();
        } else {
            hideScrollArrow();
        }
    }
    
    /**
     * Points the engine at the current intent's "trace" extra and clears its input, then posts an
     * empty message for SearchHandler. mIntent must already be set, as showWithIntent does before
     * calling it.
     */
    public void startEngineTrace() {
        com.oblaren.gbime.engine.EngineFacade.setPath(getIntent().getStringExtra("trace"));
        com.oblaren.gbime.engine.EngineFacade.getVersion();
        com.oblaren.gbime.engine.EngineFacade.clearInput();
        uiHandler.sendEmptyMessage(7);
    }
    
    /**
     * Puts the engine's first candidate (what the handwriting trace was recognized as) into the
     * input; nothing when the engine has none.
     */
    final void commitFirstCandidate() {
        String first = com.oblaren.gbime.engine.EngineFacade.getItemAt(0);
        if (first != null) {
            inputWrapper.commitText(first);
        }
    }
    
    public void decreasePendingCount() {
        pendingCount--;
        updateListVisibility();
    }
    
    /**
     * Builds the input chain: a ModeSelector with SearchCallback, a HandwritingSession over it
     * with VoiceResultCallback, and a DummyInputController attaching rootView to that session.
     * rootView and inputEdit come from initUI, so this has to run after it, as create() does.
     */
    private void initInputEngine() {
        inputSession = new com.oblaren.wgim.impl.majin.keyboard.ModeSelector();
        inputSession.setCallback(new SearchCallback(this));
        imeEngine = new com.oblaren.wgim.impl.majin.session.HandwritingSession(inputSession);
        imeEngine.setResultHandler(new VoiceResultCallback(this));
        imeEngine.attach(activity);
        imeEngine.createContentView();
        inputHelper = new com.oblaren.gfw.dummy.DummyInputController();
        inputHelper.attach(rootView, imeEngine);
        inputEdit.setOnTouchListener(new InputTouchListener(this));
    }
    
    /**
     * Gives the same queryText to the adapter's filter and to the searcher before starting the
     * search.
     */
    final void refreshResults() {
        listAdapter.setFilterText(queryText);
        resultSearcher.setQuery(queryText);
        resultSearcher.startSearch();
    }
    
    final void pauseSearch() {
        resultSearcher.stopSearch();
    }
    
    /**
     * The searcher is handed uiHandler, which the constructor builds, and resultItems is emptied
     * for the new searcher.
     */
    private void initSearchManager() {
        resultSearcher = new SearchController(activity, uiHandler);
        resultItems.clear();
    }
    
    private void releaseSearchManager() {
        resultSearcher.trash();
    }
    
    /**
     * Removes both watchers, since either may be the one registered, before dropping the adapters
     * and watchers.
     */
    private void clearReferences() {
        inputEdit.removeTextChangedListener(inputWatcher);
        inputEdit.removeTextChangedListener(searchWatcher);
        resultItems = null;
        listAdapter = null;
        cacheHolder = null;
        searchHistory = null;
        loadingAnimation = null;
        inputWatcher = null;
        searchWatcher = null;
    }
    
    /**
     * Restarts the field's input connection and pauses the engine's current input; onListScroll
     * calls it on every scroll.
     */
    private void resetInput() {
        inputWrapper.onRestartInput();
        imeEngine.pauseCurrent();
    }
    
    /**
     * When i reaches the second-to-last visible row, selects the row two below the first visible
     * one: rows 5 to 10 visible and i = 9 selects row 7. Input is reset on every call.
     */
    public void onListScroll(int i, int j) {
        if (i >= resultList.getLastVisiblePosition() - 1) {
            resultList.setSelection(resultList.getFirstVisiblePosition() + 2);
        }
        resetInput();
    }
    
    /**
     * Returns null while the panel is not shown. If the keyboard view is a third or more of the
     * content height (480 of 1200 px = 0.4), the rect is the keyboard's screen bounds when
     * isEnableOnKeyboard is set, else empty. Below that (300 of 1200 = 0.25) it is the result
     * list's bounds, narrowed by the arrow's width while the arrow is visible. Right and bottom
     * are inclusive, hence the -1.
     */
    public Rect getVisibleRect() {
        if (isShown()) {
            boolean themeData = themeSettings.isEnableOnKeyboard();
            View keyboardView = imeEngine.getFrameworkView();
            int top = mContentView.getMeasuredHeight();
            if ((float)keyboardView.getMeasuredHeight() / top >= 0.33F) {
                if (themeData) {
                    keyboardView.getLocationOnScreen(locationBuffer);
                    visibleRect.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + keyboardView.getWidth() - 1, locationBuffer[1] + keyboardView.getHeight() - 1);
                } else {
                    visibleRect.set(0, 0, 0, 0);
                }
            } else {
                resultList.getLocationOnScreen(locationBuffer);
                if (scrollArrowLayout.getVisibility() == View.VISIBLE) {
                    visibleRect.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + resultList.getWidth() - scrollArrowLayout.getWidth() - 1, locationBuffer[1] + resultList.getHeight() - 1);
                } else {
                    visibleRect.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + resultList.getWidth() - 1, locationBuffer[1] + resultList.getHeight() - 1);
                }
            }
            return visibleRect;
        }
        return null;
    }
    
    /**
     * Passes the text to ImeSession.addPhrase first, then starts the web search with it.
     */
    public void startWebSearch(String s, boolean fromButton) {
        com.oblaren.gbime.engine.ImeSession.addPhrase(s);
        SearchUtils.startWinguoWebSearch(activity, s);
    }
    
    /**
     * Looks up a themed drawable by resource name and sets it as the view's background.
     */
    private void setThemedBackground(View view, String s) {
        view.setBackgroundDrawable(new WeakDrawableResource(activity, s, false).getDrawable());
    }
    
    /**
     * Animates only on an actual change from hidden to visible, so repeated calls do not restart
     * the animation.
     */
    private void showScrollArrow() {
        if (scrollArrowLayout.getVisibility() != View.VISIBLE) {
            scrollArrowLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.localsearch_scrollarrow_layout_show));
            scrollArrowLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * True only when s holds something besides spaces and line breaks: a string of only spaces and
     * newlines gives false, while a tab or a letter gives true.
     */
    final boolean strIsValid(String s) {
        return s != null && s.length() != 0 && new String(s).replace(" ", "").replace("\n", "").length() > 0;
    }
    
    /**
     * Like showScrollArrow, animates only when the arrow is actually visible.
     */
    private void hideScrollArrow() {
        if (scrollArrowLayout.getVisibility() == View.VISIBLE) {
            scrollArrowLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.localsearch_scrollarrow_layout_hide));
            scrollArrowLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Picks one of two confirm dialogs by the memo desktop count: under 2, OK and cancel go to the
     * SaveMemo listener pair; at 2 or more, OK goes to OpenMemoActivityListener and cancel to
     * DismissClickListener.
     */
    final void showClearConfirmDialog() {
        if (MemoInfoHelper.getMemoInfoDesktopCount(context) < 2) {
            ConfirmDialog dialog = new ConfirmDialog(context, R.style.customConfirmDialog, 2131429038, R.string.common_ok, R.string.common_cancel);
            dialog.setOkClickListener(new SaveMemoShowListener(this, dialog));
            dialog.setCancelClickListener(new SaveMemoHideListener(this, dialog));
            dialog.show();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(context, R.style.customConfirmDialog, 2131429039, R.string.common_ok, R.string.common_cancel);
            dialog.setOkClickListener(new OpenMemoActivityListener(this, dialog));
            dialog.setCancelClickListener(new DismissClickListener(this, dialog));
            dialog.show();
        }
    }
    
    /**
     * The flag is written with commit() before the overlay is tried, so the guide is attempted
     * only on the first call, even if its bitmap then fails to load.
     */
    final void checkFirstStart() {
        SharedPreferences preferences = activity.getPreferences(0);
        boolean firstStart = preferences.getBoolean("the_first_start", true);
        if (firstStart) {
            preferences.edit().putBoolean("the_first_start", false).commit();
            showOverlay();
        }
    }
    
    /**
     * 移除覆盖图层
     */
    final void removeOverlay() {
        // windowManager is set whenever overlayImage is, in showOverlay; each reference is nulled
        // after release, so a second call finds nothing to do.
        if (overlayImage != null) {
            windowManager.removeView(overlayImage);
            overlayImage.setImageDrawable(null);
            overlayImage = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.trash();
            overlayBitmap = null;
        }
    }
    
    /**
     * 动画形式显示搜索界面
     * @param intent
     */
    public void showWithIntent(Intent intent) {
        // create() runs only on the first show.
        if (!created) {
            create();
            created = true;
        }
        // The animation and its listener are built on first use and reused afterwards.
        if (enterAnimation == null) {
            enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.localsearch_enter_animation);
            enterAnimation.setAnimationListener(new ShowAnimationListener(this));
        }
        // Stored before startEngineTrace, which reads it.
        mIntent = intent;
        if (isShown()) {
            startEngineTrace();
        } else {
            // On a fresh show the field is cleared (the view argument is ignored) and the clear
            // button made visible before the panel becomes visible and animates in.
            localsearchDeleteAllBtnOnClick(null);
            clearButton.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.VISIBLE);
            mContentView.startAnimation(enterAnimation);
        }
    }

  /**
   * 隐藏
   */
    public void hide() {
        if (exitAnimation == null) {
            exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.localsearch_exit_animation);
            exitAnimation.setAnimationListener(new HideAnimationListener(this));
        }
        if (parentView != null) {
            parentView.setVisibility(View.VISIBLE);
        }

        mContentView.startAnimation(exitAnimation);
    }
    
    /**
     * Stores defaults and references only; views, engines and the searcher are bound in create().
     * The watchers and uiHandler are built here, so they exist before initUI and initSearchManager
     * use them.
     */
    public LocalSearchController(Activity activity, ViewGroup contentView, View parent) {
        this.context = null;
        this.inputEdit = null;
        this.searchButton = null;
        this.resultList = null;
        this.scrollArrowLayout = null;
        this.footerView = null;
        this.inputBarBackground = null;
        this.cacheHolder = null;
        this.searchBarBackground = null;
        this.searchBarLayout = null;
        this.mainFormView = null;
        this.queryText = "";
        // Starting in RESULT means the applyAlpha(255) in create() changes no mode.
        this.searchMode = SEARCH_MODE_RESULT;
        this.resultItems = new ArrayList();
        this.listAdapter = null;
        this.searchHistory = null;
        this.clearButton = null;
        this.sourceType = startStatus;
        this.destroyed = false;
        this.inputFocusEnabled = true;
        this.pendingInit = false;
        this.inputHelper = null;
        this.inputWrapper = null;
        this.inputSession = null;
        this.imeEngine = null;
        this.shouldChangeAlpha = true;
        this.initialized = false;
        this.mDensity = 0.0F;
        this.savedIndex = 0;
        this.selectionPosition = 0;
        this.lineLimit = 23;
        this.lastEventTime = 0L;
        this.firstRun = true;
        this.mUri = null;
        this.deferredHandler = new DeferredHandler();
        this.loading = false;
        this.loaderThread = null;
        this.loadingAnimation = null;
        this.inputWatcher = new SearchTextWatcher3(this);
        this.pendingCount = 0;
        this.uiHandler = new SearchHandler(this);
        this.searchWatcher = new SearchTextWatcher2(this);
        this.upClickListener = new ScrollUpListener(this);
        this.downClickListener = new ScrollDownListener(this);
        this.windowManager = null;
        this.placeholderView = null;
        this.overlayImage = null;
        this.overlayBitmap = null;
        this.settingsListener = new HardwareSettingsListener(this);
        this.visibleRect = new Rect();
        this.locationBuffer = new int[2];
        this.mContentView = contentView;
        this.activity = activity;
        context = this.activity;
        parentView = parent;
    }
    
    /**
     * Order matters: updateDensity runs before any edit can reach SearchTextWatcher2, initUI binds
     * the views before applyAlpha and the layout animation touch them, and initInputEngine runs
     * last because it needs rootView and inputEdit. A non-empty queryText is written into the
     * field, cursor at its end, before the input engine exists.
     */
    public void create() {
        LocalSearchConfig.load(activity.getResources());
        listAdapter = new SearchResultAdapter(context, this);
        themeSettings = new HandwritingSettings(this.activity);
        themeSettings.addListener(settingsListener);
        pendingText = new String();
        mUri = Uri.parse(GBManifestConfig.getMetaDataValue(this.activity, "GBMemoInfoProviderURI"));
        updateDensity();
        initUI();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.localsearch_result_animation);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // Order 0 is LayoutAnimationController.ORDER_NORMAL; each row starts 0.1 of the
        // animation's duration after the one before.
        controller.setOrder(startStatus);
        controller.setDelay(0.1F);
        resultList.setLayoutAnimation(controller);
        applyAlpha(255);
        initSearchManager();
        if (queryText != null && queryText.length() > 0) {
            inputEdit.setText(queryText);
            inputEdit.setSelection(queryText.length());
        }
        initInputEngine();
    }
    
    /**
     * Binds each view from mContentView, applies theme drawables and colours by name, and wires
     * the listeners. The list starts on cacheHolder, built over a cursor on
     * RecordsContract.CONTENT_URI, with the footer attached; attachAdapter later swaps in
     * listAdapter.
     */
    public void initUI() {
        footerView = activity.getLayoutInflater().inflate(R.layout.localsearch_list_footer, null);
        footerView.setOnClickListener(this);
        // mContentView has to be a WGDummyIMRootView, or this cast throws ClassCastException.
        rootView = (WGDummyIMRootView)mContentView;
        setThemedBackground(rootView, "localsearch_result_item_bg_normal_theme");
        mainFormView = mContentView.findViewById(R.id.mainform);
        mainFormView.setOnClickListener(this);
        // Colour 0 is fully transparent, so the main form starts with a see-through background.
        mainFormView.setBackgroundColor(startStatus);
        searchBarLayout = mContentView.findViewById(R.id.localsearch_searchbar_linear_layout);
        setThemedBackground(searchBarLayout, "localsearch_search_bar_linearlayout_bg");
        searchBarBackground = mContentView.findViewById(R.id.localsearch_searchbar_layout);
        setThemedBackground(searchBarBackground, "localsearch_search_bar_bg_theme");
        searchButton = (HighLightImageButton)mContentView.findViewById(R.id.img_search_btn);
        searchButton.setEnabled(true);
        searchButton.setOnClickListener(this);
        WeakDrawableResource resource = new WeakDrawableResource(activity, "localsearch_search_btn_icon");
        searchButton.setImageDrawable(resource.getDrawable());
        setThemedBackground(searchButton, "localsearch_search_btn_bg_theme");
        inputEdit = (WGDummyInputEdit)mContentView.findViewById(R.id.input_editText);
        inputEdit.setVisibility(View.VISIBLE);
        // Boolean.valueOf yields true only for "true" in any letter case; a missing or other theme
        // string yields false.
        shouldChangeAlpha = Boolean.valueOf(ThemeResources.getInstance().getString("localsearch_config_should_alpheChanage_theme"));
        inputEdit.addTextChangedListener(inputWatcher);
        ColorResource hintTextColor = new ColorResource(activity.getApplicationContext(), "localsearch_input_editText_hinttext_color_theme");
        inputEdit.setHintTextColor(hintTextColor.get());
        // Created after inputEdit is bound, since it wraps that field.
        inputWrapper = new com.oblaren.gfw.dummy.DummyInputConnection(inputEdit);
        ColorResource colorResource = new ColorResource(activity.getApplicationContext(), "localsearch_input_key_text_color_theme");
        inputEdit.setTextColor(colorResource.get());
        inputEdit.setOnKeyListener(new EnterKeyListener2(this));
        inputBarBackground = mContentView.findViewById(R.id.input_container);
        setThemedBackground(inputBarBackground, "localsearch_bar_inputedittext_bg_theme");
        resultList = (MyListView)mContentView.findViewById(R.id.myListView);
        WeakDrawableResource result = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_result_item_divider_theme");
        resultList.setDivider(result.getDrawable());
        scrollArrowLayout = (MyLinearLayout)mContentView.findViewById(R.id.msoft_scrollarrow_linearlayout);
        scrollArrowLayout.setListView(resultList);
        setThemedBackground(scrollArrowLayout, "localsearch_scroll_arrow_theme");
        clearButton = (ImageButton)mContentView.findViewById(R.id.localsearch_delete_all_imagebtn);
        clearButton.setOnClickListener(this);
        // Starts hidden; applyAlpha shows it for alphas from 1 to 254, and showWithIntent shows it
        // on each fresh show.
        clearButton.setVisibility(View.GONE);
        WeakDrawableResource deleteAllResource = new WeakDrawableResource(activity.getApplicationContext(), "localsearch_delete_all_theme");
        clearButton.setImageDrawable(deleteAllResource.getDrawable());
        resultList.setOnScrollListener(new ListScrollListener(this));
        cacheHolder = new SearchResultAdapter2(activity, activity.getContentResolver().query(RecordsContract.CONTENT_URI, null, null, null, null), this);
        // The footer is attached before the adapter is set; attachAdapter removes it again.
        resultList.addFooterView(footerView);
        resultList.setAdapter(cacheHolder);
        resultList.setOnItemClickListener(cacheHolder);
    }
    
    /**
     * False until create() has run, whatever the view's own state.
     */
    public boolean isShown() {
        return (created && mContentView.isShown());
    }
    
    /**
     * The view argument is ignored, so showWithIntent can pass null; clearing the text fires
     * whichever watcher is registered.
     */
    public void localsearchDeleteAllBtnOnClick(View view) {
        inputEdit.setText("");
        imeEngine.pauseCurrent();
    }
    
    /**
     * Only in RESULT (single-line) mode does a tap on the main form ask for the input.
     */
    public void mainFormOnClick(View view) {
        if (searchMode == SEARCH_MODE_RESULT) {
            requestInputFocus();
        }
    }
    
    /**
     * Only the matching request code with RESULT_OK is used; a non-null "result" string is
     * committed into the field through the input connection.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 10486272) && (resultCode == Activity.RESULT_OK)) {
            String msg = data.getStringExtra("result");
            if (msg != null) {
                inputWrapper.commitText(msg);
            }
        }
    }
    
    /**
     * destroyed is set first and the references are always dropped at the end, but the teardown
     * between runs only if create() did. The list loses its footer and adapter before cacheHolder
     * is recycled. The engine's result handler and the session's callback are cleared before each
     * is released, and the user dictionary is saved last.
     */
    public void onDestroy() {
        destroyed = true;
        if (created) {
            pauseSearch();
            resultList.removeFooterView(footerView);
            resultList.setAdapter(null);
            if (cacheHolder != null) {
                cacheHolder.recycle();
            }
            if (listAdapter != null) {
                listAdapter.clearResults();
                listAdapter.unregisterPackageReceiver();
            }
            releaseSearchManager();
            clearReferences();
            themeSettings.removeListener(settingsListener);
            imeEngine.finishInput();
            imeEngine.clearViews();
            imeEngine.setResultHandler((com.oblaren.wgim.framework.lolila.controller.ResultListener)null);
            imeEngine.stop();
            imeEngine.destroy();
            imeEngine = null;
            inputSession.setCallback((com.oblaren.wgim.impl.majin.keyboard.ModeListener)null);
            inputSession = null;
            inputHelper.hideInput();
            inputHelper.destroy();
            com.oblaren.gbime.engine.ImeSession.saveUserDict();
        }
        mContentView = null;
        activity = null;
        context = null;
        parentView = null;
    }
    
    /**
     * One-time swap from cacheHolder to listAdapter: the footer is removed, listAdapter takes item
     * clicks and long clicks, and the list stops taking focus; later calls do nothing.
     */
    void attachAdapter() {
        if (!initialized) {
            initialized = true;
            removeFooter();
            resultList.setAdapter(listAdapter);
            resultList.setOnItemClickListener(listAdapter);
            resultList.setFocusable(false);
            resultList.setOnItemLongClickListener(listAdapter);
        }
    }
}
