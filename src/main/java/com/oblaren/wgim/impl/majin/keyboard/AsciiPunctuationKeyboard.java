/*
 * Builds a four-row symbol keyboard grid and feeds its key presses into the input session. Two
 * flags, composing and candidateMode, decide what the delete, space and return keys do.
 * createCandidateView must run before onResume, because onResume repaints the shift, previous and
 * next keys, and only createCandidateView creates them. Both key handlers first pass the code
 * through handleEditKey, and only the codes it does not consume reach their switch. onCancel sets
 * both flags, while onResume and the edit keys clear them; the inherited sSettingsChanged flag
 * decides whether a typed symbol is followed by sLastPageName.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;
import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;
import com.oblaren.wgim.utils.view.ButtonGrid;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.widget.TextItem;
import com.oblaren.wgim.utils.widget.TextNode;

/**
 * Keeps its key references in instance fields, except the caption key, which is held in a static
 * field shared by all instances.
 */
public class AsciiPunctuationKeyboard extends MajinInputBase 
{
  public AsciiPunctuationKeyboard(
      String name, KeyboardStyle style, ImePanelManager panelManager, KeyHandler keyHandler) 
  {
    super(name, style, panelManager, keyHandler);
  } 
  
  @Override
  protected final ButtonGrid createCandidateView(KeyboardStyle settings)
  {
    // With assertions disabled, a null style fails at settings.keyboardWidth with NullPointerException
    // instead.
    assert(settings != null);
    
    // The context is used only to look up the bottom-row captions by resource name.
    Context context = getSession().getContext();
    
    ButtonGrid layout = new ButtonGrid();
    
    layout.setWidth(settings.keyboardWidth);
    layout.setHeight(settings.keyboardHeight);

    // Rows one to three each get ten keys weighted by symbolKeyWidthScale, so their key widths
    // line up: row one has ten symbols; row two has the previous key, eight symbols and shift; row
    // three has the next key, eight symbols and delete.
    layout.addRow();
    // tildeKey is assigned inside this first call because the following keys of the row pass it to
    // createSpecialKey.
    layout.addWeightedItem(tildeKey = KeyViewFactory.createSpecialKey(settings, "~", (TextNode)null, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "`", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "@", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "#", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "%", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "^", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "&", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "*", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "()", tildeKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u2013", tildeKey, 53249), settings.symbolKeyWidthScale);

    layout.addRow();
    
    // spaceModeKey is kept in a field so updateModeKeys can disable and repaint it on each resume.
    spaceModeKey = KeyViewFactory.createDrawableKey(settings,
        new DrawableArray(settings.symbolPrevIcon, settings.symbolPrevIcon, settings.candPrevDisableIcon), 32776); 
    layout.addWeightedItem(spaceModeKey, settings.symbolKeyWidthScale);
    spaceModeKey.setDrawables(settings.functionKeyBgSelectorAlt);
    // This follows the pattern of row one: commaKey is assigned inside the call and then passed to
    // the seven symbol keys after it.
    layout.addWeightedItem(commaKey = KeyViewFactory.createSpecialKey(settings, ",", (TextNode)null, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, ".", commaKey, 53249), settings.symbolKeyWidthScale);    
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "?", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "!", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, ":", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, ";", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "'", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "+", commaKey, 53249), settings.symbolKeyWidthScale);
        
    // The shift key's check state mirrors sSettingsChanged; onKeyEvent flips that flag on code
    // 32786, and refreshShiftKey repaints the key.
    shiftKey = KeyViewFactory.createDrawableKey(settings,
        new DrawableArray(settings.lockIcon, settings.lockIcon, null, null, 
            settings.unlockIcon, settings.unlockIcon), 32786);
    layout.addWeightedItem(shiftKey, settings.symbolKeyWidthScale);
    shiftKey.setCheckable(sSettingsChanged);
    
    layout.addRow();

    // returnModeKey carries code 32777, the "group next" case in onKeyEvent, and updateModeKeys
    // enables it on resume.
    returnModeKey = KeyViewFactory.createDrawableKey(settings,
        new DrawableArray(settings.symbolNextIcon, settings.symbolNextIcon, settings.candNextDisableIcon), 32777);
    layout.addWeightedItem(returnModeKey, settings.symbolKeyWidthScale);
    returnModeKey.setDrawables(settings.functionKeyBgSelectorAlt);
    
    // quoteKey must be assigned before the remaining keys of this row, which pass it to
    // createSpecialKey.
    layout.addWeightedItem(quoteKey = KeyViewFactory.createSpecialKey(settings, "\u201c\u201d", (TextNode)null, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "/", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u2014", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u3001", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\uffe5", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "=", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "_", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u2026", quoteKey, 53249), settings.symbolKeyWidthScale);
    // The delete key uses code 32770, which handleEditKey consumes before either switch sees it.
    layout.addWeightedItem(KeyViewFactory.createImageKey(settings, settings.candDeleteIcon, 32770), settings.symbolKeyWidthScale);
    
    // The bottom row holds seven fixed-size keys, followed by the share key as the only weighted
    // item, weighted by shareKeyWidthScale.
    layout.addRow();
    {
      layout.addFixedItem(KeyViewFactory.createImageKey(settings, settings.voiceIconSelected, 32774));
        // modeCaption is static, so sendKeyCode reaches the caption of whichever instance built
        // its grid most recently.
        modeCaption = KeyViewFactory.createDualLabelKey(settings, 
          GBResourceUtils.getString(context, "majin_py_mode_caption"), GBResourceUtils.getString(context, "majin_hw_mode_caption"), 
          0, 8200);
      layout.addFixedItem(modeCaption);
      layout.addFixedItem(KeyViewFactory.createTextKey(settings, 
          GBResourceUtils.getString(context, "majin_abc_mode_caption"), settings.functionTextColorNormal, 12289));
      
      layout.addFixedItem(KeyViewFactory.createImageKey(settings, settings.functionIcon, 32784));
      // Code 32769 on this space-icon key and code 32771 on the return key below are handled in
      // handleEditKey.
      layout.addFixedItem(KeyViewFactory.createImageKey(settings, settings.spaceIconSelected, 32769));
      final StackLayout modeKey = KeyViewFactory.createActiveLabelKey(settings, 
          GBResourceUtils.getString(context, "majin_sym_mode_caption_number"), 
          GBResourceUtils.getString(context, "majin_input_mode_more"), 8209);
      modeKey.setDrawables(settings.functionKeyBgSelectorAlt); 
      layout.addFixedItem(modeKey);
      modeKey.enable(false);
      layout.addFixedItem(KeyViewFactory.createImageKey(settings, settings.returnIcon, 32771));

      layout.addWeightedItem(KeyViewFactory.createIconKey(settings, 
          settings.shareIcon, 32772), settings.shareKeyWidthScale);
    }

    // Paddings and spacings are set only after every row exists, and layoutGrid is called last of
    // all.
    layout.setHorContentPadding(settings.horContentPadding);
    layout.setVerContentPadding(settings.verContentPadding);
    layout.setHorSpacing(settings.keyMargin);
    layout.setVerSpacing(settings.rowMargin);

    layout.layoutGrid();

    return layout;
  }

