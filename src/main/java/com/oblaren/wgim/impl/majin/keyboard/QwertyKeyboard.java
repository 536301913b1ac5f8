/*
 * Builds the four-row letter keyboard grid and routes its key presses into committed text,
 * composition and the candidate bar. Every letter key gets the shared shiftState. Each later key
 * in a row is created with that row's first key as an argument, so after a shift toggle only the
 * three first keys are refreshed. Two flags, candidateShown and symbolPageActive, are cleared by
 * onResume and both set by onCancel. The key handlers read them to decide whether to finish
 * composing and clear the candidate bar before committing. onKeyEvent and onUnhandledKey treat
 * letters, space, enter and delete alike; only onKeyEvent handles the shift key.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.LockToggle;
import com.oblaren.wgim.utils.widget.LockedLabel;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.widget.TextNode;
import com.oblaren.wgim.utils.view.ButtonGrid;

/**
 * 麻斤输入法全键盘中的 QWERTY 键盘。
 */
public class QwertyKeyboard extends MajinInputBase
{
	/**
	 * Passed to every letter key in createCandidateView and flipped only by the shift branch of
	 * onKeyEvent.
	 */
	private final LockToggle shiftState = new LockToggle(false); // SHIFT 状态

	/**
	 * Static, so it holds the mode key of whichever instance ran createCandidateView last, and
	 * every instance shares it.
	 */
	private static KeyEntry modeKey = null; // 根据输入状态发生变化的模式按键

	/**
	 * First key of each letter row: it is created with null where the other keys in the row
	 * receive it, and it is the only key refreshed per row after shift changes.
	 */
	private LockedLabel topRowKey    = null;	// 第一行字母按键
	private LockedLabel middleRowKey = null;	// 第二行字母按键
	private LockedLabel bottomRowKey = null;	// 第三行字母按键

	/**
	 * Both flags steer the key handlers: set together by onCancel, cleared by onResume, and
	 * cleared again as key presses finish or close the pending state.
	 */
	private boolean candidateShown   = false;	// 是否显示了候选项
	private boolean symbolPageActive = false;	// 是否处于生成符号的状态

	public QwertyKeyboard(String session, KeyboardStyle style, ImePanelManager viewer, KeyHandler proxy) {
		super(session, style, viewer, proxy);
	}

	/**
	 * 设置模式按键的键码。
	 */
	public static void setModeKeyState(int modeCode) {
		// Precondition: createCandidateView must already have stored modeKey, otherwise this
		// dereferences null.
		QwertyKeyboard.modeKey.setKeyCode(modeCode);
	}

