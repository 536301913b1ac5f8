/*
 * Drives the input page that HandwritingSession builds for style "0x1002", with a single row of
 * mode, space, return and icon keys beside a candidate bar. A local composing flag and the
 * ImeSession state together give a numeric input state, and the key handlers branch on it. In
 * state 0 the return code shows the panel and the space code types a space; in any other state
 * both commit the first candidate instead. Every commit path also stores the committed text as the
 * association word and installs a fresh NativeCandidateGenerator on the bar.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.view.ButtonGrid;
import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.TextNode;

public class InputModeController extends MajinInputBase {

	public InputModeController(String id, KeyboardStyle engine,
			ImePanelManager core, KeyHandler asm) {
		super(id, engine, core, asm);
	}

	/**
	 * Relays for the single-line candidate row, attached to the bar in createCandidateView.
	 */
	private ItemClickListener textListener = new CandidateItemClickRelay(this);
	private ItemPredicate stateListener = new CandidateItemLongClickRelay(this);

	/**
	 * Set by the commit paths and by onCancel, cleared by resetComposing and onResume; while the
	 * session state is 0 it turns input state 0 into 3.
	 */
	private boolean composing = false;

	/**
	 * Returns false when any step throws; the exception is printed and not rethrown, so the caller
	 * sees only the flag. Composing is set first, so getInputState reports 3 once the session
	 * state is 0.
	 */
	final boolean commitNode(TextNode node) {
		boolean result = true;
		try {
			composing = true;
			final String text = node.getText();
			commitText(text);
			ImeSession.setAssocWord(text, false);
			getCandidateBar().hideSingleLineCandidates();
			getCandidateBar().setCandidatePageManager(
					new NativeCandidateGenerator());
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	protected void commitText(SizedItem item) {
		try {
			composing = true;
			if (getCandidateBar().isSingleLineCandidateInLayout())
				finishComposingText();

			commitText(item.getText());
			ImeSession.setAssocWord(item.getText(), false);
			getCandidateBar().hideSingleLineCandidates();
			getCandidateBar().setCandidatePageManager(
					new NativeCandidateGenerator());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of the commit paths: clears composing and all session input, closes input and
	 * switches the bar from the single-line row back to the combo view.
	 */
	private final void resetComposing() {
		composing = false;
		ImeSession.clearAllInput();
		closeInput();
		getCandidateBar().hideSingleLineCandidates();
		getCandidateBar().showCandidateCombo();
	}

	private final void commitSelectedText() {
		composing = true;
		// Takes item 0 of whichever row is showing: the single-line row when it is in the layout,
		// otherwise the main candidate list.
		final String text = getCandidateBar().isSingleLineCandidateInLayout() ? getCandidateBar()
				.getSingleLineCandidateItem(0).getText()
				: getCandidateBar().getCandidateItem(0).getText();

		commitText(text);
		ImeSession.setAssocWord(text, false);
		getCandidateBar().hideSingleLineCandidates();
		getCandidateBar().setCandidatePageManager(
				new NativeCandidateGenerator());
	}

	@Override
	protected final void onKeyEvent(KeyEntry ke) {
		// onUnhandledKey repeats this same switch, so a change to one key's handling must be made
		// in both; codes other than these three are ignored.
		switch (ke.getKeyCode()) {
		case 32770:
			hidePanel();
			if (getInputState() != 0)
				resetComposing();

			break;

		case 32771:
			if (getInputState() == 0)
				showPanel();
			else
				commitSelectedText();

			break;

		case 32769:
			if (getInputState() == 0)
				commitText(" ");
			else
				commitSelectedText();

			break;
		}

	}

	/**
	 * With session state 0 the result is 3 if composing or the single-line row is laid out, else
	 * 0; otherwise it is 1 when an input string exists, 2 when only candidates exist, and -1 when
	 * neither. Example: session state 0, composing false and no single-line row give 0, so key
	 * 32771 shows the panel.
	 */
	private int getInputState() {
		return ImeSession.getCurState() == 0 ? (composing || getCandidateBar()
				.isSingleLineCandidateInLayout()) ? 3 : 0
				: ImeSession.getInputString() != null ? 1 : ImeSession
						.hasCandidate() ? 2 : -1;
	}

	@Override
	public void onResume() {

		// Clearing composing here means a resumed page starts in state 0 unless the single-line
		// row is still laid out.
		getCandidateBar().setCandidateComboMode(false);
		QwertyKeyboard.setModeKeyState(8194);
		AsciiPunctuationKeyboard.sendKeyCode(8194);
		composing = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		getCandidateBar().hideSingleLineCandidates();
		super.onPause();
	}

	@Override
	public void onCancel() {
		super.onCancel();
		// Set after super.onCancel, so while the session state is 0 the page reads as state 3
		// rather than 0.
		composing = true;
	}

	@Override
	protected void onInputDone(SizedItem item) {
		commitText(item);

	}

	@Override
	protected final void onUnhandledKey(KeyEntry ke) {
		switch (ke.getKeyCode()) {
		case 32770:
			hidePanel();
			if (getInputState() != 0)
				resetComposing();

			break;

		case 32771:
			if (getInputState() == 0)
				showPanel();
			else
				commitSelectedText();

			break;

		case 32769:
			if (getInputState() == 0)
				commitText(" ");
			else
				commitSelectedText();

			break;
		}

	}

	@Override
	protected void onBeforeShow() {
		// ComboListener calls this when candidates change, unless key 32770 is pending; in any
		// state but 0 it resets the composition instead of hiding the panel.
		if (getInputState() == 0)
			hidePanel();
		else
			resetComposing();
	}

	@Override
	public int getInputMode() {
		return getCandidateBar().isMenuShowing() ? 0 : 2;
	}

	@Override
	protected final ButtonGrid createCandidateView(KeyboardStyle engine) {
		// Adds eight keys in one row in fixed order, the last weighted by shareKeyWidthScale;
		// codes 32769 and 32771 are the space and return codes that onKeyEvent handles.
		assert engine != null;
		final Context context = getSession().getContext();
		final ButtonGrid gridView = new ButtonGrid();
		gridView.setWidth(engine.keyboardWidth);
		gridView.setHeight(engine.fullHwKeyboardHeight);
		gridView.addRow();
		gridView.addFixedItem(KeyViewFactory.createImageKey(engine,
				engine.voiceIconSelected, 32774));
		gridView.addFixedItem(KeyViewFactory.createDualLabelKey(engine,
				GBResourceUtils.getString(context, "majin_py_mode_caption"), GBResourceUtils.getString(
						context, "majin_hw_mode_caption"), 2,
				8193));
		gridView.addFixedItem(KeyViewFactory.createTextKey(engine, GBResourceUtils.getString(context, "majin_abc_mode_caption"),
				engine.functionTextColorNormal, 12289));
		gridView.addFixedItem(KeyViewFactory.createImageKey(engine,
				engine.functionIcon, 32784));
		gridView.addFixedItem(KeyViewFactory.createImageKey(engine,
				engine.spaceIconSelected, 32769));
		gridView.addFixedItem(KeyViewFactory.createTextKey(engine, GBResourceUtils.getString(context, "majin_sym_mode_caption_number"),
				engine.functionTextColorNormal, 8209));
		gridView.addFixedItem(KeyViewFactory.createImageKey(engine,
				engine.returnIcon, 32771));
		gridView.addWeightedItem(KeyViewFactory.createIconKey(engine,
				engine.shareIcon, 32772),
				engine.shareKeyWidthScale);
		gridView.setHorContentPadding(engine.horContentPadding);
		gridView.setVerContentPadding(engine.verContentPadding);
		gridView.setHorSpacing(engine.keyMargin);
		gridView.setVerSpacing(engine.rowMargin);
		gridView.layoutGrid();

		// The single-line listeners are attached each time this view is built.
		getCandidateBar().setSingleLineItemClickListener(textListener);
		getCandidateBar().setSingleLineItemLongClickListener(stateListener);
		return gridView;
	}
}
