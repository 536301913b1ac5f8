package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

/**
 * Empty holder; the drag interfaces are separate types whose names start with DropInterface$.
 */
public class DropInterface {
}