	@Override
	protected final ButtonGrid createCandidateView(KeyboardStyle style) {
		assert(style != null);

		final Context context = this.getSession().getContext(); // 获取上下文

		final ButtonGrid keyBoard = new ButtonGrid();

		// 设置键盘布局的宽度和高度
		keyBoard.setWidth(style.keyboardWidth);
		keyBoard.setHeight(style.keyboardHeight);

		keyBoard.addRow(); // 创建一个按键列
		// Letter key codes must match the case labels in onKeyEvent and onUnhandledKey; the row
		// runs 40961 to 40969 for q to o, then 40976 for p.
		keyBoard.addWeightedItem(this.topRowKey = KeyViewFactory.createKey(style, "q", "Q", null, 40961, this.shiftState), style.qwertyKeyWidthScale);
		this.topRowKey.measure(100, 100);

		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "w", "W", this.topRowKey, 40962, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "e", "E", this.topRowKey, 40963, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "r", "R", this.topRowKey, 40964, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "t", "T", this.topRowKey, 40965, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "y", "Y", this.topRowKey, 40966, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "u", "U", this.topRowKey, 40967, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "i", "I", this.topRowKey, 40968, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "o", "O", this.topRowKey, 40969, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "p", "P", this.topRowKey, 40976, this.shiftState), style.qwertyKeyWidthScale);

		keyBoard.addRow(); // 创建另一个按键列
		keyBoard.addWeightedItem(this.middleRowKey = KeyViewFactory.createKey(style, "a", "A", null, 45057, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "s", "S", this.middleRowKey, 45058, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "d", "D", this.middleRowKey, 45059, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "f", "F", this.middleRowKey, 45060, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "g", "G", this.middleRowKey, 45061, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "h", "H", this.middleRowKey, 45062, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "j", "J", this.middleRowKey, 45063, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "k", "K", this.middleRowKey, 45064, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "l", "L", this.middleRowKey, 45065, this.shiftState), style.qwertyKeyWidthScale);
		// "." and "@" share code 53249 with no separate case, so the handlers tell them apart only
		// by the text they read from the key.
		keyBoard.addWeightedItem(KeyViewFactory.createSpecialKey(style, ".", (TextNode) null, 53249), style.qwertyKeyWidthScale);

		keyBoard.addRow(); // 创建第三个按键列
		// Shift key with code 32773; its checked state is taken from the shift lock, so a rebuilt
		// grid starts out matching the current shift state.
		final KeyEntry shiftKey = KeyViewFactory.createDrawableKey(style, style.capsLockBgSelector, 32773);
		keyBoard.addWeightedItem(shiftKey, style.qwertyKeyWidthScale);
		// 按 SHIFT 锁定状态设置按键的选中状态
		shiftKey.setCheckable(this.shiftState.isLocked());

		keyBoard.addWeightedItem(this.bottomRowKey = KeyViewFactory.createKey(style, "z", "Z", null, 49153, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "x", "X", this.bottomRowKey, 49154, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "c", "C", this.bottomRowKey, 49155, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "v", "V", this.bottomRowKey, 49156, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "b", "B", this.bottomRowKey, 49157, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "n", "N", this.bottomRowKey, 49158, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createKey(style, "m", "M", this.bottomRowKey, 49159, this.shiftState), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createSpecialKey(style, "@", (TextNode) null, 53249), style.qwertyKeyWidthScale);
		keyBoard.addWeightedItem(KeyViewFactory.createImageKey(style, style.candDeleteIcon, 32770), style.qwertyKeyWidthScale);

		keyBoard.addRow(); // 创建第四个按键列
		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.voiceIconSelected, 32774));

		// Stored in the static field so setModeKeyState can later replace its key code; it starts
		// with code 8194.
		modeKey = KeyViewFactory.createDualLabelKey(style, GBResourceUtils.getString(context, "majin_py_mode_caption"),
				                          GBResourceUtils.getString(context, "majin_hw_mode_caption"), 0, 8194);
		keyBoard.addFixedItem(modeKey);

		// Created with code 12289 and disabled right after it is added to the grid.
		final StackLayout moreKey = KeyViewFactory.createActiveLabelKey(style, GBResourceUtils.getString(context, "majin_abc_mode_caption"),
				GBResourceUtils.getString(context, "majin_input_mode_more"), 12289);
		moreKey.setDrawables(style.functionKeyBgSelectorAlt);
		keyBoard.addFixedItem(moreKey);
		moreKey.enable(false);

		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.functionIcon, 32784));

		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.spaceIcon, 32769));
		keyBoard.addFixedItem(KeyViewFactory.createTextKey(style, GBResourceUtils.getString(context, "majin_sym_mode_caption_number"), style.functionTextColorNormal, 8209));
		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.returnIcon, 32771));

		// Only the share key in the last row is weighted, by shareKeyWidthScale; the other keys in
		// that row are added at fixed size.
		keyBoard.addWeightedItem(KeyViewFactory.createIconKey(style, style.shareIcon, 32772), style.shareKeyWidthScale);

		keyBoard.setHorContentPadding(style.horContentPadding); // 设置按键列的水平填充间距
		keyBoard.setVerContentPadding(style.verContentPadding); // 设置按键列的垂直填充间距
		keyBoard.setHorSpacing(style.keyMargin); // 设置按键列的水平间距
		keyBoard.setVerSpacing(style.rowMargin); // 设置按键列的垂直间距

		// All four rows, padding and spacing are set before layoutGrid runs.
		keyBoard.layoutGrid(); // 结束按键列的布局
		return keyBoard; // 返回构造的全键盘
	}

	@Override
	protected void commitText(SizedItem item) {
		// On the symbol page the whole item goes to the base class; otherwise only its text goes
		// through the String overload of commitText.
		if (this.symbolPageActive) {
			super.commitText(item);
		}
		else {
			this.commitText(item.getText());
		}
	}

	@Override
	protected void onKeyEvent(KeyEntry key) {
		switch (key.getKeyCode()) {
		case 40961: // 用户按了字母 Q
		case 40962: // 用户按了字母 W
		case 40963: // 用户按了字母 E
		case 40964: // 用户按了字母 R
		case 40965: // 用户按了字母 T
		case 40966: // 用户按了字母 Y
		case 40967: // 用户按了字母 U
		case 40968: // 用户按了字母 I
		case 40969: // 用户按了字母 O
		case 40976: // 用户按了字母 P
		case 45057: // 用户按了字母 A
		case 45058: // 用户按了字母 S
		case 45059: // 用户按了字母 D
		case 45060: // 用户按了字母 F
		case 45061: // 用户按了字母 G
		case 45062: // 用户按了字母 H
		case 45063: // 用户按了字母 J
		case 45064: // 用户按了字母 K
		case 45065: // 用户按了字母 L
		case 49153: // 用户按了字母 Z
		case 49154: // 用户按了字母 X
		case 49155: // 用户按了字母 C
		case 49156: // 用户按了字母 V
		case 49157: // 用户按了字母 B
		case 49158: // 用户按了字母 N
		case 49159: // 用户按了字母 M
		case 53249: // 用户按了 . 或者 @ 键
			// If candidates are shown, the composition is finished and the bar cleared first, so
			// the key's text is committed after the earlier composition, not inside it.
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 清除所有候选
				this.getCandidateBar().showCandidateCombo();
				this.candidateShown = false;
			}

			if (this.symbolPageActive) { // 当前处于符号输入状态
				// 清空符号候选
				this.getCandidateBar().showCandidateCombo();
				this.symbolPageActive = false; // 结束符号输入状态
			}

			// Casts the key to TextNode, so every key carrying one of these codes must be a
			// TextNode.
			this.commitText(((TextNode)key).getText());
			break;

		case 32773: // 用户按下了 SHIFT 开关键
			if (this.candidateShown) { // 当前页面已经显示了候选项
				// 完成顶屏操作
				this.finishComposingText();

				// 清空所有候选项
				this.getCandidateBar().showCandidateCombo();

				// This branch clears symbolPageActive too, so the symbol check right after is
				// skipped in that case.
				this.candidateShown   = false;
				this.symbolPageActive = false;
			}

			if (this.symbolPageActive) { // 当前处于生成符号的状态
				this.getCandidateBar().showCandidateCombo(); // 清除候选内容
				this.symbolPageActive = false; // 结束生成符号的状态
			}

			// The key's checked state is inverted from its selected state before shift toggles.
			// Refreshing the three row-first keys and resetting the bar layout then redraws the
			// letters.
			key.setCheckable(!key.isSelected());
			this.getCandidateBar().refreshKey(key);
			this.shiftState.toggle(); // 更改开关按钮的状态

			this.topRowKey.refreshLayout(); // 刷新第一行的字母
			this.middleRowKey.refreshLayout(); // 刷新第二行的字母
			this.bottomRowKey.refreshLayout(); // 刷新第三行的字母

			this.getCandidateBar().resetKeyboard(); // 重新布局候选栏
			break;

		case 32769: // 用户按了空格键
			if (this.candidateShown) { // 当前页面已经显示了候选项
				// Requires at least one candidate, since item 0 is read. Its text becomes the
				// association word, and a fresh NativeCandidateGenerator replaces the bar's page
				// manager.
				this.finishComposingText();

				// 把候选首项作为联想项
				ImeSession.setAssocWord(this.getCandidateBar().getCandidateItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				this.candidateShown = false;
			}
			else {
				// 直接输入空格
				this.commitText(" ");
			}
			break;

		case 32771: // 用户按了回车键
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 把候选首项作为联想项
				ImeSession.setAssocWord(this.getCandidateBar().getCandidateItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				this.candidateShown = false;
			}
			else {
				// With no candidates, enter calls showPanel rather than committing any text.
				this.showPanel();
			}
			break;

		case 32770: // 用户按了回删键
			// Delete on the symbol page closes input, clears the bar and both flags; otherwise it
			// hides the panel.
			if (this.symbolPageActive) {
				this.closeInput(); // 关闭符号界面
				this.getCandidateBar().showCandidateCombo(); // 清除符号候选
				this.candidateShown = false; // 候选项区域中不再有内容
				this.symbolPageActive = false; // 符号页面关闭
			}
			else {
				this.hidePanel();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		// 显示候选栏
		this.getCandidateBar().setCandidateComboMode(true);

		// Both flags are reset before super.onResume runs, and the candidate bar is cleared only
		// after it returns.
		this.candidateShown   = false; // 候选项区域默认为空
		this.symbolPageActive = false; // 默认不处于生成符号的状态

		super.onResume(); // 调用上层同名方法

		this.getCandidateBar().showAlternateCandidates();
		this.getCandidateBar().showCandidateCombo(); // 清除候选项
	}

	@Override
	public void onCancel() {
		// Setting both flags makes the next letter, space, enter or delete press take the branch
		// that finishes or closes the pending state.
		this.candidateShown   = true; // 候选项目前不为空
		this.symbolPageActive = true; // 符号页面已被激活

		this.getCandidateBar().restoreFuncAreaWidth();

		super.onCancel();
	}

	@Override
	protected void onInputDone(SizedItem item) {
		// Delegates unchanged to the base class.
		super.onInputDone(item);
	}

	@Override
	protected final void onUnhandledKey(KeyEntry key) {
		// Mirrors onKeyEvent for letters, space, enter and delete, but has no shift case; code
		// 32773 falls through and is ignored here.
		switch (key.getKeyCode()) {
		case 40961: // 字母 Q
		case 40962: // 字母 W
		case 40963: // 字母 E
		case 40964: // 字母 R
		case 40965: // 字母 T
		case 40966: // 字母 Y
		case 40967: // 字母 U
		case 40968: // 字母 I
		case 40969: // 字母 O
		case 40976: // 字母 P
		case 45057: // 字母 A
		case 45058: // 字母 S
		case 45059: // 字母 D
		case 45060: // 字母 F
		case 45061: // 字母 G
		case 45062: // 字母 H
		case 45063: // 字母 J
		case 45064: // 字母 K
		case 45065: // 字母 L
		case 49153: // 字母 Z
		case 49154: // 字母 X
		case 49155: // 字母 C
		case 49156: // 字母 V
		case 49157: // 字母 B
		case 49158: // 字母 N
		case 49159: // 字母 M
		case 53249: // . 或 @ 键
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 清除所有候选
				this.getCandidateBar().showCandidateCombo();
				// Unlike the letter branch of onKeyEvent, this also clears symbolPageActive, so
				// the check below is skipped after candidates were shown.
				this.candidateShown   = false;
				this.symbolPageActive = false;
			}

			if (this.symbolPageActive) { // 当前处于符号输入状态
				// 清空符号候选
				this.getCandidateBar().showCandidateCombo();
				this.symbolPageActive = false; // 结束符号输入状态
			}

			// Same TextNode cast as onKeyEvent: any key with these codes must be a TextNode.
			this.commitText(((TextNode)key).getText());
			break;

		case 32769: // 用户按了空格键
			// Same handling as in onKeyEvent, including the need for a candidate at index 0.
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 把候选首项作为联想项
				ImeSession.setAssocWord(this.getCandidateBar().getCandidateItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				this.candidateShown = false;
			}
			else {
				// 直接输入空格
				this.commitText(" ");
			}
			break;

		case 32771: // 用户按了回车键
			// Identical to the enter branch of onKeyEvent: finish composing and reset the
			// generator, or showPanel when the bar is empty.
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 把候选首项作为联想项
				ImeSession.setAssocWord(this.getCandidateBar().getCandidateItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				this.candidateShown = false;
			}
			else {
				this.showPanel();
			}
			break;

		case 32770: // 用户按了回删键
			// Same as the delete branch of onKeyEvent.
			if (this.symbolPageActive) {
				this.closeInput(); // 关闭符号界面
				this.getCandidateBar().showCandidateCombo(); // 清除符号候选
				this.candidateShown = false; // 候选项区域中不再有内容
				this.symbolPageActive = false; // 符号页面关闭
			}
			else {
				this.hidePanel();
			}
			break;
		}
	}

	@Override
	protected void onBeforeShow() {
		// The flag is cleared before closeInput, so it is already false while the close runs.
		if (this.symbolPageActive) {
			this.symbolPageActive = false;
			this.closeInput();
		}
	}

	@Override
	protected void onAfterHide() {
		super.onAfterHide(); // 调用上层同名方法

		// The association word is read before clearAllInput and set again after it, so the same
		// word is in place once the clear is done.
		String assocWord = ImeSession.getAssocWord();
		if (assocWord != null) {
			ImeSession.clearAllInput(); // 清除当前的输入
			ImeSession.setAssocWord(assocWord, false);
		}
	}

	@Override
	protected void onInputReset() {
		super.onInputReset();

		// Same save, clear and restore of the association word as in onAfterHide.
		String assocWord = ImeSession.getAssocWord();
		if (assocWord != null) {
			ImeSession.clearAllInput(); // 清除当前的输入
			ImeSession.setAssocWord(assocWord, false);
		}
	}

	@Override
	public int getInputMode() {
		// Constant mode number for this keyboard; SymbolKeyboard returns the same value.
		return 1;
	}
}