  @Override
  protected final void onKeyEvent(KeyEntry key) 
  {
    // When handleEditKey returns false, it has already left candidate mode before this switch sees
    // the code.
    if (!handleEditKey(key.getKeyCode())) 
    {
      switch (key.getKeyCode()) 
      {
      case 32786: // shift key
        sSettingsChanged = (!sSettingsChanged);
        refreshShiftKey();
        break;
      case 32777: // group next
        // Records this keyboard's name on EmoticonKeyPanel, then sets the literal string as
        // composing text.
        EmoticonKeyPanel.setPendingText(getName());
        setComposingText("0x4005");
        break;
      case 53249: // text key
        commitText(((TextNode)key).getText());
        // With sSettingsChanged set and a non-null sLastPageName, the committed symbol is followed
        // by that name as composing text; otherwise only the symbol is committed.
        if ((sSettingsChanged) &&(sLastPageName!=null)) {
          setComposingText(sLastPageName);
        }
        break;
      }
    }
  }

  @Override
  protected final void onUnhandledKey(KeyEntry key) 
  {
    if (!handleEditKey(key.getKeyCode())) 
    {
      // This switch handles fewer codes than onKeyEvent: only text keys commit, so shift and
      // group-next codes are ignored here.
      switch (key.getKeyCode()) 
      {
      case 53249: // text key
        commitText(((TextNode)key).getText());
        break;
      default:
        break;
      }
    }
  }

  @Override
  protected void commitText(SizedItem word) 
  {
    // In candidate mode the base class commits the whole item; otherwise only its text goes
    // through the text overload, which skips the base handling.
    if (candidateMode) {
      super.commitText(word);
      return;
    }
    commitText(word.getText());
  }
  
  /**
   * Disables the previous key, enables the next key and asks the candidate bar to repaint both;
   * both fields must already be set by createCandidateView.
   */
  private final void updateModeKeys() {
    spaceModeKey.enable(false);
    returnModeKey.enable(true);
    getCandidateBar().refreshKey(spaceModeKey);
    getCandidateBar().refreshKey(returnModeKey);
  }
  
  @Override
  public int getInputMode() {
    return 1;
  }

