package com.oblaren.wgim.framework.lolila.controller;

import android.content.Context;

import com.oblaren.wgim.framework.lolila.view.ResettableTouch;

/**
 * 控制器与外界通信。
 * 本（内部）接口由 BaseController 实现。
 * 外界接口为 BaseController 自身。
 */
public interface ControllerHost {
	/** 获取触屏事件监听器 **/
	public ResettableTouch getViewListener();

	/** 获取上下文环境 */
	public Context getContext();

	/**
	 * 获取所支持的最大宽度。
	 * @return 以像素计的宽度值。
	 */
	public int getMaxWidth();
}
