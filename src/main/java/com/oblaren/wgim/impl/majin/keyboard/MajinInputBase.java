package com.oblaren.wgim.impl.majin.keyboard;

import android.view.View;
import android.widget.TextView;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.IndexCandidateGenerator;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;
import com.oblaren.wgim.framework.lolila.controller2.PageController;
import com.oblaren.wgim.framework.lolila.controller.ControllerHost;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;
import com.oblaren.wgim.utils.widget.KeyPredicate;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.view.ButtonGrid;
import com.oblaren.wgim.utils.view.IndexedStringListener;
import com.oblaren.wgim.utils.view.OnItemClickListener;
import com.oblaren.wgim.utils.view.OnRefreshListener;
import com.oblaren.wgim.utils.view.combo.ComboEventListener;

/**
 * Base keyboard page. It wires one fixed set of listeners into the candidate bar on every resume
 * and tracks inputState: 0 before the first show, 1 idle, 2 after a commit, 3 after a candidate
 * refresh or a session clear.
 */
public abstract class MajinInputBase extends PageController {
     /**
      * Static, so it is shared by every page instance; the settings key sets it to true.
      */
     protected static boolean sSettingsChanged = false;

    /**
     * Static, so it is shared by every page; it stores a getName() value that the back key passes
     * to setComposingText.
     */
    protected static String sLastPageName = "";

    /**
     * 键事件响应
     */
    private final KeyListener keyListener = new MajinKeyListener(this);

    /**
     * 触屏按键( Hold+Click)响应
     */
    private final KeyPredicate touchListener = new KeyTouchListener(this);

    private final ItemClickListener commitListener = new ComposeActionListener(this);

    private View.OnClickListener clickListener = new TextClickListener(this);

    /**
     * Listener for handling candidate selection.
     */
    private final ItemClickListener inputListener = new InputCommitListener(this);

    /**
     * Listener for handling candidate long clicks.
     */
    private final ItemPredicate doneListener = new InputDoneListener(this);

    private final KeyListener extraKeyListener = new ExtraKeyListener(this);

    private final ComboEventListener comboListener = new ComboListener(this);
    private final IndexedStringListener syllListener = new ModeSelectListener(this);

    /**
     * Listener for handling Syllable List touch.
     */
    private final OnItemClickListener syllClickListener = new SyllClickListener(this);

    private final SettingsListener hwSettingsListener = new HwSettingsListener(this);

    /**
     * Listener for handling candidate Page event.
     */
    private final OnRefreshListener candidatePageListener = new CandidatePageListener(this);

    /**
     * Keyboard Style.
     */
    private final KeyboardStyle setupModel;

    /**
     * Only its isReady() result is read here; it gates the candidate refresh at the end of
     * onResume.
     */
    private final KeyHandler settings;

    /**
     * Null until createView runs, and set back to null in onDestroy.
     */
    private ButtonGrid candidateView = null;

    /**
     * Candidate bar being controlled.
     */
    final ImePanelManager candidateBar;

    /**
     * User settings for handwriting behaviors.
     */
    HandwritingSettings hwSettings = null;

    /**
     * Current input state.
     */
    int inputState = 0;

    /**
     * Construct keyboard input with specified engine layout.
     */
    public MajinInputBase(String name, KeyboardStyle setup, ImePanelManager candidates, KeyHandler settings) {
        super(name);

        setupModel = setup;
        candidateBar = candidates;
        this.settings = settings;
    }

    /**
     * Override to respond to activation status.
     */
    @Override
    public final boolean isActive() {
        // Valid only between onSessionAttached and onDestroy, the span in which hwSettings is
        // non-null.
        return hwSettings.isEnableOnKeyboard();
    }

    protected final ImePanelManager getCandidateBar() {
        return candidateBar;
    }

    /** Create view for display candidates. */
    protected abstract ButtonGrid createCandidateView(KeyboardStyle setup);

    /** Override to handle text view click. */
    protected void onTextViewClicked(TextView view) {

    }

