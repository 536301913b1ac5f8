/*
 * Drives the overlay through three messages on the looper of the thread that created it.
 * MSG_ADVANCE_FRAME starts the panel animation and, for any delay other than -1, queues a show
 * request that delay plus 150 ms later. MSG_SHOW_REQUEST may schedule the tutorial-done callback,
 * and it opens local search only while the overlay is attached. MSG_DESTROY_OVERLAY detaches the
 * overlay.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity;

class OverlayHandler extends Handler {
    static final int MSG_ADVANCE_FRAME = 1;
    static final int MSG_SHOW_REQUEST = 2;
    static final int MSG_DESTROY_OVERLAY = 3;
    
    final SearchOverlay overlay;
    
    OverlayHandler(SearchOverlay overlay) {
        this.overlay = overlay;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case MSG_ADVANCE_FRAME: {
            overlay.panel.advanceFrame();
            long delay = overlay.panel.getDelayMillis();
            // AnimatedPanelController always reports -1, so with it this branch queues nothing and
            // the show request comes from onShowRequested.
            if (delay != -1) {
                sendEmptyMessageDelayed(MSG_SHOW_REQUEST, delay + 150);
            }
            break;
        }
        case MSG_SHOW_REQUEST:
        	if (overlay.dismissCallback != null) {
        		// The tutorial-done callback fires 800 ms later, whether or not the overlay is
        		// still visible.
        		overlay.mHandler.postDelayed(new ShowDelayedRunnable(this), 800);
        	}
            // After MSG_DESTROY_OVERLAY the layout has no parent, so a late show request launches
            // nothing.
            if (overlay.isVisible()) {
                try {
                	Intent i = new Intent(overlay.mContext, LocalSearchActivity.class);
                	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	final String query = "计";
                	i.putExtra("content", query);
                	i.putExtra("sourceOfActivity", 2);
                	overlay.localSearch.showWithIntent(i);
                } catch (Exception ex) {
                	// A failed launch is only printed, and the overlay is still destroyed below.
                	ex.printStackTrace();
                }
                sendEmptyMessageDelayed(MSG_DESTROY_OVERLAY, 350);
            }
            break;
        case MSG_DESTROY_OVERLAY:
            overlay.onDestroy();
            break;
        default:
            //noop
        }
    }
}
