/*
 * Builds the same four-row symbol grid and key handling as AsciiPunctuationKeyboard, with two
 * differences: row two has a different set of characters, and the caption key is not kept in a
 * static field. createCandidateView must run before onResume, which repaints the shift and paging
 * keys it creates. Both key handlers first pass the code through handleEditKey. The composing and
 * candidateMode flags are set by onCancel, cleared by onResume, and decide what delete, space and
 * return do.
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

public class ChinesePunctuationKeyboard extends MajinInputBase 
{
  public ChinesePunctuationKeyboard(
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
    
    // The context is used only for resource-name lookups of the bottom-row captions.
    Context context = getSession().getContext();
   
    ButtonGrid layout = new ButtonGrid();
    
    layout.setWidth(settings.keyboardWidth);
    layout.setHeight(settings.keyboardHeight);

    // Rows one to three each hold ten keys weighted by symbolKeyWidthScale: ten symbols; previous
    // key, eight symbols and shift; next key, eight symbols and delete.
    layout.addRow();
    // tildeKey is assigned inside this first call because the rest of the row passes it to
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
    
    // Kept in a field so updateModeKeys can disable and repaint it on each resume.
    spaceModeKey = KeyViewFactory.createDrawableKey(settings,
        new DrawableArray(settings.symbolPrevIcon, settings.symbolPrevIcon, settings.candPrevDisableIcon), 32776); 
    layout.addWeightedItem(spaceModeKey, settings.symbolKeyWidthScale);
    spaceModeKey.setDrawables(settings.functionKeyBgSelectorAlt);
    // commaKey is assigned inside this call, and the seven symbol keys after it in the row take it
    // as their third argument.
    layout.addWeightedItem(commaKey = KeyViewFactory.createSpecialKey(settings, "\uff0c", (TextNode)null, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u3002", commaKey, 53249), settings.symbolKeyWidthScale);    
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\uff1f", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\uff01", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\uff1a", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\uff1b", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u2018\u2019", commaKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\uff0b", commaKey, 53249), settings.symbolKeyWidthScale);
        
    // The check state follows sSettingsChanged, which code 32786 toggles in onKeyEvent.
    shiftKey = KeyViewFactory.createDrawableKey(settings,
        new DrawableArray(settings.lockIcon, settings.lockIcon, null, null, 
            settings.unlockIcon, settings.unlockIcon), 32786);
    layout.addWeightedItem(shiftKey, settings.symbolKeyWidthScale);
    shiftKey.setCheckable(sSettingsChanged);
    
    layout.addRow();

    // Code 32777 is the "group next" case in onKeyEvent, and updateModeKeys enables this key on
    // resume.
    returnModeKey = KeyViewFactory.createDrawableKey(settings,
        new DrawableArray(settings.symbolNextIcon, settings.symbolNextIcon, settings.candNextDisableIcon), 32777);
    layout.addWeightedItem(returnModeKey, settings.symbolKeyWidthScale);
    returnModeKey.setDrawables(settings.functionKeyBgSelectorAlt);
    
    // quoteKey must be assigned before the rest of this row, which passes it to createSpecialKey.
    layout.addWeightedItem(quoteKey = KeyViewFactory.createSpecialKey(settings, "\u201c\u201d", (TextNode)null, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "/", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u2014", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u3001", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\uffe5", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "=", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "_", quoteKey, 53249), settings.symbolKeyWidthScale);
    layout.addWeightedItem(KeyViewFactory.createSpecialKey(settings, "\u2026", quoteKey, 53249), settings.symbolKeyWidthScale);
    // The delete key, code 32770, is consumed in handleEditKey.
    layout.addWeightedItem(KeyViewFactory.createImageKey(settings, settings.candDeleteIcon, 32770), settings.symbolKeyWidthScale);
    
    // The bottom row holds seven fixed keys, with the share key as the only weighted item; unlike
    // the ASCII keyboard, the dual-label caption key is not stored.
    layout.addRow();
    {
      layout.addFixedItem(KeyViewFactory.createImageKey(settings, settings.voiceIconSelected, 32774));
      layout.addFixedItem(KeyViewFactory.createDualLabelKey(settings, 
          GBResourceUtils.getString(context, "majin_py_mode_caption"), GBResourceUtils.getString(context, "majin_hw_mode_caption"), 
          0, 8200));
      layout.addFixedItem(KeyViewFactory.createTextKey(settings, 
          GBResourceUtils.getString(context, "majin_abc_mode_caption"), settings.functionTextColorNormal, 12289));
      
      layout.addFixedItem(KeyViewFactory.createImageKey(settings, settings.functionIcon, 32784));
      // Codes 32769 here and 32771 on the return key below are consumed by handleEditKey.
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

    // Spacing is applied after every row exists, and layoutGrid runs last.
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
    // A false result from handleEditKey means candidate mode, if it was on, has already been
    // ended.
    if (!handleEditKey(key.getKeyCode())) 
    {
      switch (key.getKeyCode()) 
      {
      case 32786: // shift key
        sSettingsChanged = (!sSettingsChanged);
        refreshShiftKey();
        break;
      case 32777: // group next
        // Stores this keyboard's name on EmoticonKeyPanel, then sets the literal string as
        // composing text.
        EmoticonKeyPanel.setPendingText(getName());
        setComposingText("0x4005");
        break;
      case 53249: // text key
        commitText(((TextNode)key).getText());
        // With sSettingsChanged on and sLastPageName non-null, that name follows the committed
        // symbol as composing text.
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
      // Only text keys are handled here; shift and group-next codes do nothing on this path.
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
    // In candidate mode the base class commits the item; otherwise only its text is committed
    // through the text overload.
    if (candidateMode) {
      super.commitText(word);
      return;
    }
    commitText(word.getText());
  }
  
  /**
   * Disables the previous key, enables the next key and repaints both; this needs the fields that
   * createCandidateView sets.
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
    // Flags are reset and the shift key repainted before super.onResume; paging keys and
    // candidates are refreshed afterwards.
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
    // After this, space or return finishes composing and clears only composing, and the next other
    // key finishes composing again and clears candidateMode.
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
    // Copies sSettingsChanged onto the key and asks the candidate bar to repaint it.
    shiftKey.setCheckable(sSettingsChanged);
    getCandidateBar().refreshKey(shiftKey);
  }
  
  // Returns true when the key code was consumed here.
  private boolean handleEditKey(int keyCode) {
    // Consumes 32770 (delete), 32769 (space-icon) and 32771 (return-icon); every other code
    // returns false.
    boolean br = true;
    if (32770 == keyCode) {
      // Delete closes input and clears both flags in candidate mode, and hides the panel
      // otherwise.
      if (candidateMode) {
        closeInput();
        getCandidateBar().refreshCandidates();
        composing = false;
        candidateMode = false;
      } else {
        hidePanel();
      }
    } else if (32769 == keyCode) {
      // While composing, space finishes composition, saves candidate 0's text as the association
      // word and swaps in a new NativeCandidateGenerator; otherwise it commits a single space.
      if (composing) {
        finishComposingText();
        ImeSession.setAssocWord(getCandidateBar().getCandidateItem(0).getText(), false);
        getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator()); 
        composing = false;
      } else {
        commitText(" ");
      }
    } else if (32771 == keyCode) {
      // Same composing path as space, but outside composition return shows the panel.
      if (composing) {
        finishComposingText();
        ImeSession.setAssocWord(getCandidateBar().getCandidateItem(0).getText(), false);
        getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator()); 
        composing = false;
      } else {
        showPanel();
      }
    } else {
      // Unconsumed codes still end candidate mode here, before the caller's switch runs.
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
    // Reading the association word before clearAllInput and setting it again afterwards keeps it
    // in the session after the reset.
    String assoc = ImeSession.getAssocWord();
    if (assoc != null) { 
      ImeSession.clearAllInput();
      ImeSession.setAssocWord(assoc, false);
    }
  }
  
  @Override
  protected void onBeforeShow() {
    // Leaving candidate mode here closes input before showing; composing keeps its value.
    if (candidateMode) {
      candidateMode = false;
      closeInput();
    }
  }
  
  @Override
  protected void onAfterHide() {
    super.onAfterHide();
    // Repeats the association-word clear-and-restore after the base hide handling.
    String assoc = ImeSession.getAssocWord();
    if (assoc != null) { 
      ImeSession.clearAllInput();
      ImeSession.setAssocWord(assoc, false);
    }
  }
  
  /**
   * Each is the first key of its symbol group and is passed to the later keys of the same row.
   */
  private TextItem tildeKey = null;
  private TextItem commaKey = null;
  private TextItem quoteKey = null;
 
  /**
   * Both are true after onCancel and false after onResume.
   */
  private boolean composing = false;
  private boolean candidateMode = false;
  
  /**
   * These are null until createCandidateView assigns them.
   */
  private StackLayout spaceModeKey = null;
  private StackLayout returnModeKey = null;
  private StackLayout shiftKey = null;
}
