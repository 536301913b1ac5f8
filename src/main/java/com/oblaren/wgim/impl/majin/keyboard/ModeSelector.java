/*
 * Keeps the current and default input mode as id strings and hands them out on request.
 * getCandidate settles the mode lazily on first use or after a reset, and transform applies a
 * requested mode. isReady reports a one-shot flag set from outside through setModeChanged. The
 * listener given to setCallback is told to dispose when input finishes, and to show or hide
 * according to the current mode when setHint runs.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.framework.lolila.controller.ControllerHost;
import com.oblaren.wgim.framework.lolila.controller2.InputHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * 输入模式选择器。
 */
public final class ModeSelector extends InputHandler implements KeyHandler {
	/**
	 * The nine ids are added once in the constructor; getCandidates returns this same list object,
	 * so changes made by a caller show up here.
	 */
	private final List modeIds = new LinkedList(); // 输入模式 ID 列表

	private String currentMode = null; // 当前的输入法模式
	private String defaultMode = null; // 默认使用的输入方案

	private boolean resetPending = false; // 是否需要重置输入模式
	private boolean modeChanged  = false; // 输入法模式是否改变
	private ModeListener callback = null;

	public ModeSelector() {
		this.modeIds.add("0x1001");
		this.modeIds.add("0x1002");
		this.modeIds.add("0x3001");
		this.modeIds.add("0x4000");
		this.modeIds.add("0x4001");
		this.modeIds.add("0x4003");
		this.modeIds.add("0x4004");
		this.modeIds.add("0x4005");
		this.modeIds.add("0x4006");
	}

	@Override
	public boolean isReady() {
		// Read and clear: a true result is reported once, and later calls return false until
		// setModeChanged(true) runs again.
		final boolean ready = this.modeChanged;

		// 读取后清除标记
		this.modeChanged = false;

		return ready;
	}

	@Override
	public final String getCandidate(ControllerHost host, int punc) {
		// A pending reset wins and sets both modes to "0x1002". Otherwise the first call with no
		// mode falls back to "0x1001", and any later call returns the stored mode unchanged.
		if (this.resetPending) {
			this.resetPending = false;
			this.defaultMode  = "0x1002";
			this.currentMode  = "0x1002";
		}
		else if (this.currentMode == null) {
			this.defaultMode = "0x1001";
			this.currentMode = "0x1001";
		}

		assert(this.currentMode != null);
		return this.currentMode;
	}

	@Override
	public String transform(String mode) {
		// Example: transform("0x1002"), then transform("0x4000"), then transform("0x1000") returns
		// "0x1002", because only "0x1001" and "0x1002" update the default.
		if (mode.equals("0x1000")) {
			if (this.defaultMode != null) {
				this.currentMode = this.defaultMode;
			}
			else {
				this.defaultMode = "0x1001";
				this.currentMode = "0x1001";
			}
		}
		else if (mode.equals("0x1002") || mode.equals("0x1001")) {
			this.defaultMode = mode;
			this.currentMode = mode;
		}
		else {
			this.currentMode = mode;
		}

		return this.currentMode;
	}

	public final void setCallback(ModeListener callback) {
		this.callback = callback;
	}

	@Override
	public final List getCandidates() {
		return this.modeIds; // 已注册的输入方案列表
	}

	public final void setResetPending(boolean pending) {
		this.resetPending = pending;
	}
	
	public final void setModeChanged(boolean changed) {
		this.modeChanged = changed;
	}

	@Override
	public void onFinishInput() {
		if (this.callback != null)
			this.callback.onDispose();
	}

	/** 按当前模式通知监听器。 */
	@Override
	public final void setHint(String hint) {
		// Needs currentMode set by an earlier getCandidate or transform call once a callback is
		// registered.
		if (this.callback != null) {
			if (this.currentMode.equals("0x1002"))
				this.callback.onShow();
			else
				this.callback.onHide();
		}
	}
}
