/*
 * Declares show, hide and dispose callbacks that implementing classes must supply.
 */
package com.oblaren.wgim.impl.majin.keyboard;

public abstract interface ModeListener {  
  public abstract void onShow();
  
  public abstract void onHide();
  
  public abstract void onDispose();
}
