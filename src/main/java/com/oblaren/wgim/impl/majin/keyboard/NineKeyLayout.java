/*
 * Nine-key numeric keyboard: builds a four-row button grid of digits, three symbol keys and mode
 * and function keys, then sends each key press either to a direct text commit or to composition
 * handling. Two flags track input state: pending is raised by the SizedItem commitText override,
 * by onInputDone and by onCancel, while composing is raised only by onCancel. When pending is set,
 * a digit or symbol press first finishes the composing text and restores the candidate combo
 * before committing its own text, and a delete press closes the input instead of hiding the panel.
 * onResume clears both flags, and onAfterHide and onInputReset clear the session input but keep
 * the association word.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;
import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.view.ButtonGrid;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.widget.TextItem;
import com.oblaren.wgim.utils.widget.TextNode;

public class NineKeyLayout extends MajinInputBase {

	/**
	 * The three symbol keys share code 53249, so a press is told apart from the others only by the
	 * key's text.
	 */
	private KeyEntry percentKey = null;
	private KeyEntry atKey = null;
	private KeyEntry slashKey = null;

	/**
	 * While set, handleSpecialKey finishes the composition for any key code instead of acting on
	 * the key itself.
	 */
	private boolean composing = false;
	private boolean pending = false;

	public NineKeyLayout(String ksId, KeyboardStyle style, ImePanelManager panIf,
			KeyHandler keyHandler) {
		super(ksId, style, panIf, keyHandler);
	}

	// 处理功能键
	private final boolean handleSpecialKey(KeyEntry keyEntry) {
		// Starts true, so the composing branch always reports the key as handled; only the default
		// case of the switch clears it.
		boolean catched = true;
		if (composing) {
			finishComposingText();
			// Keeps the first candidate's text as the association word, then gives the candidate
			// bar a fresh native generator.
			ImeSession.setAssocWord(getCandidateBar().getCandidateItem(0).getText(),false);
			getCandidateBar().setCandidatePageManager(
					new NativeCandidateGenerator());
			composing = false;
		} else {
			switch (keyEntry.getKeyCode()) {
			// This is the code given to the key built with the space icon.
			case 32769:
				commitText(" ");
				break;
			case 32771:
				{
					showPanel();
				}
				break;
			default:
				catched = false;
				break;
			}
		}
		
		return catched;
	}

	@Override
	protected final ButtonGrid createCandidateView(KeyboardStyle style) {
		assert (style != null);

		Context context = getSession().getContext();

		// Falls back to 0.12 when the resource is absent; each digit key from 1 to 9 uses this
		// weight.
		final float keyWidScale = GBResourceUtils.getDimension(context,
				"majin_keyboard_9k_key_width_scale", 0.12f);

		final ButtonGrid btnGrid = new ButtonGrid();

		btnGrid.setWidth(style.keyboardWidth);
		btnGrid.setHeight(style.keyboardHeight);

		// 第一行
		btnGrid.addRow();
		percentKey = KeyViewFactory.createFunctionKey(style, "%",
				53249);
		btnGrid.addFixedItem(percentKey);
		// the other keys of a row are grouped with the row's first digit key
		TextItem firstItem = KeyViewFactory.createSpecialKey(style, "1", null,
				61441);
		btnGrid.addWeightedItem(firstItem, keyWidScale);
		btnGrid.addWeightedItem(KeyViewFactory.createSpecialKey(style, "2", firstItem,
				61442), keyWidScale);
		btnGrid.addWeightedItem(KeyViewFactory.createSpecialKey(style, "3", firstItem,
				61443), keyWidScale);
		// more input
		KeyEntry functionKey = KeyViewFactory
				.createLabelKey(
						style,
						GBResourceUtils.getString(context,
								"majin_sym_mode_caption"),
						GBResourceUtils.getString(context,
								"majin_input_mode_more"), 8208);
		btnGrid.addFixedItem(functionKey);

		// 第二行
		btnGrid.addRow();
		atKey = KeyViewFactory.createFunctionKey(style, "@", 53249);
		btnGrid.addFixedItem(atKey);
		// Restarting the group here puts "0", added as a fixed item at the end of this row, in the
		// group of "4", not "1".
		firstItem = KeyViewFactory.createSpecialKey(style, "4", null,
				61444);
		btnGrid.addWeightedItem(firstItem, keyWidScale);
		btnGrid.addWeightedItem(KeyViewFactory.createSpecialKey(style, "5", firstItem,
				61445), keyWidScale);
		btnGrid.addWeightedItem(KeyViewFactory.createSpecialKey(style, "6", firstItem,
				61446), keyWidScale);
		btnGrid.addFixedItem(KeyViewFactory.createSpecialKey(style, "0", firstItem,
				61440));

		// 第三行
		btnGrid.addRow();
		slashKey = KeyViewFactory.createFunctionKey(style, "/", 53249);
		btnGrid.addFixedItem(slashKey);
		firstItem = KeyViewFactory.createSpecialKey(style, "7", null,
				61447);
		btnGrid.addWeightedItem(firstItem, keyWidScale);
		btnGrid.addWeightedItem(KeyViewFactory.createSpecialKey(style, "8", firstItem,
				61448), keyWidScale);
		btnGrid.addWeightedItem(KeyViewFactory.createSpecialKey(style, "9", firstItem,
				61449), keyWidScale);
		// delete
		functionKey = KeyViewFactory.createImageKey(style,
				style.candDeleteIcon, 32770);
		btnGrid.addFixedItem(functionKey);

		// 第四行
		btnGrid.addRow();
		functionKey = KeyViewFactory.createImageKey(style,
				style.voiceIconSelected, 32774);
		btnGrid.addFixedItem(functionKey);
		functionKey = KeyViewFactory.createDualLabelKey(style, GBResourceUtils.getString(context, "majin_py_mode_caption"),
				GBResourceUtils.getString(context, "majin_hw_mode_caption"),
				0, 8193);
		btnGrid.addFixedItem(functionKey);
		functionKey = KeyViewFactory.createTextKey(style,
				GBResourceUtils.getString(context, "majin_abc_mode_caption"),
				style.functionTextColorNormal, 12289);
		btnGrid.addFixedItem(functionKey);
		functionKey = KeyViewFactory.createImageKey(style, style.functionIcon,
				32784);
		btnGrid.addFixedItem(functionKey);
		functionKey = KeyViewFactory.createImageKey(style,
				style.spaceIconSelected, 32769);
		btnGrid.addFixedItem(functionKey);
		StackLayout numKey = KeyViewFactory.createActiveLabelKey(style,
				GBResourceUtils.getString(context, "majin_num_mode_caption"),
				GBResourceUtils.getString(context, "majin_input_mode_more"),
				8201);
		numKey.setDrawables(style.functionKeyBgSelectorAlt);
		btnGrid.addFixedItem(numKey);
		// The key is disabled only after it has been given its alternate background and placed in
		// the grid.
		numKey.enable(false);
		functionKey = KeyViewFactory.createImageKey(style, style.returnIcon,
				32771);
		btnGrid.addFixedItem(functionKey);
		// share
		functionKey = KeyViewFactory.createIconKey(style,
				style.shareIcon, 32772);
		btnGrid.addWeightedItem(functionKey, style.shareKeyWidthScale);

		btnGrid.setHorContentPadding(style.horContentPadding);
		btnGrid.setVerContentPadding(style.verContentPadding);
		btnGrid.setHorSpacing(style.keyMargin);
		btnGrid.setVerSpacing(style.rowMargin);

		btnGrid.layoutGrid();

		return btnGrid;
	}

	@Override
	protected void commitText(SizedItem composition) {
		// Marks input as pending before delegating, so the next digit, symbol or delete press
		// treats it as unfinished.
		pending = true;
        super.commitText(composition);
	}

	@Override
	protected final void onKeyEvent(KeyEntry keyEntry) {
		switch (keyEntry.getKeyCode()) {
		case 32770:
		{
			// With pending input, delete closes the input, shows the candidate combo and clears
			// both flags; with none, it hides the panel.
			if(pending)
			{
				closeInput();
				getCandidateBar().showCandidateCombo();
				composing = false;
				pending = false;
			}
			else
			{
				hidePanel();
			}
			break;
		}
		case 53249:
		case 61440:
		case 61441:
		case 61442:
		case 61443:
		case 61444:
		case 61445:
		case 61446:
		case 61447:
		case 61448:
		case 61449:
		{
			if(pending){
				finishComposingText();
				getCandidateBar().showCandidateCombo();
				composing = false;
				pending = false;
			}
			// Each code in this case must belong to a TextNode key, or the cast fails; for
			// example, pressing "5" commits "5" and "%" commits "%".
			String text = ((TextNode)keyEntry).getText();
			commitText(text);
			break;
		}
		default:
			// Keys that handleSpecialKey does not handle are dropped with no further action.
			if(!handleSpecialKey(keyEntry))
			{
				// ignore
			}
			break;
		}
	}
	
	@Override
	public void onResume()
	{
		composing = false;
		pending = false;
		super.onResume();
	}
	
	@Override
	public void onCancel()
	{
		// With both flags raised, the next digit or symbol press takes the pending branch, and
		// other non-delete keys take the composing branch of handleSpecialKey.
		composing = true;
		pending = true;
		super.onCancel();
	}
	
	@Override
	protected void onInputDone(SizedItem preedit)
	{
		// Completed input is left as pending so that the next key press finishes or closes it.
		pending = true;
		super.onInputDone(preedit);
	}
	

	@Override
	protected final void onUnhandledKey(KeyEntry keyEntry) {
		// Routes keys like onKeyEvent, except that delete always hides the panel and never checks
		// pending.
		switch (keyEntry.getKeyCode()) {
		case 32770:
		{
			hidePanel();
			break;
		}
		case 53249:
		case 61440:
		case 61441:
		case 61442:
		case 61443:
		case 61444:
		case 61445:
		case 61446:
		case 61447:
		case 61448:
		case 61449:
		{
			if(pending){
				finishComposingText();
				getCandidateBar().showCandidateCombo();
				composing = false;
				pending = false;
			}
			String text = ((TextNode)keyEntry).getText();
			commitText(text);
			break;
		}
		default:
			if(!handleSpecialKey(keyEntry))
			{
				// ignore
			}
			break;
		}
	}

	@Override
	protected void onBeforeShow() {
		// Pending input left over from before the panel was hidden is closed before the panel
		// shows again.
		if (pending) {
			pending = false;
			composing = false;
			closeInput();
		}
	}

	@Override
	protected void onAfterHide() {
		super.onAfterHide();
		// reset input but keep the association word
		String rest = ImeSession.getAssocWord();
		if (rest != null) {
			ImeSession.clearAllInput();
			ImeSession.setAssocWord(rest, false);
		}
	}

	@Override
	protected void onInputReset() {
		super.onInputReset();
		// reset input but keep the association word
		String rest = ImeSession.getAssocWord();
		// Same reset as in onAfterHide: the association word outlives clearAllInput, and a null
		// word leaves the input untouched.
		if (rest != null) {
			ImeSession.clearAllInput();
			ImeSession.setAssocWord(rest, false);
		}
	}

	@Override
	public int getInputMode() {
		return 1;
	}

}
