/*
 * Builds a symbol grid of fifteen symbol keys, five per row in three rows, each given five strings
 * and one shared page counter. The previous and next page keys move the counter. refreshKeys then
 * enables those keys from hasPrevious and hasNext and redraws the rows. handleEditKey serves
 * onKeyEvent and onUnhandledKey alike: it handles delete, space and enter and returns true for
 * them. For any other code it returns false, after ending the symbol state if that state is
 * active. candidateShown and symbolPageActive follow the same rules as in the letter keyboard:
 * cleared by onResume and set by onCancel.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.theme.WeakDrawableResource;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;
import com.oblaren.wgim.utils.widget.IndexCounter;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.widget.TextNode;
import com.oblaren.wgim.utils.view.ButtonGrid;

/**
 * 麻斤输入法全键盘中的符号键盘。
 */
public class SymbolKeyboard extends MajinInputBase
{
	/**
	 * Their enabled state is recalculated from pageState each time refreshKeys runs.
	 */
	private StackLayout prevPageKey = null; // 上一页符号按键
	private StackLayout nextPageKey = null; // 下一页符号按键
	private StackLayout pendingKey  = null;

	// 符号换页状态
	private final IndexCounter pageState = new IndexCounter(0);

	/**
	 * First key of each symbol row: the other keys in that row are created with it as an argument,
	 * and only these three are refreshed when the page changes.
	 */
	private TextNode firstRowKey  = null; // 第一行符号按键
	private TextNode secondRowKey = null; // 第二行符号按键
	private TextNode thirdRowKey  = null; // 第三行符号按键

	private boolean candidateShown   = false; // 是否显示了候选项
	private boolean symbolPageActive = false; // 是否处于生成符号的状态

	public SymbolKeyboard(String session, KeyboardStyle style, ImePanelManager viewer, KeyHandler proxy) {
		super(session, style, viewer, proxy);
	}

	/** 按当前翻页状态更新按键及候选栏的内容。 */
	private final void refreshKeys() {
		// Precondition: createCandidateView must have run, since this reads the page keys and row
		// keys it creates.
		this.prevPageKey.enable(this.pageState.hasPrevious());
		this.nextPageKey.enable(this.pageState.hasNext());

		this.getCandidateBar().refreshKey(this.prevPageKey); // 添加前面的翻页按键
		this.getCandidateBar().refreshKey(this.nextPageKey); // 添加后面的翻页按键

		this.firstRowKey.refreshLayout(); // 刷新第一行的符号
		this.secondRowKey.refreshLayout(); // 刷新第二行的符号
		this.thirdRowKey.refreshLayout(); // 刷新第三行的符号

		this.getCandidateBar().resetKeyboard(); // 按当前内容重新布局候选栏
	}

	/**
	 * Returns true only for codes 32770, 32769 and 32771. For example, 32776 returns false, and if
	 * symbolPageActive is set it first finishes composing and clears both flags.
	 */
	private boolean handleEditKey(int functCode) {
		if (32770 == functCode) { // 用户按了回删键
			if (this.symbolPageActive) {
				this.closeInput(); // 关闭符号界面
				this.getCandidateBar().showCandidateCombo(); // 清除符号候选
				this.candidateShown = false; // 候选项区域中不再有内容
				this.symbolPageActive = false; // 符号页面关闭
			}
			else {
				this.hidePanel();
			}
		}
		else if (32769 == functCode) { // 用户按了空格键
			// Requires at least one candidate, since item 0 is read. Its text becomes the
			// association word, and a fresh NativeCandidateGenerator is installed.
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
		}
		else if (32771 == functCode) { // 用户按了回车键
			if (this.candidateShown) { // 当前页面已经显示了候选项
				this.finishComposingText();

				// 把候选首项作为联想项
				ImeSession.setAssocWord(this.getCandidateBar().getCandidateItem(0).getText(), false);

				// 重置候选生成器
				this.getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
				this.candidateShown = false;
			}
			else {
				// With no candidates, enter calls showPanel instead of committing text.
				this.showPanel();
			}
		}
		else {
			// For every other code, an active symbol state is ended here, before the caller's own
			// switch handles the key.
			if (this.symbolPageActive) { // 当前处于符号输入状态
				this.finishComposingText();

				// 清空符号候选
				this.getCandidateBar().showCandidateCombo();

				this.symbolPageActive = false; // 结束符号输入状态
				this.candidateShown   = false; // 候选项被清空
			}

			return false; // 未处理按键
		}

		return true; // 已处理按键
	}

