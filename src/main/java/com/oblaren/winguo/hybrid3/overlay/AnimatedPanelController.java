/*
 * Panel for the search overlay that lazily creates one TrailView fed with a fixed point array and
 * starts it when a frame is advanced. It also acts as the TrailView's show-request listener: each
 * request queues MSG_SHOW_REQUEST on the overlay's handler 150 ms later. Its delay is always -1,
 * so the handler's frame step never schedules the show itself.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.content.Context;

class AnimatedPanelController extends PanelController implements ShowRequestListener {
	
    final SearchOverlay overlay;
    
    private TrailView view;
	/**
	 * Handed unchanged to TrailView.setPoints when the view is first created.
	 */
	private final int[] pathPoints = {
		98 ,  62 , 104 ,  65 , 113 ,  69 , 115 ,  71 , 115 ,  71 , 116 ,  72 , 117 ,  72 , 119 ,  73 , 120 ,  74 , 121 ,  75 , 119 ,  77 , 119 ,  77 ,
		-1 ,   0 ,  38 , 166 ,  58 , 166 ,  68 , 161 ,  84 , 153 ,  90 , 149 ,  93 , 147 ,  96 , 146 ,  96 , 146 ,  96 , 148 ,  95 , 151 ,  90 , 176 ,  86 , 198 ,  84 , 209 ,  82 , 230 ,  80 , 246 ,  81 , 259 , 82 , 265, 84 , 271, 86 , 273 , 91 , 274 , 95 , 273, 108 , 268 , 118 , 249 , 139 , 200 , 139 , 200 ,
		-1 ,   0 , 145 , 175 , 147 , 175 , 185 , 164 , 207 , 158 , 232 , 153 , 249 , 151 , 254 , 151 , 260 , 151 , 263 , 152 , 263 , 153 , 264 , 153 , 264 , 153 , 264 , 154 , 265 , 153 , 265 , 153 ,
		-1 ,   0 , 206 ,  47 , 207 ,  48 , 208 ,  49 , 210 ,  50 , 210 ,  50 , 211 ,  50 , 212 ,  50 , 212 ,  50 , 212 ,  51 , 212 ,  51 , 213 ,  51 , 213 ,  52 , 213 ,  52 , 213 ,  55 , 214 ,  59 , 215 ,  75 , 215 ,  90 , 215, 99 , 215 ,113 , 216 ,133 , 217 ,146 , 217 ,173 , 217 ,180 , 217 ,202 , 216 ,237 , 213 ,273 , 209 ,299 , 208 ,316 , 208 ,316 ,
		-1 ,   0 ,  -1 ,  -1 ,
	};
	
	AnimatedPanelController(SearchOverlay overlay) {
		super(overlay);
		this.overlay = overlay;
	}
	
	@Override
	public TrailView createView(Context context) {
	    // Cached per controller, so setListener and show on the same overlay get one view, and the
	    // points are set only once.
	    if (view == null) {
	    	view = new TrailView(context, this);
	    	view.setPoints(pathPoints);
	    }
	    return view;
	}
	
	@Override
	public long getDelayMillis() {
	    return (view == null) ? -1 : -1;
	}
	
	@Override
	public void onShowRequested() {
	    // The 150 ms pause matches the one the handler adds after a frame delay.
	    overlay.mHandler.sendEmptyMessageDelayed(OverlayHandler.MSG_SHOW_REQUEST, 150);
	}

	@Override
	public void advanceFrame() {
	    if (view != null) {
		    view.start();
	    }
	}

}
