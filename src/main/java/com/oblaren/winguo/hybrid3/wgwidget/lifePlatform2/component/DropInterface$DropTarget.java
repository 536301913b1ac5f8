package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view.LifePlatformDragView;

//拖动的目标接口
public interface DropInterface$DropTarget {
    void onDragDown(int x, int y, LifePlatformDragView dragView, Object dragInfo);

    void onDragMove(int x, int y, LifePlatformDragView dragView, Object dragInfo);

    void onDragUp(int x, int y, LifePlatformDragView dragView, Object dragInfo);
}
