/*
 * Drives a Pinyin QWERTY soft keyboard on top of the static ImeSession engine: it builds the key
 * grid, turns key presses into engine input events and keeps the candidate bar in step with the
 * engine. Letter keys go through onKeyEvent, which first settles pending input with
 * commitPendingInput, sends the event, then calls refreshDisplay to redraw the input bar and
 * rebuild candidates. Space, return and the shared punctuation code 53249 fall through to
 * handleSpecialKey. The flags mComposing and mSelectingWord, together with
 * ImeSession.getCurState(), choose each branch; getInputState folds them into one code, and
 * resetInput clears both flags and the engine before redrawing.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;
import android.widget.TextView;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gbime.engine.RankedCandidate;
import com.oblaren.gbime.engine.WordListGenerator;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.widget.EngineKeyItem;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.LockToggle;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.TextNode;
import com.oblaren.wgim.utils.view.ButtonGrid;
import com.oblaren.wgim.utils.view.OnItemClickListener;
import com.oblaren.wgim.utils.view.WGIMListItemViewEx;

public class PinyinKeyboard extends MajinInputBase {
	
	/**
	 * Seeds symbolFilter with the listed strings, one addWord call each; the field initializer has
	 * already created the filter by the time this body runs, since Java runs initializers right
	 * after super returns.
	 */
	public PinyinKeyboard(String imName, KeyboardStyle style, ImePanelManager ui, KeyHandler hdlr)
	{
		super(imName, style, ui, hdlr);
		
		symbolFilter.addWord("\uff0c");
		symbolFilter.addWord("\u3002");
		symbolFilter.addWord("\uff1f");
		symbolFilter.addWord("\uff01");
		symbolFilter.addWord("\uff1b");
		symbolFilter.addWord("\uff1a");
		symbolFilter.addWord("\uff0b");
		symbolFilter.addWord("-");
		symbolFilter.addWord("*");
		symbolFilter.addWord("\uff0f");
		symbolFilter.addWord("\uff1d");
		symbolFilter.addWord("\uff20");
		symbolFilter.addWord("\uff03");
		symbolFilter.addWord("\uffe5");
		symbolFilter.addWord("\uff05");
		symbolFilter.addWord("\uff3e");
		symbolFilter.addWord("\uff06");
		symbolFilter.addWord("\uff08");
		symbolFilter.addWord("\uff09");
		symbolFilter.addWord("_");
		symbolFilter.addWord("|");
	}

	
	/**
	 * Builds the Pinyin keyboard grid sized for the given style.
	 */
	@Override
	protected final ButtonGrid createCandidateView(KeyboardStyle style) {
		// This is only a Java assert, so a null style passes silently when assertions are disabled
		// and fails later at style.keyboardWidth.
		assert style != null;

		// The context is only used to look up the caption strings of the mode keys in the bottom
		// row.
		Context app = getSession().getContext();
		ButtonGrid gl = new ButtonGrid();

		gl.setWidth(style.keyboardWidth);
		gl.setHeight(style.keyboardHeight);
		// First row: ten letter keys, each weighted by qwertyKeyWidthScale so they share the row
		// width evenly; the code given to each key is what onKeyEvent switches on.
		gl.addRow();


		gl.addWeightedItem(qKey = KeyViewFactory.createSpecialKey(style, "q", null, 40961), style.qwertyKeyWidthScale);
		qKey.setPosition(100, 100);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "w", apostropheKey,
				40962), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "e", apostropheKey,
				40963), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "r", apostropheKey,
				40964), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "t", apostropheKey,
				40965), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "y", apostropheKey,
				40966), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "u", apostropheKey,
				40967), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "i", apostropheKey,
				40968), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "o", apostropheKey,
				40969), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "p", apostropheKey,
				40976), style.qwertyKeyWidthScale);
		gl.addRow();
		
		gl.addWeightedItem(aKey = KeyViewFactory.createSpecialKey(style, "a", null,
				45057), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "s", apostropheKey,
				45058), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "d", apostropheKey,
				45059), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "f", apostropheKey,
				45060), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "g", apostropheKey,
				45061), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "h", apostropheKey,
				45062), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "j", apostropheKey,
				45063), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "k", apostropheKey,
				45064), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "l", apostropheKey,
				45065), style.qwertyKeyWidthScale);
		// The row ends with a punctuation key whose code, 53249, is shared with the punctuation
		// key in the next row; handleSpecialKey tells them apart only by the label it reads from
		// the key.
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "\u3002", apostropheKey,
				53249), style.qwertyKeyWidthScale);
		gl.addRow();

		gl.addWeightedItem(apostropheKey = KeyViewFactory.createSpecialKey(style, "'", null,
				61441), style.qwertyKeyWidthScale);

		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "z", apostropheKey,
				49153), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "x", apostropheKey,
				49154), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "c", apostropheKey,
				49155), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "v", apostropheKey,
				49156), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "b", apostropheKey,
				49157), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "n", apostropheKey,
				49158), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "m", apostropheKey,
				49159), style.qwertyKeyWidthScale);

		gl.addWeightedItem(KeyViewFactory.createSpecialKey(style, "\uff0c", apostropheKey,
					53249), style.qwertyKeyWidthScale);
		gl.addWeightedItem(KeyViewFactory.createImageKey(style, style.candDeleteIcon,
				32770), style.qwertyKeyWidthScale);
		// Bottom row mixes fixed-size function keys with one weighted key, scaled by
		// shareKeyWidthScale, that takes up the remaining width.
		gl.addRow();
		gl.addFixedItem(KeyViewFactory.createImageKey(style, style.voiceIconSelected,
				32774));

		gl.addFixedItem(KeyViewFactory.createDualLabelKey(style, GBResourceUtils.getString(
				app, "majin_py_mode_caption"), GBResourceUtils.getString(app,
				"majin_hw_mode_caption"), 1,
				8194));

		gl.addFixedItem(KeyViewFactory.createTextKey(style, GBResourceUtils.getString(
				app, "majin_abc_mode_caption"), style.functionTextColorNormal,
				12289));

		gl.addFixedItem(KeyViewFactory.createImageKey(style, style.functionIcon, 32784));

		gl.addFixedItem(KeyViewFactory.createImageKey(style, style.spaceIconSelected,
				32769));

		gl.addFixedItem(KeyViewFactory.createTextKey(style, GBResourceUtils.getString(
				app, "majin_sym_mode_caption_number"), style.functionTextColorNormal,
				8209));

		gl.addFixedItem(KeyViewFactory.createImageKey(style, style.returnIcon,
				32771));

		gl.addWeightedItem(KeyViewFactory.createIconKey(style, style.shareIcon, 32772), style.shareKeyWidthScale);
		// Padding and spacing are set before layoutGrid, which places the keys using them together
		// with the weights above.
		gl.setHorContentPadding(style.horContentPadding);
		gl.setVerContentPadding(style.verContentPadding);
		gl.setHorSpacing(style.keyMargin);
		gl.setVerSpacing(style.rowMargin);

		gl.layoutGrid();

		return gl;
	}


	/**
	 * Commits the text shown by the clicked view.
	 * 
	 * @param keyView clicked text view.
	 */
	@Override
	protected void onTextViewClicked(TextView keyView) {
		// Commits the label through the String overload, then resetInput clears the engine and
		// redraws.
		commitText(keyView.getText().toString());
		resetInput();
	}


	/**
	 * Event handler for a candidate selected.
	 * 
	 * @param sel selected candidate.
	 */
	@Override
	protected void commitText(SizedItem sel)
	{
		GBLogUtils.DEBUG_DISPLAY(this, "on cand item on click!!! getIMState(): "
				+ getInputState());
		try
		{
			// State 1 (engine holds input): the candidate is handed to the engine, which may put
			// finished text in its up-screen buffer; that text is committed and the buffer cleared
			// so it is not committed twice. The state is read again because the selection can end
			// the input, in which case the combo is collapsed instead of refreshing syllables.
			if (getInputState() == 1) {
				getCandidateBar().clearSelectedIndex();
				// The cast expects sel to be an EngineKeyItem whose engine key is a
				// RankedCandidate; a failed cast is caught below.
				RankedCandidate cand = 
					(RankedCandidate) ((EngineKeyItem) sel).getEngineKey();
				ImeSession.selectCandidate(cand.text, cand.rank);
				String commitString = ImeSession.getUpScreenString();
				if (null != commitString && commitString.length() > 0) {
					commitText(commitString);
					ImeSession.clearUpScreen();
				}

				if (getInputState() == 1) {
					getCandidateBar().refreshSyllables();
				} else {
					getCandidateBar().collapseCandidateCombo();
				}
			} else if (getInputState() == 2) {
				// State 2 (no input string, candidates only): the text is committed locally first,
				// then the engine is told which ranked candidate was taken.
				getCandidateBar().collapseCandidateCombo();
				RankedCandidate cand =
					(RankedCandidate) ((EngineKeyItem) sel).getEngineKey();
				commitText(sel.getText());
				ImeSession.selectCandidate(cand.text, cand.rank);
			} else {
				// Any other state (idle, after a selection, or -1): commits the text and seeds
				// association from it, and mSelectingWord makes the next delete or punctuation key
				// treat this word as finished. Returns early, skipping refreshDisplay, because the
				// candidate source has just been replaced.
				getCandidateBar().collapseCandidateCombo();
				commitText(sel.getText());
				ImeSession.setAssocWord(sel.getText(), true);
				getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				mComposing = false;

				mSelectingWord = true;
				return;
			}

			refreshDisplay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Handles a key event from the keyboard grid.
	 *
	 * @param rawKey the key.
	 */
	@Override
	protected final void onKeyEvent(KeyEntry rawKey) {
		switch (rawKey.getKeyCode()) {
		// Delete: while the engine has state it gets event 9; when idle with no finished word the
		// panel hides; after a word selection the input is closed and reset.
		case 32770:
			if (ImeSession.getCurState() != 0) {
				ImeSession.sendInputEvent(9);
				break;
			}
			if (getInputState() == 0) {
				hidePanel();
				resetInput();
				return;
			}
			if (mSelectingWord) {
				closeInput();
				resetInput();
			}
			break;
		// Commits pending input and resets; returns directly because resetInput has already
		// refreshed the display.
		case 32784:
			commitPendingInput();
			resetInput();
			return;

		// letter keys feed their ASCII code to the engine
		case 40961:
			// Each letter first settles earlier work: a composing word is finished, or an idle
			// engine is reset, so the letter starts fresh input. Example: pressing q while idle
			// runs resetInput, sends 113, then refreshDisplay shows the engine's output string.
			commitPendingInput();
			ImeSession.sendInputEvent(113);
			break;
		case 40962:
			commitPendingInput();
			ImeSession.sendInputEvent(119);
			break;
		case 40963:
			commitPendingInput();
			ImeSession.sendInputEvent(101);
			break;
		case 40964:
			commitPendingInput();
			ImeSession.sendInputEvent(114);
			break;
		case 40965:
			commitPendingInput();
			ImeSession.sendInputEvent(116);
			break;
		case 40966:
			commitPendingInput();
			ImeSession.sendInputEvent(121);
			break;
		case 40967:
			commitPendingInput();
			ImeSession.sendInputEvent(117);
			break;
		case 40968:
			commitPendingInput();
			ImeSession.sendInputEvent(105);
			break;
		case 40969:
			commitPendingInput();
			ImeSession.sendInputEvent(111);
			break;
		case 40976:
			commitPendingInput();
			ImeSession.sendInputEvent(112);
			break;
		case 45057:
			commitPendingInput();
			ImeSession.sendInputEvent(97);
			break;
		case 45058:
			commitPendingInput();
			ImeSession.sendInputEvent(115);
			break;
		case 45059:
			commitPendingInput();
			ImeSession.sendInputEvent(100);
			break;
		case 45060:
			commitPendingInput();
			ImeSession.sendInputEvent(102);
			break;
		case 45061:
			commitPendingInput();
			ImeSession.sendInputEvent(103);
			break;
		case 45062:
			commitPendingInput();
			ImeSession.sendInputEvent(104);
			break;
		case 45063:
			commitPendingInput();
			ImeSession.sendInputEvent(106);
			break;
		case 45064:
			commitPendingInput();
			ImeSession.sendInputEvent(107);
			break;
		case 45065:
			commitPendingInput();
			ImeSession.sendInputEvent(108);
			break;
			
		case 49153:
			commitPendingInput();
			ImeSession.sendInputEvent(122);
			break;
		case 49154:
			commitPendingInput();
			ImeSession.sendInputEvent(120);
			break;
		case 49155:
			commitPendingInput();
			ImeSession.sendInputEvent(99);
			break;
		case 49156:
			commitPendingInput();
			ImeSession.sendInputEvent(118);
			break;
		case 49157:
			commitPendingInput();
			ImeSession.sendInputEvent(98);
			break;
		case 49158:
			commitPendingInput();
			ImeSession.sendInputEvent(110);
			break;
		case 49159:
			commitPendingInput();
			ImeSession.sendInputEvent(109);
			break;

		// Apostrophe key: finishes a composing word if there is one; with input pending it inserts
		// the engine's default punctuation; otherwise it clears all engine input.
		case 61441:
			if (mComposing) {
				finishComposingText();
				mComposing = false;
			} else if (getInputState() == 1) {
				ImeSession.inputDefaultPunctuation();
			} else {
				ImeSession.clearAllInput();
			}
			break;

		default:
			// Codes not listed go to handleSpecialKey; a consumed key returns without the trailing
			// refresh, and an unknown code returns false and still refreshes.
			if (handleSpecialKey(rawKey)) return;
		}

		refreshDisplay();
	}
	
	
	/**
	 * Handles the space, enter and punctuation keys.
	 * 
	 * @param key the key.
	 * @return true if the key was consumed.
	 */
	private final boolean handleSpecialKey(KeyEntry key) {
		switch (key.getKeyCode()) {
		// Space: while composing it finishes the text and seeds association from the first
		// candidate; idle commits a plain space; otherwise the first candidate is committed, or
		// the raw input bar text when there is no candidate.
		case 32769: {
			if (mComposing) {
				finishComposingText();
				ImeSession.setAssocWord(getCandidateBar().getCandidateItem(0).getText(), true);
				getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				mComposing = false;
				return true;
			}
			if (getInputState() == 0) {
				commitText(" ");
				return true;
			}
			SizedItem cand = getCandidateBar().getCandidateItem(0);
			if (cand != null) {
				commitText(cand);
				return true;
			}
			String str = getCandidateBar().getInputBarText();
			if (null != str) {
				commitText(str);
				resetInput();
			}
			return true;
		}
		// Return: like space while composing, but idle shows the panel, and it prefers the input
		// bar text, lowercased, over the first candidate; for example an input bar reading "Nihao"
		// commits "nihao".
		case 32771: {
			if (mComposing) {
				finishComposingText();
				ImeSession.setAssocWord(getCandidateBar().getCandidateItem(0).getText(), true);
				getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				mComposing = false;
				return true;
			}
			if (getInputState() == 0) {
				showPanel();
				return true;
			}
			String str = getCandidateBar().getInputBarText();
			if (null != str) {
				commitText(str.toLowerCase());
				resetInput();
				return true;
			}
			SizedItem cand = getCandidateBar().getCandidateItem(0);
			if (cand != null) {
				commitText(cand);
			}
			return true;
		}
		// Punctuation: after a word selection the composition is finished; with pending input the
		// first candidate is committed and the input reset. In every case the key's own label is
		// committed last, so typed input then this key yields the candidate text followed by the
		// punctuation.
		case 53249:
			if (mSelectingWord) {
				finishComposingText();
				getCandidateBar().showCandidateCombo();
				mSelectingWord = false;
				mComposing = false;
			}
			if (getInputState() == 1) {
				SizedItem cand = getCandidateBar().getCandidateItem(0);
				if (cand != null) {
					commitText(cand.getText());
				}
				getCandidateBar().showCandidateCombo();
				resetInput();
			}
			getCandidateBar().showCandidateCombo();
			commitText(((TextNode) key).getText());
			return true;
		default:
			return false;
		}
	}


	/**
	 * Clears both flags and all engine input, then redraws; it is called on show, resume, pause
	 * and after most commits.
	 */
	private final void resetInput() {
		mComposing = mSelectingWord = false;
		ImeSession.clearAllInput();
		refreshDisplay();
	}
	
	
	/**
	 * An idle engine gets the combo shown and then collapsed, leaving it closed; otherwise the
	 * candidate source is replaced with a new NativeCandidateGenerator. CandidateSelectListener
	 * also calls this after a syllable is picked.
	 */
	final void refreshCandidates() {
		if (ImeSession.getCurState() == 0) {
			getCandidateBar().showCandidateCombo();
			getCandidateBar().collapseCandidateCombo();
		} else {
			getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
		}
	}
	
	
	private final void updateComposition() {
		// A null or empty output string dismisses the input bar instead of showing an empty one.
		String impString = ImeSession.getOutputString();
		if (null != impString && impString.length() > 0) {
			getCandidateBar().showInputBarText(ImeSession.getOutputString());
		} else {
			getCandidateBar().dismissInputBar();
		}
	}
	

	private void refreshDisplay() {
		// Composition is updated before candidates are rebuilt.
		updateComposition();
		refreshCandidates();
	}
	
	
	/**
	 * Ends a composing word, or resets a finished engine state; with the engine still holding
	 * input it does nothing, so the next letter extends that input.
	 */
	private final void commitPendingInput() {
		if (mComposing) {
			finishComposingText();
			mComposing = false;
		} else if (ImeSession.getCurState() == 0) {
			resetInput();
		}
	}


	/**
	 * Returns state of the internal Pinyin IME core.
	 * 
	 * @return 0 or 3 (after a selection) when the engine is idle, 1 while
	 *         there is input, 2 when only candidates remain, -1 otherwise.
	 */
	private int getInputState() {
		// Example: engine idle with mSelectingWord set gives 3; engine active with an input string
		// gives 1; active with no input string but candidates gives 2; active with neither gives
		// -1.
		if (ImeSession.getCurState() == 0) {
			return mSelectingWord ? 3 : 0;
		} else {
			return ImeSession.getInputString() != null ? 1
					: ImeSession.hasCandidate() ? 2 : -1;
		}
	}

	private static KeyEntry lastKey = null;

	@Override
	public int getInputMode() {
		return 1;
	}
	@Override
	public void onResume() {
		// Sets the mode key state on the other keyboards, clears both flags, then resetInput after
		// super so the engine starts empty.
		getCandidateBar().setCandidateComboMode(true);
		getCandidateBar().dismissMenu();
		QwertyKeyboard.setModeKeyState(8193);
		AsciiPunctuationKeyboard.sendKeyCode(8193);
		mComposing = false;
		mSelectingWord = false;
		super.onResume();
		resetInput();
	}
	@Override
	public void onPause() {
		resetInput();
		super.onPause();
	}

	/**
	 * Bound to this keyboard; on a click it marks the syllable index and calls selectSyllable with
	 * the index plus one, the same one-based conversion used in onAfterHide and onInputReset.
	 */
	private final OnItemClickListener candidateListener = new CandidateSelectListener(this);

	/**
	 * Filled in the constructor with the punctuation strings.
	 */
	private WordListGenerator symbolFilter = new WordListGenerator();

	private WGIMListItemViewEx candidateView2;

	@Override
	public void onShow() {
		super.onShow();
		resetInput();
	}
	
	@Override
	public void onCancel() {
		// After resetting, both flags are set, so with the engine idle getInputState returns 3:
		// the next delete closes input and the next letter or apostrophe first finishes composing
		// text.
		resetInput();
		mSelectingWord = true;
		mComposing = true;
		super.onCancel();
		
	}
	@Override
	protected void onInputDone(SizedItem cand) {
		commitText(cand);
	}
	@Override
	protected final void onUnhandledKey(KeyEntry key) {
		// Delete outside the grid hides the panel when idle, otherwise closes and resets input;
		// other keys go to handleSpecialKey and refresh only if it did not consume them.
		switch (key.getKeyCode()) {
		case 32770:
			if (getInputState() == 0) {
				hidePanel();
			} else {
				closeInput();
				resetInput();
			}
			break;
		default:
			if (handleSpecialKey(key)) return;
			refreshDisplay();
		}
	}
	@Override
	protected void onBeforeShow() {
		// Idle hides the panel; otherwise a finished word is cleared, the syllable selection
		// dropped and event 9 sent before redrawing.
		if(getInputState()==0){
			hidePanel();
		}else{
			if (mSelectingWord) {
				resetInput();
				closeInput();
			}
			getCandidateBar().clearSelectedIndex();
			ImeSession.sendInputEvent(9);
			refreshDisplay();
		}
		
	}
	@Override
	protected void onAfterHide() {
		if (getInputState() == 1 || getInputState() == 2) {
			// A selected index of -1 means no syllable is marked, so the candidates are rewound;
			// otherwise the index is turned one-based for selectSyllable.
			if(-1<getCandidateBar().getSelectedIndex())
				ImeSession.selectSyllable(getCandidateBar().getSelectedIndex() + 1);
			else
				ImeSession.rewindCandidates();
		} else {
			String text = ImeSession.getAssocWord();
			if (text != null) {
				// restart association from the current word
				ImeSession.clearAllInput();
				ImeSession.setAssocWord(text, true);
			}
		}
	}
	@Override
	protected void onInputReset() {
		if (getInputState() == 1 || getInputState() == 2) {
			// Same as onAfterHide, except the input bar is redrawn first.
			updateComposition();
			if(-1<getCandidateBar().getSelectedIndex())
				ImeSession.selectSyllable(getCandidateBar().getSelectedIndex() + 1);
			else
				ImeSession.rewindCandidates();
		} else {
			String text = ImeSession.getAssocWord();
			if (text != null) {
				// restart association from the current word
				ImeSession.clearAllInput();
				ImeSession.setAssocWord(text, true);
			}
		}
	}
	@Override
	protected void onCommitAfter(SizedItem cand) {
		// Commits the candidate's text through the String overload and resets, unlike onInputDone,
		// which goes through the state-based SizedItem overload.
		commitText(cand.getText());
		resetInput();
	}
    private final String apostrophe = "'";
    /**
     * mComposing is set true only in onCancel; mSelectingWord is set true there and after
     * committing a candidate outside states 1 and 2.
     */
    private boolean mComposing = false;
    private boolean mSelectingWord = false;
	private KeyEntry nextKey = null;
	private KeyEntry pendingKey = null;
	private KeyEntry tempKey = null;
	private final LockToggle keyHandler = new LockToggle(false);
	private TextNode qKey = null;
	TextNode aKey = null;
	TextNode apostropheKey = null;
	
}