  @Override
  public void onResume() 
  {
    // Both flags are cleared and the shift key is repainted before super.onResume; the paging keys
    // and candidates are refreshed after it.
    getCandidateBar().setCandidateComboMode(true);
    composing = false;
    candidateMode = false;
    refreshShiftKey();
    super.onResume();
    updateModeKeys();
    getCandidateBar().showAlternateCandidates();
    getCandidateBar().refreshCandidates();
  }
    
  @Override
  public void onCancel() 
  {
    // Setting both flags means the next delete closes input; the next space or return finishes
    // composing and clears composing but leaves candidateMode set, so the following other key also
    // finishes composing and then clears candidateMode.
    composing = true;
    candidateMode = true;
    getCandidateBar().restoreFuncAreaWidth();
    super.onCancel();
  }
  
  @Override
  protected void onInputDone(SizedItem word) 
  {
    super.onInputDone(word);
  }
  
  private void refreshShiftKey() 
  {
    // Copies the flag onto the key and repaints it; this runs from onResume and after each shift
    // toggle.
    shiftKey.setCheckable(sSettingsChanged);
    getCandidateBar().refreshKey(shiftKey);
  }
  
  // Returns true when the key code was consumed here.
  private boolean handleEditKey(int keyCode) {
    // Exactly three codes are consumed: 32770 (delete key), 32769 (space-icon key) and 32771
    // (return-icon key).
    boolean br = true;
    if (32770 == keyCode) {
      // Delete in candidate mode closes input and clears both flags; outside candidate mode it
      // hides the panel.
      if (candidateMode) {
        closeInput();
        getCandidateBar().refreshCandidates();
        composing = false;
        candidateMode = false;
      } else {
        hidePanel();
      }
    } else if (32769 == keyCode) {
      // While composing, space ends composition, stores candidate 0's text as the association word
      // and installs a fresh NativeCandidateGenerator; otherwise it commits one space.
      if (composing) {
        finishComposingText();
        ImeSession.setAssocWord(getCandidateBar().getCandidateItem(0).getText(), false);
        getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator()); 
        composing = false;
      } else {
        commitText(" ");
      }
    } else if (32771 == keyCode) {
      // Return acts like space while composing; otherwise it shows the panel instead of committing
      // anything.
      if (composing) {
        finishComposingText();
        ImeSession.setAssocWord(getCandidateBar().getCandidateItem(0).getText(), false);
        getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator()); 
        composing = false;
      } else {
        showPanel();
      }
    } else {
      // Any other code is left to the caller, but candidate mode is ended first by finishing
      // composition and refreshing the candidates.
      br = false;
      if (candidateMode) {
        finishComposingText();
        getCandidateBar().refreshCandidates();
        candidateMode = false;
        composing = false;
      }
    }
    return br;
  }

  @Override
  protected void onInputReset() {
    super.onInputReset();
    // The association word is read before clearAllInput and set again afterwards, so it stays in
    // the session across the reset; when there is no word, nothing is cleared.
    String assoc = ImeSession.getAssocWord();
    if (assoc != null) { 
      ImeSession.clearAllInput();
      ImeSession.setAssocWord(assoc, false);
    }
  }
  
  @Override
  protected void onBeforeShow() {
    // Leaves candidate mode and closes input before showing; composing is not reset here.
    if (candidateMode) {
      candidateMode = false;
      closeInput();
    }
  }
  
  @Override
  protected void onAfterHide() {
    super.onAfterHide();
    // Runs the same clear-and-restore of the association word as onInputReset, after the base hide
    // handling.
    String assoc = ImeSession.getAssocWord();
    if (assoc != null) { 
      ImeSession.clearAllInput();
      ImeSession.setAssocWord(assoc, false);
    }
  }
  
  /**
   * These are the first keys of each symbol group, and each is passed to the later keys of its
   * row.
   */
  private TextItem tildeKey = null;
  private TextItem commaKey = null;
  private TextItem quoteKey = null;
 
  /**
   * composing tells space and return to finish composition; candidateMode routes commits to the
   * base class and makes delete close input.
   */
  private boolean composing = false;
  private boolean candidateMode = false;
  
  /**
   * These stay null until createCandidateView runs.
   */
  private StackLayout spaceModeKey = null;
  private StackLayout returnModeKey = null;
  private StackLayout shiftKey = null;
  /**
   * Precondition: createCandidateView has run at least once, or modeCaption is still null.
   */
  public static void sendKeyCode(int keyCode) {
    modeCaption.setKeyCode(keyCode);
  }
  /**
   * Shared by all instances; each call to createCandidateView on this class replaces it.
   */
  private static KeyEntry modeCaption = null;
}
