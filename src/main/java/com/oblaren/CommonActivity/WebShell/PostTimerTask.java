/*
 * Timer task that posts a TimeoutRunnable to the browser's handler, moving that work off the
 * timer's own thread.
 */
package com.oblaren.CommonActivity.WebShell;

import java.util.TimerTask;

class PostTimerTask extends TimerTask {
    final BrowserView browser;

    PostTimerTask(BrowserView browserView) {
        browser = browserView;
    }

    @Override
    public void run() {
        browser.mHandler.post(new TimeoutRunnable(this));
    }
}
