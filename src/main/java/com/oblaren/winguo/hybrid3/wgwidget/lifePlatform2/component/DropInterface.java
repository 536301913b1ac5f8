package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

public class DropInterface {
}
