/*
 * onActivityResult does nothing by default; subclasses must implement onFinish.
 */
package com.oblaren.wgim.framework.lolila.controller;

import android.content.Intent;

/**
 * 控制器会话结果监听器。
 */
public abstract class ResultListener {
	public void onActivityResult(final int requestCode, final Intent data) {
	};

	public abstract void onFinish();
}
