/*
 * ViewGroup whose size and child placement are delegated to a FlowLayout, with an optional
 * background strip drawn behind the children. setLayout swaps layouts by detaching the listener
 * from the old one and removing all child views. It then attaches the listener and adds every view
 * of the new one. Measure and layout call into that object and ignore the parent's specs.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.gfc.theme.ReloadableDrawableResource;

import java.util.List;

public final class WGIMControllerView extends ViewGroup {

  private ViewChangeListener layoutListener = new ControllerViewListener(this); 
  private FlowLayout layout = null;

  ///=================================================
  /// 额外背景绘制
  ///=================================================
  private ReloadableDrawableResource extraBgDrawable = null;  /// 背景填充
  private int extraBgHeight = 0;                              /// 填充背景高度
  private int extraBgTop = 0;                                 /// 填充区域顶部偏移

  public WGIMControllerView(Context context) {
    super(context);
    // A ViewGroup skips onDraw unless this flag is cleared, and the background strip is drawn
    // there.
    setWillNotDraw(false);
  }

  ///=================================================
  /// Override 用于draw extra background
  ///=================================================
  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (extraBgHeight > 0 && extraBgDrawable != null && !extraBgDrawable.isNull()) {
      Drawable draw = extraBgDrawable.getDrawable();
      // The fourth argument is the bottom edge, so extraBgHeight acts as an absolute y: top 10 and
      // height 50 cover y 10 to 50.
      draw.setBounds(0, extraBgTop, getWidth(), extraBgHeight);
      draw.draw(canvas);
    }
  }

  ///=================================================
  /// 由布局对象排列子 View
  ///=================================================
  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (layout != null) {
      layout.layoutChildren();
    }
  }

  ///=================================================
  /// 使用布局对象的宽高
  ///=================================================
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The layout is measured here, before its width and height are read.
    if (layout != null) {
      layout.measure();
      setMeasuredDimension(layout.getWidth(), layout.getHeight());
    } else {
      setMeasuredDimension(0, 0);
    }
  }

  ///=================================================
  /// 隐藏非布局内容的设置方法，仅提供用于获取和设定的方法
  ///=================================================
  public final void setExtraBgDrawable(ReloadableDrawableResource r) {
    extraBgDrawable = r;
  }

  public final void setExtraBgHeight(int v) {
    extraBgHeight = v;
  }

  public final void setExtraBgTop(int v) {
    extraBgTop = v;
  }

  public final void setLayout(FlowLayout newLayout) {
    if (layout != null) {
      layout.setListener(null);
      layout = null;
    }
    // Children are removed even when the new layout is null, which leaves the view empty and sized
    // 0 by 0.
    removeAllViews();
    if (newLayout != null) {
      layout = newLayout;
      layout.setListener(layoutListener);

      /// 全部更新
      List viewList = newLayout.getViews();
      if (viewList != null && !viewList.isEmpty()) {
        for (Object v : viewList) {
          addView((View) v);
        }
      }
    }
  }
}
