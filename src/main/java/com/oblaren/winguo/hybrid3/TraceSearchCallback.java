/*
 * Records a handwriting stroke as text and forwards it to local search once it is recognized.
 * Touch-down and touch-move points add "[x,y]", and touch-up adds "[-1,0]". On recognition the
 * code adds "[-1,-1]", puts the centre point from the last layout in front, and sends the result
 * in a LocalSearchActivity intent.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity;
import com.oblaren.gfw.candybar.core.HandwriteHost;

class TraceSearchCallback
	implements HandwriteHost
{
	final Launcher4 launcher;
	
	private StringBuilder trace;
	private String tracePrefix;
	
	TraceSearchCallback(Launcher4 ctx) {
		launcher = ctx;
		trace = new StringBuilder();
		tracePrefix = "";
	}
	
	@Override
	public ViewGroup getContentGroup() {
		return ((ViewGroup)launcher.workspace.getCurrentScreen());
	}

	@Override
	public void layout(int l, int t, int r, int b, int cwidth, int cheight) {
		// Integer halves of the content size form the prefix, so content 480 by 801 gives
		// "(240,400)". Before the first layout the prefix is empty.
		tracePrefix = "(" + String.valueOf(cwidth/2) + "," + String.valueOf(cheight/2) + ")";
	}

	@Override
	public void onRecognized(Object instance) {
		trace.append("[-1,-1]");
		
		Intent intent = new Intent(launcher, LocalSearchActivity.class);
        intent.putExtra("sourceOfActivity", 3);
        // For example, down at (10,20), a move to (12,25), then up, with a 480 by 800 layout,
        // sends "(240,400)[10,20][12,25][-1,0][-1,-1]".
        intent.putExtra("trace", tracePrefix + trace.toString());
        launcher.forwardToLocalSearch(intent);
        
        // A fresh builder starts the next trace, while tracePrefix is kept until the next layout.
        trace = new StringBuilder();
	}

	@Override
	public Rect getHandwriteBounds() {
		// 由本地搜索获取
		return launcher.localSearch != null ? launcher.localSearch.getVisibleRect() : null;
	}

	@Override
	public View getTargetView() {
		return null;
	}

	@Override
	public void onTouchDown(int x, int y, Object action) {
		trace.append("[" + String.valueOf(x) + "," + String.valueOf(y) + "]");
	}

	@Override
	public void onTouchMove(int x, int y, Object action) {
		trace.append("[" + String.valueOf(x) + "," + String.valueOf(y) + "]");
	}

	@Override
	public void onTouchUp(int x, int y, Object action) {
		trace.append("[-1,0]");
	}
}
