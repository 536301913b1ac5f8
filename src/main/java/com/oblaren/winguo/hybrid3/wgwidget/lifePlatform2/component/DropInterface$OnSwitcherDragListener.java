package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

//改变开关传递的抽象监听器
public interface DropInterface$OnSwitcherDragListener {
    void onEndDrag(int[] switches);

    void onStartDrag();
}