    /** Override to respond to controller session attached. */
    @Override
    protected void onSessionAttached(ControllerHost session) {
        // The listener added here is removed in onDestroy; keep the two paired.
        hwSettings = new HandwritingSettings(session.getContext());
        hwSettings.addListener(hwSettingsListener);
    }

    /** Override to handle candidate selection. */
    protected void commitText(SizedItem item) {
        try {
            candidateBar.collapseCandidateCombo();
            String text = item.getText();

            commitText(text);

            // The committed word seeds association, and a new native generator supplies follow-up
            // candidates; state 2 marks that phase.
            ImeSession.setAssocWord(text, true);
            candidateBar.setCandidatePageManager(new NativeCandidateGenerator());
            inputState = 2;
        } catch (Exception e) {
            // A failure here is only logged, and inputState keeps its old value because the
            // assignment comes last.
            e.printStackTrace();
        }
    }

    /** Override to respond to handwriting key click. */
    protected void onKeyEvent(KeyEntry key) {

    }

    /** Override to respond to controller start. */
    @Override
    public void onResume() {
        /* Reset candidate view properties. */
        candidateBar.setToolbarKeyClickListener(extraKeyListener);
        // Every listener is set again on each resume, so after resume the bar's callbacks always
        // point at this page.
        candidateBar.setCandidateItemClickListener(inputListener);
        candidateBar.setCandidateItemLongClickListener(doneListener);
        candidateBar.setOnCandidatePageChangeListener(candidatePageListener);
        candidateBar.setCandidateEventListener(comboListener);
        candidateBar.setOnSyllListItemClickListener(syllClickListener);
        candidateBar.ignoreItemClick(commitListener);
        candidateBar.setInputBarClickListener(clickListener);
        candidateBar.setKeyClickListener(keyListener);
        candidateBar.setKeyboardKeyLongClickListener(touchListener);
        candidateBar.setModePopupListener(syllListener);
        // This is null unless createView has already run.
        candidateBar.setKeyboardLayout(candidateView);

        // Defaults are restored before the combo is shown and any open menu is dismissed.
        candidateBar.restoreCandidateDefaults();
        candidateBar.showCandidateCombo();
        candidateBar.dismissMenu();

        /* Check for candidates to show. */
        if (settings.isReady()) refreshCandidates(false);
        
    }

    /** Override to respond to controller stop. */
    @Override
    public void onPause() {
        super.onPause();
        candidateBar.dismissMenu();
    }

    @Override
    public void onShow() {
        /* Hide candidate list. */
        candidateBar.hideSingleLineCandidates();
        // The combo is shown, then collapsed, and the engine input is cleared, so every show
        // starts in idle state 1.
        candidateBar.showCandidateCombo();

        candidateBar.collapseCandidateCombo();
        ImeSession.clearAllInput();

        setIdleState();
    }

    /** Refresh candidates and replace the composing text with the first one. */
    @Override
    public void onCancel() {
        // The composing text is replaced only when EngineFacade is non-empty; otherwise the
        // session is cleared.
        refreshCandidates(true);
    }

    /** Override to respond to candidate long click. */
    protected void onInputDone(SizedItem selected) {

    }

    /** Override to respond to additional key click. */
    protected void onUnhandledKey(KeyEntry key) {

    }

    @Override
    public void onDestroy() {
        // The listener is removed before the reference is dropped, because removal needs the
        // instance.
        hwSettings.removeListener(hwSettingsListener);
        hwSettings = null;
        if (candidateView != null) {
            candidateView.clearRows();
            candidateView = null;
        }
    }

    protected void onBeforeShow() {

    }

    protected void onAfterHide() {

    }

    protected void onInputReset() {

    }

    protected void onCommitAfter(SizedItem selected) {
    }

    /** Create view to be managed as controller's root view. */
    @Override
    protected final View createView() {
        // The candidate view must exist before the bar's view is returned; onResume later gives it
        // to the bar as the keyboard layout.
        candidateView = createCandidateView(setupModel);
        return candidateBar.getControllerView();
    }

