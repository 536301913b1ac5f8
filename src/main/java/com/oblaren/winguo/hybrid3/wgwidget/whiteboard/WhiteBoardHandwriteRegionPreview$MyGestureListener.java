package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;
