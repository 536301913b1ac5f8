package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

import android.view.View;

//拖动过程响应的控制接口
public interface DropInterface$DropControler {
    void endDrag();

    void startDrag(View view);
}
