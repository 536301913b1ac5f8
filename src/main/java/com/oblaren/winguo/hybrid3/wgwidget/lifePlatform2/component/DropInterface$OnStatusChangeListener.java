package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

public interface DropInterface$OnStatusChangeListener {
    void onStatusChange();
}
