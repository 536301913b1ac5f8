/*
 * Builds a four-row symbol keyboard of bracket, punctuation and text-emoticon keys, and turns its
 * key presses into committed or composing text. createCandidateView lays out the grid and stores
 * the navigation, toggle and group-head keys in fields. onResume, updateKeyStates and
 * refreshToggle later change and redraw those same keys, so the view must exist before the panel
 * resumes. Every press goes first through handleEditKey, which consumes codes 32770, 32769 and
 * 32771. Only the codes it does not consume reach the switch in onKeyEvent or onUnhandledKey. The
 * composing and active flags are set together only by onCancel and are cleared by onResume,
 * onBeforeShow and handleEditKey.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.TextItem;
import com.oblaren.wgim.utils.widget.TextNode;
import com.oblaren.wgim.utils.view.ButtonGrid;

public class EmoticonKeyPanel extends MajinInputBase {
	/**
	 * Static, so every instance shares it. It holds the text that key 32776 places as composing
	 * text; until setPendingText is called, that key composes this initial value.
	 */
	private static String pendingText = "";
	/**
	 * Head label of row 1. It is passed as the group argument when each of the other nine row-1
	 * label keys is created, while the head itself is created with a null group.
	 */
	private TextItem currencyGroup = null;
	private TextItem comparisonGroup = null;
	private TextItem miscGroup = null;
	/**
	 * When true, the space key (32769) and key 32771 finish the composing text and seed the
	 * association word, instead of committing a space or calling showPanel. Only onCancel sets it
	 * true.
	 */
	private boolean composing = false;
	/**
	 * Also set true only by onCancel. It decides whether 32770 closes input or hides the panel,
	 * whether other keys first finish composing, and whether commitText(SizedItem) defers to the
	 * base class.
	 */
	private boolean active = false;
	/**
	 * These three keys are kept in fields so they can be re-enabled, re-checked and redrawn after
	 * layout. Each is null until createCandidateView runs.
	 */
	private StackLayout expressionKey = null;
	private StackLayout tailKey = null;
	private StackLayout toggleKey = null;

	public EmoticonKeyPanel(String widgetId, KeyboardStyle style,
			ImePanelManager panelManager, KeyHandler keyHandler) {
		super(widgetId, style, panelManager, keyHandler);
	}

	/**
	 * Needs createCandidateView to have run first. The tail key is enabled here because onKeyEvent
	 * handles its code 32777.
	 */
	private final void updateKeyStates() {
		// Update keys
		expressionKey.enable(true);
		tailKey.enable(true);

		// Submit updates
		getCandidateBar().refreshKey(expressionKey);
		getCandidateBar().refreshKey(tailKey);
	}

	/**
	 * Copies the inherited sSettingsChanged flag into the toggle key's checkable state, then
	 * redraws the key. It runs on resume and after every press of 32786.
	 */
	private void refreshToggle() {
		toggleKey.setCheckable(sSettingsChanged);
		getCandidateBar().refreshKey(toggleKey);
	}

	/**
	 * Returns true only for 32770, 32769 and 32771, which are consumed here. Any other code
	 * returns false so the caller's switch still runs. Before that, if active is set, it finishes
	 * composing, reshows the combo without the function area and clears both flags.
	 */
	private boolean handleEditKey(int keyCode) {
		boolean handled = true;

		if (32770 == keyCode) {
			// Back to prev layout
			if (active) {
				// Undoes the input state opened by onCancel. Both flags are cleared so that the
				// next press behaves as not active.
				closeInput();
				getCandidateBar().showCandidateComboWithoutFunc();
				composing = false;
				active = false;
			} else {
				hidePanel();
			}
		} else if (32769 == keyCode) {
			// Space key
			if (composing) {
				finishComposingText();

				// Seeds the session association word with the text of candidate 0, then installs a
				// fresh NativeCandidateGenerator. The candidate bar must hold at least one item at
				// this point.
				ImeSession.setAssocWord(getCandidateBar()
						.getCandidateItem(0).getText(), false);
				getCandidateBar().setCandidatePageManager(
						new NativeCandidateGenerator());
				composing = false;
			} else {
				commitText(" ");
			}
		} else if (32771 == keyCode) {
			if (composing) {
				finishComposingText();

				// Follows the same finishing path as the space key. When not composing, this key
				// calls showPanel instead of committing a space.
				ImeSession.setAssocWord(getCandidateBar()
						.getCandidateItem(0).getText(), false);
				getCandidateBar().setCandidatePageManager(
						new NativeCandidateGenerator());
				composing = false;
			} else {
				showPanel();
			}
		} else {
			if (active) {
				finishComposingText();
				getCandidateBar().showCandidateComboWithoutFunc();

				active = false;
				composing = false;
			}

			// Reported as unhandled even when the active branch above ran, so the caller's switch
			// still acts on the key.
			handled = false;
		}

		return handled;
	}

	/**
	 * A static setter, so it can be called without an instance. The value is read only when key
	 * 32776 is pressed.
	 */
	public static void setPendingText(final String text) {
		pendingText = text;
	}

	@Override
	protected final ButtonGrid createCandidateView(KeyboardStyle style) {
		assert (null != style);

		final Context context = getSession().getContext();

		ButtonGrid layout = new ButtonGrid();

		layout.setWidth(style.keyboardWidth);
		layout.setHeight(style.keyboardHeight);

		// Line 1
		layout.addRow();

		// Row 1 holds ten bracket and punctuation labels. All of them use code 53249 and the same
		// weight, symbolKeyWidthScale.
		layout.addWeightedItem(currencyGroup = KeyViewFactory.createSpecialKey(style,
				"\u300A\u300B", null, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u3010\u3011", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"[]", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"{}", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u00B0", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"<", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				">", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2022", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2116", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2030", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		// Line 2
		layout.addRow();

		// Row 2 places eight emoticon labels between expressionKey (32776) and toggleKey (32786).
		// expressionKey is stored so updateKeyStates can enable and redraw it.
		layout.addWeightedItem(expressionKey = KeyViewFactory
				.createDrawableKey(style, new DrawableArray(style.symbolPrevIcon,
						style.symbolPrevIcon, style.candPrevDisableIcon), 32776), style.symbolKeyWidthScale);
		
		expressionKey.setDrawables(style.functionKeyBgSelectorAlt);

		layout.addWeightedItem(comparisonGroup = KeyViewFactory.createSpecialKey(style,
				"T_T", null, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"$_$", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"?_?", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				">_<", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"+_+", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"-_-!", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"=_=", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"^_^", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(toggleKey = KeyViewFactory
				.createDrawableKey(style, new DrawableArray(style.lockIcon,
						style.lockIcon, null, null, style.unlockIcon, style.unlockIcon), 32786),
				style.symbolKeyWidthScale);

		// Gives the toggle its initial state from the flag. After that, refreshToggle keeps it in
		// step.
		toggleKey.setCheckable(sSettingsChanged);

		// Row 3
		layout.addRow();

		// Row 3 holds tailKey (32777), eight emoticons grouped under miscGroup, and then the
		// delete-icon key 32770, which handleEditKey consumes.
		layout.addWeightedItem(tailKey = KeyViewFactory.createDrawableKey(
				style, new DrawableArray(style.symbolNextIcon, style.symbolNextIcon, style.candNextDisableIcon), 32777),
				style.symbolKeyWidthScale);
		
		tailKey.setDrawables(style.functionKeyBgSelectorAlt);

		layout.addWeightedItem(miscGroup = KeyViewFactory.createSpecialKey(
				style, ":-)", null, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				";-)", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				":-(", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				":-D", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				":-p", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				":-x", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				":-O", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				":-*", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createImageKey(style,
				style.candDeleteIcon, 32770), style.symbolKeyWidthScale);

		// Row 4

		layout.addRow();

		// Row 4 consists of fixed-size function keys. Only the final share key is weighted, by
		// shareKeyWidthScale.
		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.voiceIconSelected, 32774));

		layout.addFixedItem(KeyViewFactory.createDualLabelKey(
				style, GBResourceUtils.getString(context,
						"majin_py_mode_caption"), GBResourceUtils.getString(
						context, "majin_hw_mode_caption"), 0, 8200));

		layout.addFixedItem(KeyViewFactory.createTextKey(style,
				GBResourceUtils.getString(context,
						"majin_abc_mode_caption"), style.functionTextColorNormal, 12289));

		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.functionIcon, 32784));

		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.spaceIconSelected, 32769));

		// The more key is added but disabled. It is not stored in a field, so updateKeyStates
		// never re-enables it.
		StackLayout moreKey = KeyViewFactory
				.createActiveLabelKey(
						style,
						GBResourceUtils.getString(context,
								"majin_sym_mode_caption_number"),
						GBResourceUtils.getString(context,
								"majin_input_mode_more"),
						8209);
		moreKey.setDrawables(style.functionKeyBgSelectorAlt);
		layout.addFixedItem(moreKey);
		moreKey.enable(false);

		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.returnIcon, 32771));

		layout.addWeightedItem(KeyViewFactory.createIconKey(style,
				style.shareIcon, 32772), style.shareKeyWidthScale);

		layout.setHorContentPadding(style.horContentPadding);
		layout.setVerContentPadding(style.verContentPadding);

		layout.setHorSpacing(style.keyMargin);
		layout.setVerSpacing(style.rowMargin);

		// Calc layout
		layout.layoutGrid();

		return layout;
	}

	/**
	 * When active, the whole item goes to the base implementation. Otherwise only the item's text
	 * is committed, through the String overload.
	 */
	@Override
	protected void commitText(SizedItem item) {
		if (active) {
			super.commitText(item);
		} else {
			commitText(item.getText());
		}
	}

	@Override
	protected final void onKeyEvent(KeyEntry source) {
		if (handleEditKey(source.getKeyCode())) {
			return;
		}

		switch (source.getKeyCode()) {
		// A label key commits its own text. If sSettingsChanged is on and sLastPageName is set,
		// that name then becomes composing text after the commit.
		case 53249:
			// Commit label
			commitText(((TextNode) source).getText());

			if (sSettingsChanged) {
				if (sLastPageName != null) {
					setComposingText(sLastPageName);
				}
			}
			break;

		case 32776:
			setComposingText(pendingText);
			break;

		// Composes a fixed literal string. updateKeyStates enables tailKey because this case
		// exists.
		case 32777:
			setComposingText("0x4006");
			break;

		case 32786: // Toggle
			// Flipping the flag also changes what later label presses do, since it controls the
			// sLastPageName step after each commit.
			sSettingsChanged = !sSettingsChanged;

			refreshToggle();

			break;

		}
	}

	@Override
	public void onResume() {
		// Resets both flags and syncs the toggle before super.onResume. Key states are set after
		// the base resume, and then the bar shows the alternate candidates and the combo without
		// the function area.
		getCandidateBar().setCandidateComboMode(true);
		composing = false;
		active = false;

		refreshToggle();

		super.onResume();

		// Make sure all keys has correct enabled states.
		updateKeyStates();

		// Show prev candidates
		getCandidateBar().showAlternateCandidates();

		// Show candidate combo layout
		getCandidateBar().showCandidateComboWithoutFunc();
	}

	@Override
	public void onCancel() {
		// Marks input as active and composing so that later edit keys finish or close it. It then
		// restores the candidate bar's function area width before the base cancel runs.
		composing = true;
		active = true;

		getCandidateBar().restoreFuncAreaWidth();

		super.onCancel();
	}

	@Override
	protected void onInputDone(SizedItem source) {
		super.onInputDone(source);
	}

	@Override
	protected final void onUnhandledKey(KeyEntry source) {
		// Runs the same edit-key pre-pass as onKeyEvent, but only label keys (53249) are handled
		// here. It skips the sLastPageName step, and it ignores 32776, 32777 and 32786.
		if (handleEditKey(source.getKeyCode())) {
			return;
		}

		switch (source.getKeyCode()) {
		case 53249:
			// Commit label
			commitText(((TextNode) source).getText());
			break;
		}
	}

	@Override
	protected void onBeforeShow() {
		// If input is still open when the panel is shown again, it is closed and active is
		// cleared. composing is left unchanged.
		if (active) {
			active = false;
			closeInput();
		}
	}

	@Override
	protected void onAfterHide() {
		super.onAfterHide();
		// Keeps only the association word: it reads the word, clears all session input, then sets
		// the word back. A null word leaves the session untouched.
		String composing = ImeSession.getAssocWord();
		if (null != composing) {
			ImeSession.clearAllInput();
			ImeSession.setAssocWord(composing, false);
		}
	}

	/**
	 * Called when current composing is reset.
	 */
	@Override
	protected void onInputReset() {
		super.onInputReset();
		// Performs the same clear-and-restore of the association word as onAfterHide, after the
		// base reset.
		String composing = ImeSession.getAssocWord();
		if (null != composing) {
			ImeSession.clearAllInput();
			ImeSession.setAssocWord(composing, false);
		}
	}

	@Override
	public int getInputMode() {
		return 1;
	}

}
