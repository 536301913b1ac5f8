package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.res.ResourceHelper;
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
	 * One state is shared by all letter keys. Each key holds a lowercase and an uppercase string,
	 * and this state decides which one is in use.
	 */
	private final LockToggle shiftState = new LockToggle(false); // SHIFT 状态

	/**
	 * This is static, so every instance shares it. Each buildKeyboard call overwrites it with the
	 * newest mode key.
	 */
	private static KeyEntry modeKey = null; // 根据输入状态发生变化的模式按键

	private LockedLabel topRowKey    = null;	// 第一行字母按键
	private LockedLabel middleRowKey = null;	// 第二行字母按键
	private LockedLabel bottomRowKey = null;	// 第三行字母按键

	private boolean candidateShown   = false;	// 是否显示了候选项
	private boolean symbolPageActive = false;	// 是否处于生成符号的状态

	public QwertyKeyboard(String session, KeyboardStyle style, ImePanelManager viewer, KeyHandler proxy) {
		super(session, style, viewer, proxy);
	}

	/**
	 * 设置模式按键的键码。
	 */
	public static void setModeKeyState(int modeCode) {
		QwertyKeyboard.modeKey.setKeyCode(modeCode);
	}

	@Override
	protected final ButtonGrid buildKeyboard(KeyboardStyle style) {
		assert(style != null);

		final Context context = this.getPanelView().getContext(); // 获取上下文

		final ButtonGrid keyBoard = new ButtonGrid();

		// 设置键盘布局的宽度和高度
		keyBoard.setWidth(style.hostMode);
		keyBoard.setHeight(style.keyboardHeight);

		keyBoard.newRow(); // 创建一个按键列
		// A row's first letter key is created with a null group, and later keys pass that first
		// key. On a shift change, only the three first keys are refreshed.
		keyBoard.addKey(this.topRowKey = KeyViewFactory.createLetterKey(style, "q", "Q", null, 40961, this.shiftState), style.letterKeyWeight);
		this.topRowKey.setKeySize(100, 100);

		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "w", "W", this.topRowKey, 40962, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "e", "E", this.topRowKey, 40963, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "r", "R", this.topRowKey, 40964, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "t", "T", this.topRowKey, 40965, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "y", "Y", this.topRowKey, 40966, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "u", "U", this.topRowKey, 40967, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "i", "I", this.topRowKey, 40968, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "o", "O", this.topRowKey, 40969, this.shiftState), style.letterKeyWeight);
		// P uses 40976, not 40970. Both switches below list the same value, so change all three
		// places together.
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "p", "P", this.topRowKey, 40976, this.shiftState), style.letterKeyWeight);

		keyBoard.newRow(); // 创建另一个按键列
		keyBoard.addKey(this.middleRowKey = KeyViewFactory.createLetterKey(style, "a", "A", null, 45057, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "s", "S", this.middleRowKey, 45058, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "d", "D", this.middleRowKey, 45059, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "f", "F", this.middleRowKey, 45060, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "g", "G", this.middleRowKey, 45061, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "h", "H", this.middleRowKey, 45062, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "j", "J", this.middleRowKey, 45063, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "k", "K", this.middleRowKey, 45064, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "l", "L", this.middleRowKey, 45065, this.shiftState), style.letterKeyWeight);
		// Both "." and "@" use code 53249. Their handlers commit the key's own text, so a single
		// code serves both keys.
		keyBoard.addKey(KeyViewFactory.createCharKey(style, ".", (TextNode) null, 53249), style.letterKeyWeight);

		keyBoard.newRow(); // 创建第三个按键列
		final KeyEntry shiftKey = KeyViewFactory.createIconKey(style, style.shiftIcon, 32773);
		keyBoard.addKey(shiftKey, style.letterKeyWeight);
		// 按 SHIFT 锁定状态设置按键的选中状态
		shiftKey.setSelected(this.shiftState.isLocked());

		keyBoard.addKey(this.bottomRowKey = KeyViewFactory.createLetterKey(style, "z", "Z", this.bottomRowKey, 49153, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "x", "X", this.bottomRowKey, 49154, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "c", "C", this.bottomRowKey, 49155, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "v", "V", this.bottomRowKey, 49156, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "b", "B", this.bottomRowKey, 49157, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "n", "N", this.bottomRowKey, 49158, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createLetterKey(style, "m", "M", this.bottomRowKey, 49159, this.shiftState), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createCharKey(style, "@", (TextNode) null, 53249), style.letterKeyWeight);
		keyBoard.addKey(KeyViewFactory.createFunctionKey(style, style.deleteIcon, 32770), style.letterKeyWeight);

		keyBoard.newRow(); // 创建第四个按键列
		keyBoard.addDefaultKey(KeyViewFactory.createFunctionKey(style, style.cursorLeftIcon, 32774));

		modeKey = KeyViewFactory.createModeKey(style, ResourceHelper.getString(context, "majin_py_mode_caption"),
				                          ResourceHelper.getString(context, "majin_hw_mode_caption"), 0, 8194);
		keyBoard.addDefaultKey(modeKey);

		final StackLayout moreKey = KeyViewFactory.createMoreKey(style, ResourceHelper.getString(context, "majin_abc_mode_caption"),
				ResourceHelper.getString(context, "majin_input_mode_more"), 12289);
		moreKey.setKeyBackground(style.moreKeyIcon);
		keyBoard.addDefaultKey(moreKey);
		// The more key is added to the grid and then disabled.
		moreKey.enable(false);

		keyBoard.addDefaultKey(KeyViewFactory.createFunctionKey(style, style.cursorRightIcon, 32784));

		keyBoard.addDefaultKey(KeyViewFactory.createFunctionKey(style, style.spaceIcon, 32769));
		keyBoard.addDefaultKey(KeyViewFactory.createCaptionKey(style, ResourceHelper.getString(context, "majin_sym_mode_caption_number"), style.captionKeyIcon, 8209));
		keyBoard.addDefaultKey(KeyViewFactory.createFunctionKey(style, style.enterIcon, 32771));

		keyBoard.addKey(KeyViewFactory.createIconKey(style, style.symbolIcon, 32772), style.symbolKeyWeight);

		keyBoard.setHorContentPadding(style.horPadding); // 设置按键列的水平填充间距
		keyBoard.setVerContentPadding(style.verPadding); // 设置按键列的垂直填充间距
		keyBoard.setHorSpacing(style.horSpacing); // 设置按键列的水平间距
		keyBoard.setVerSpacing(style.verSpacing); // 设置按键列的垂直间距

		keyBoard.endLayout(); // 结束按键列的布局
		return keyBoard; // 返回构造的全键盘
	}

	@Override
	protected void onItemSelected(SizedItem item) {
		if (this.symbolPageActive) {
			super.onItemSelected(item);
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
			// Composing text is finished and candidates are cleared before the letter is
			// committed. If the order is reversed, the letter lands ahead of the pending
			// composition.
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 清除所有候选
				this.getCandidateBar().clearCandidates();
				this.candidateShown = false;
			}

			if (this.symbolPageActive) { // 当前处于符号输入状态
				// 清空符号候选
				this.getCandidateBar().clearCandidates();
				this.symbolPageActive = false; // 结束符号输入状态
			}

			this.commitText(((TextNode)key).getText());
			break;

		case 32773: // 用户按下了 SHIFT 开关键
			// Shift runs the same cleanup as the letter keys before it changes case.
			if (this.candidateShown) { // 当前页面已经显示了候选项
				// 完成顶屏操作
				this.finishComposingText();

				// 清空所有候选项
				this.getCandidateBar().clearCandidates();

				this.candidateShown   = false;
				this.symbolPageActive = false;
			}

			if (this.symbolPageActive) { // 当前处于生成符号的状态
				this.getCandidateBar().clearCandidates(); // 清除候选内容
				this.symbolPageActive = false; // 结束生成符号的状态
			}

			// The selection and shiftState are flipped together so the icon matches the case
			// shown.
			key.setSelected(!key.isSelected());
			// The shift key is added to the candidate bar, and relayout runs only after all three
			// rows have been refreshed.
			this.getCandidateBar().addItem(key);
			this.shiftState.toggle(); // 更改开关按钮的状态

			this.topRowKey.refresh(); // 刷新第一行的字母
			this.middleRowKey.refresh(); // 刷新第二行的字母
			this.bottomRowKey.refresh(); // 刷新第三行的字母

			this.getCandidateBar().relayout(); // 重新布局候选栏
			break;

		case 32769: // 用户按了空格键
			// item 0 must exist whenever candidateShown is true.
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 把候选首项作为联想项
				ImeSession.setAssocWord(this.getCandidateBar().getItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setGenerator(new NativeCandidateGenerator());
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
				ImeSession.setAssocWord(this.getCandidateBar().getItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setGenerator(new NativeCandidateGenerator());
				this.candidateShown = false;
			}
			else {
				this.showPanel();
			}
			break;

		case 32770: // 用户按了回删键
			if (this.symbolPageActive) {
				this.closeInput(); // 关闭符号界面
				this.getCandidateBar().clearCandidates(); // 清除符号候选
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
		this.getCandidateBar().setShowing(true);

		this.candidateShown   = false; // 候选项区域默认为空
		this.symbolPageActive = false; // 默认不处于生成符号的状态

		super.onResume(); // 调用上层同名方法

		this.getCandidateBar().activate();
		this.getCandidateBar().clearCandidates(); // 清除候选项
	}

	@Override
	public void onCancel() {
		// This leaves both flags true, so the next backspace closes input instead of hiding the
		// panel, and space or enter reads candidate 0.
		this.candidateShown   = true; // 候选项目前不为空
		this.symbolPageActive = true; // 符号页面已被激活

		this.getCandidateBar().deactivate();

		super.onCancel();
	}

	@Override
	protected void onInputDone(SizedItem item) {
		super.onInputDone(item);
	}

	@Override
	protected final void onUnhandledKey(KeyEntry key) {
		// This mirrors onKeyEvent except for shift (32773), which is ignored here. The first
		// letter branch also clears symbolPageActive.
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
				this.getCandidateBar().clearCandidates();
				this.candidateShown   = false;
				this.symbolPageActive = false;
			}

			if (this.symbolPageActive) { // 当前处于符号输入状态
				// 清空符号候选
				this.getCandidateBar().clearCandidates();
				this.symbolPageActive = false; // 结束符号输入状态
			}

			this.commitText(((TextNode)key).getText());
			break;

		case 32769: // 用户按了空格键
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 把候选首项作为联想项
				ImeSession.setAssocWord(this.getCandidateBar().getItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setGenerator(new NativeCandidateGenerator());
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
				ImeSession.setAssocWord(this.getCandidateBar().getItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setGenerator(new NativeCandidateGenerator());
				this.candidateShown = false;
			}
			else {
				this.showPanel();
			}
			break;

		case 32770: // 用户按了回删键
			if (this.symbolPageActive) {
				this.closeInput(); // 关闭符号界面
				this.getCandidateBar().clearCandidates(); // 清除符号候选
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
		// An active symbol page is closed before the panel shows again.
		if (this.symbolPageActive) {
			this.symbolPageActive = false;
			this.closeInput();
		}
	}

	@Override
	protected void onAfterHide() {
		super.onAfterHide(); // 调用上层同名方法

		// The association word is read before clearInput and set back afterwards, so clearing the
		// input keeps it.
		String assocWord = ImeSession.getAssocWord();
		if (assocWord != null) {
			ImeSession.clearInput(); // 清除当前的输入
			ImeSession.setAssocWord(assocWord, false);
		}
	}

	@Override
	protected void onInputReset() {
		super.onInputReset();

		String assocWord = ImeSession.getAssocWord();
		if (assocWord != null) {
			ImeSession.clearInput(); // 清除当前的输入
			ImeSession.setAssocWord(assocWord, false);
		}
	}

	@Override
	public int getInputMode() {
		return 1;
	}
}