    /** Clear engine status. */
    private final void finishSession() {
        ImeSession.clearAllInput();
        // State 3 after a clear means the next refresh finishes any composing text first.
        inputState = 3;
    }

    private final void setIdleState() {
        // In idle state 1, a candidate click selects into EngineFacade instead of committing.
        inputState = 1;
    }

    /** Handle candidate selection according to the current input state. */
    boolean handleCommitKey(SizedItem item) {
        // Returns true only in state 2, where the item is committed here. In state 1 the pool
        // selection is made but false is returned, so callers still run their fallback.
        boolean handled = false;
        switch (inputState) {
        case 1:
            EngineFacade.setMode(item.getPosition());
            break;
        case 2:
            // This repeats commitText(SizedItem) without its try/catch; the state stays 2.
            getCandidateBar().collapseCandidateCombo();
            String text = item.getText();

            commitText(text);

            ImeSession.setAssocWord(text, true);
            candidateBar.setCandidatePageManager(new NativeCandidateGenerator());
            inputState = 2;
            handled = true;
            break;
        default:
            break;
        }
        return handled;
    }

    /** Whether the key with this code is held down on this page's keyboard. */
    final boolean isKeyPending(int keyCode) {
        final android.graphics.Rect bounds = new android.graphics.Rect();
        if (candidateView == null || !candidateView.getKeyBounds(keyCode, bounds)) return false;
        final KeyEntry key = candidateView.getItemAt(bounds.centerX(), bounds.centerY());
        return key != null && key.isPressed();
    }

    /** Check functional command key click. */
    final boolean handleFunctionKey(int keyCode) {
        // Returns false in every case except keys 32769/32771 in state 2, where the first
        // candidate is committed.
        switch (keyCode) {
        case 32769:
        case 32771:
            // In state 3 these keys only move to state 2; a second press then commits.
            if (inputState == 2) {
                // Assumes the bar holds at least one candidate.
                SizedItem item = candidateBar.getCandidateItem(0);
                String text = item.getText();

                commitText(text);

                ImeSession.setAssocWord(text, true);
                candidateBar.setCandidatePageManager(new NativeCandidateGenerator());
                return true;
            } else if (inputState == 3) {
                inputState = 2;
            }
            break;
        case 32770:
            // From states 2 and 3 this key shows the combo and returns to idle; state 0 is left
            // unchanged.
            if (inputState != 1) {
                if (inputState == 2) {
                    candidateBar.showCandidateCombo();
                    setIdleState();
                } else if (inputState == 3) {
                    candidateBar.showCandidateCombo();
                    setIdleState();
                }
            }
            break;
        default:
            // For any other key, idle state first finishes the composing text; states 2 and 3 only
            // return to idle; state 0 is left unchanged.
            if (inputState == 1) {
                finishComposingText();
                setIdleState();
            } else if (inputState != 0) {
                setIdleState();
            }
        }
        return false;
    }

    /** Update candidate view. */
    private final void refreshCandidates(boolean commit) {
        // State 3 means an earlier refresh set composing text, which is finished before the
        // candidates are replaced.
        if (inputState == 3) {
            finishComposingText();
        }

        /* Check candidate count. */
        int count = EngineFacade.getCount();
        if (count > 0) {
            // For the page named "0x1002", the pool feeds the single-line list, while its first
            // item seeds association for the main list.
            if (getName().equals("0x1002")) {
                candidateBar.setSingleLineCandidatePageManager(new IndexCandidateGenerator());
                ImeSession.setAssocWord(EngineFacade.getItemAt(0), true);
                candidateBar.setCandidatePageManager(new NativeCandidateGenerator());
            } else {
                candidateBar.setCandidatePageManager(new IndexCandidateGenerator());
            }
            if (commit) replaceText(EngineFacade.getItemAt(0));
            // State 3 is set whether or not the text was replaced.
            inputState = 3;
        } else {
            /* Reset input and candidates. */
            finishSession();
        }
    }
    
}