	@Override
	protected final ButtonGrid createCandidateView(KeyboardStyle style) {
		assert(style != null);

		// Each symbol key's weight comes from the majin_keyboard_sym_key_width_scale dimension
		// read with 0.12f; keyBack below is shared by both page keys.
		final Context context = this.getSession().getContext(); // 获取上下文

		// 获取每个符号按键的宽度比例
		final float keySizeFactor = GBResourceUtils.getDimension(context, "majin_keyboard_sym_key_width_scale", 0.12f);

		// 符号键盘中上一页和下一页按键的功能键背景
		final DrawableArray keyBack = new DrawableArray(new WeakDrawableResource(context, "majin_keyboard_key_bg_function_theme"),
		                                                new WeakDrawableResource(context, "majin_keyboard_key_bg_pressed_theme"),
		                                                new WeakDrawableResource(context, "majin_keyboard_key_bg_function_theme"));
		final ButtonGrid keyBoard = new ButtonGrid();

		// 设置键盘布局的宽度和高度
		keyBoard.setWidth(style.keyboardWidth);
		keyBoard.setHeight(style.keyboardHeight);

		keyBoard.addRow(); // 创建一个按键列
		// All fifteen symbol keys share code 53249; the committed text comes from the key itself,
		// and which of its five strings it holds depends on pageState.
		keyBoard.addWeightedItem(this.firstRowKey = KeyViewFactory.createCandidateList(style, new String[] { "，", "()", ":-)", "@_@", "＋" }, null, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "。", "《》", ";-)", ">3<", "%" }, this.firstRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "？", "【】", ":-(", "-︵-", "＝" }, this.firstRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "！", "[]", ":-D", "︶︿︶", "＜" }, this.firstRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "、", "{}", ":-p", "^◎-", "＞" }, this.firstRowKey, 53249, this.pageState), keySizeFactor);

		// The previous page key has code 32776; its third drawable is a separate disabled image,
		// used when refreshKeys turns the key off.
		keyBoard.addFixedItem(this.prevPageKey = KeyViewFactory.createDrawableKey(style, new DrawableArray(new WeakDrawableResource(context, "majin_symbol_page_icon_prev_theme"),
				new WeakDrawableResource(context, "majin_symbol_page_icon_prev_theme"), new WeakDrawableResource(context, "majin_cand_page_icon_prev_disable_theme")), 32776));

		this.prevPageKey.setDrawables(keyBack); // 更改上一页按键的背景图片
		keyBoard.addRow(); // 创建另一个按键列
		keyBoard.addWeightedItem(this.secondRowKey = KeyViewFactory.createCandidateList(style, new String[] { "：", "‘’", "-.-||", ".", "|" }, null, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "；", "－", ":-x", "www.", "℃" }, this.secondRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "“”", "\\", ":-O", "wap.", "°" }, this.secondRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "……", "*", ":-*", ".com", "`" }, this.secondRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { ".", "#", "Orz", ".cn", "·" }, this.secondRowKey, 53249, this.pageState), keySizeFactor);

		keyBoard.addFixedItem(this.nextPageKey = KeyViewFactory.createDrawableKey(style, new DrawableArray(new WeakDrawableResource(context, "majin_symbol_page_icon_next_theme"),
				new WeakDrawableResource(context, "majin_symbol_page_icon_next_theme"), new WeakDrawableResource(context, "majin_cand_page_icon_next_disable_theme")), 32777));

		this.nextPageKey.setDrawables(keyBack); // 更改下一页按键的背景图片
		keyBoard.addRow(); // 创建第三个按键列
		keyBoard.addWeightedItem(this.thirdRowKey = KeyViewFactory.createCandidateList(style, new String[] { "'", "&", "T_T", "http://", "№" }, this.thirdRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "@", "￥", "$_$", ".com.cn", "‰" }, this.thirdRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "_", "$", "→_→", "bbs.", "®" }, this.thirdRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "/", "~", "?_?", ".net", "©" }, this.thirdRowKey, 53249, this.pageState), keySizeFactor);
		keyBoard.addWeightedItem(KeyViewFactory.createCandidateList(style, new String[] { "-", "^", ">_<", "blog.", "の" }, this.thirdRowKey, 53249, this.pageState), keySizeFactor);

		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.candDeleteIcon, 32770));
		keyBoard.addRow(); // 创建一个按键列
		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.voiceIconSelected, 32774));

		// This mode key has code 8193 and is not stored, unlike the static mode key in
		// QwertyKeyboard.
		keyBoard.addFixedItem(KeyViewFactory.createDualLabelKey(style, GBResourceUtils.getString(context, "majin_py_mode_caption"), GBResourceUtils.getString(context, "majin_hw_mode_caption"), 0, 8193));
		keyBoard.addFixedItem(KeyViewFactory.createTextKey(style, GBResourceUtils.getString(context, "majin_abc_mode_caption"), style.functionTextColorNormal, 12289));
		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.functionIcon, 32784));

		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.spaceIcon, 32769));
		// The number mode key carries code 8201.
		keyBoard.addFixedItem(KeyViewFactory.createTextKey(style, GBResourceUtils.getString(context, "majin_num_mode_caption"), style.functionTextColorNormal, 8201));
		keyBoard.addFixedItem(KeyViewFactory.createImageKey(style, style.returnIcon, 32771));
		// As in the letter grid, only the share key in the last row is weighted.
		keyBoard.addWeightedItem(KeyViewFactory.createIconKey(style, style.shareIcon, 32772), style.shareKeyWidthScale);

		keyBoard.setHorContentPadding(style.horContentPadding); // 设置按键列的水平内边距
		keyBoard.setVerContentPadding(style.verContentPadding); // 设置按键列的垂直内边距
		keyBoard.setHorSpacing(style.keyMargin); // 设置按键列的水平间距
		keyBoard.setVerSpacing(style.rowMargin); // 设置按键列的垂直间距

		keyBoard.layoutGrid(); // 结束按键列的布局
		return keyBoard; // 返回生成的符号键盘面板
	}

	@Override
	protected void commitText(SizedItem item) {
		// On the symbol page the whole item goes to the base class; otherwise only its text is
		// committed.
		if (this.symbolPageActive) {
			super.commitText(item);
		}
		else {
			this.commitText(item.getText());
		}
	}

	@Override
	protected final void onKeyEvent(KeyEntry key) {
		// Edit keys are handled first; for any other code, handleEditKey may already have ended
		// the symbol state before the switch below runs.
		if (this.handleEditKey(key.getKeyCode())) {
			return; // 已经处理了控制码
		}

		switch (key.getKeyCode()) {
		case 32776: // 用户按了上翻页按键
			// The page move is followed by refreshKeys, so the page-key enabled states and the row
			// labels follow the new index.
			this.pageState.decrement(); // 减少翻页索引
			this.refreshKeys(); // 更新键盘按键的文本
			break;

		case 32777: // 用户按了下翻页按键
			this.pageState.increment(); // 增加翻页索引
			this.refreshKeys(); // 更新键盘按键的文本
			break;

		case 53249: // 用户按下了符号项
			// The symbol's text is committed, then sLastPageName is set as the composing text.
			this.commitText(((TextNode)key).getText());
			this.setComposingText(sLastPageName);
			break;
		}
	}

	@Override
	public void onResume() {
		this.candidateShown   = false; // 候选项区域默认为空
		this.symbolPageActive = false; // 默认不处于生成符号的状态

		super.onResume(); // 调用上层同名方法

		// Runs after super.onResume and redraws the keys for the page index kept from earlier,
		// since pageState is not reset here.
		this.refreshKeys(); // 更新符号按键及候选栏的内容

		this.getCandidateBar().showAlternateCandidates();
		this.getCandidateBar().showCandidateCombo(); // 清除候选项
	}

	@Override
	public void onPause() {
		// Delegates unchanged to the base class.
		super.onPause();
	}

	@Override
	public void onCancel() {
		// Setting both flags makes the next edit key take its finishing or closing branch, and
		// makes any other key end the symbol state.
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
		// handleEditKey already returns true for enter, so the switch below only acts on symbol
		// presses.
		if (this.handleEditKey(key.getKeyCode())) {
			return; // 已经处理了控制码
		}

		switch (key.getKeyCode()) {
		case 32771: // 用户按了回车键
			this.showPanel();
			break;

		case 53249: // 用户按下了符号项
			// Unlike onKeyEvent, a symbol committed here does not set sLastPageName as composing
			// text.
			this.commitText(((TextNode)key).getText());
			break;
		}
	}

	@Override
	protected void onBeforeShow() {
		// The flag is cleared before closeInput runs.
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
		// Same constant mode number as QwertyKeyboard.
		return 1;
	}
}
