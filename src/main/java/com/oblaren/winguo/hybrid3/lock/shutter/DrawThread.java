/*
 * A background thread that turns queued drag offsets from TurnPageView into shutter animation
 * frames on that view's surface. Each pass takes the oldest value from mData. A normal value
 * becomes the animation distance and one frame is drawn. Integer.MAX_VALUE marks a release, which
 * either unlocks or plays the return animation and then restores the behind view. When the queue
 * is empty the thread waits on mObject until the UI thread notifies it. isRunning is read at the
 * top of each pass, and an exception ends the loop through the same unlock steps.
 */
package com.oblaren.winguo.hybrid3.lock.shutter;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;

class DrawThread extends Thread {

    /**
     * Every field this thread reads or writes lives on this view; the UI thread writes the same
     * fields from touch and surface callbacks.
     */
    final TurnPageView turnPageView;

    /**
     * Cleared by the surface callbacks; the loop sees the change only at the start of its next
     * pass.
     */
    boolean isRunning = true;

    DrawThread(TurnPageView pageView) {
        turnPageView = pageView;
    }

    /**
     * Frees the snapshot in slot 0 and drops the array. The shadow is detached from the animation
     * before it is recycled, so the animation holds no reference to a recycled bitmap. The
     * isRecycled checks make a second call harmless.
     */
    final void recycleBitmap() {
        if (turnPageView.mBitmaps != null && turnPageView.mBitmaps.length > 0) {
            Bitmap bitmap = turnPageView.mBitmaps[0];
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            turnPageView.mBitmaps = null;
        }
        if (turnPageView.mShawdowBitmap != null && !turnPageView.mShawdowBitmap.isRecycled()) {
            turnPageView.mTrunPageAnimation.setShawdowBitmap(null);
            turnPageView.mShawdowBitmap.recycle();
        }
    }

    public void run() {

        try {
            while (isRunning) {
                if (turnPageView.mTrunPageAnimation != null) {
                    int distance;
                    boolean isRelease = false;
                    boolean isTurnAllPage = false;
                    // An empty queue means nothing to draw; both branches below are skipped and
                    // the thread goes straight to the wait.
                    if (turnPageView.mData.isEmpty()) {
                        isTurnAllPage = true;
                    }
                    else {
                        // Values are removed from the front, so frames follow the order of the
                        // move events.
                        distance = ((Integer) turnPageView.mData.remove(0)).intValue();
                        // Move offsets are real drag distances, so only the sentinel added on
                        // ACTION_UP or ACTION_CANCEL reaches the release branch.
                        if (distance < Integer.MAX_VALUE) {
                            turnPageView.mTrunPageAnimation.setDistance(distance);
                        }
                        else {
                            isRelease = true;
                        }
                    }
                    if (!isRelease && !isTurnAllPage) {
                        // mFlag stays true for the length of one frame; TurnPageView's
                        // stopNotifyThread spins until it is false again.
                        turnPageView.mFlag = true;
                        // With a snapshot on API 11 and above, the frame is drawn from the bitmap
                        // with an 8dp shadow (24px at density 3). Otherwise the bitmap-free
                        // overload is used and receives a raw 8.
                        if (Build.VERSION.SDK_INT > 10 && turnPageView.mBitmaps != null) {
                            // 首帧绘制后稍延时隐藏背后的视图
                            if (turnPageView.isFirst) {
                                // The behind view is hidden only after the first frame, with a
                                // 50ms delay, so the drawn snapshot already covers it.
                                turnPageView.postDelayed(new Runnable() {

                                    public void run() {

                                        turnPageView.mBehindView.setVisibility(View.INVISIBLE);
                                    }
                                }, 50);
                                turnPageView.isFirst = false;
                            }
                            turnPageView.mTrunPageAnimation.onTurnPageDraw(turnPageView.holder, turnPageView.mBitmaps,
                                    turnPageView.getWidth(), turnPageView.getHeight(),
                                    turnPageView.DpToPx(turnPageView.getContext(), 8));
                        }
                        else {
                            turnPageView.mTrunPageAnimation.onTurnPageDraw(turnPageView.holder, turnPageView.getWidth(),
                                    turnPageView.getHeight(), 8);
                        }
                        turnPageView.mFlag = false;
                    }
                    else if (!isTurnAllPage) {
                        // Unlock depends on the release position against the down position. For
                        // example, on a 1080px wide view the threshold is 432, so a 500px drag
                        // unlocks and a 300px drag springs back.
                        if (Math.abs(turnPageView.mCurY - turnPageView.mInitY) >= turnPageView.mUnLockLength) {
                            recycleBitmap();
                            turnPageView.mIsNeadLock = false;
                            turnPageView.mLockCallback.unlock();
                            turnPageView.isPreLock = false;
                            // Leaving the loop ends this thread; surfaceCreated must start a new
                            // one.
                            break;
                        }
                        else {
                            if (Build.VERSION.SDK_INT > 10 && turnPageView.mBitmaps != null) {
                                turnPageView.mTrunPageAnimation.onAutoTurnPageDraw(turnPageView.holder,
                                        turnPageView.mBitmaps, turnPageView.getWidth(), turnPageView.getHeight(), 8);
                            }
                            else {
                                turnPageView.mTrunPageAnimation.onAutoTurnPageDraw(turnPageView.holder,
                                        turnPageView.getWidth(), turnPageView.getHeight(), 8);
                            }
                            // The real view is made visible on the UI thread, and this thread
                            // spins until it sees that. Only then is the snapshot freed, so the
                            // screen never shows neither view.
                            turnPageView.post(new Runnable() {

                                public void run() {

                                    turnPageView.mBehindView.setVisibility(View.VISIBLE);
                                }
                            });

                            while (true) {
                                if (turnPageView.mBehindView.getVisibility() == View.VISIBLE) {
                                    break;
                                }
                            }
                            // After 50ms the snapshot is recycled on this thread and the surface
                            // cleared on the UI thread.
                            Thread.sleep(50);
                            recycleBitmap();
                            turnPageView.post(new Runnable() {

                                public void run() {

                                    turnPageView.clearDraw();
                                }
                            });
                        }
                    }
                    // The emptiness check and the wait share the lock used by notifyTurnPage. An
                    // offset queued after the check therefore cannot notify until this thread is
                    // waiting, and no wake-up is lost.
                    synchronized (turnPageView.mObject) {
                        if (turnPageView.mData.isEmpty()) {
                            turnPageView.mObject.wait();
                        }
                    }
                }
                else {
                    // Retries every 50ms instead of spinning.
                    Thread.sleep(50);
                    Log.e("View", "mTrunPageAnimation is null");
                }
            }
        }
        catch (Exception e) {
            // Any failure, including an interrupted sleep or wait, releases the bitmaps and
            // unlocks, so the user is not left behind the shutter.
            e.printStackTrace();
            recycleBitmap();
            turnPageView.mIsNeadLock = false;
            turnPageView.mLockCallback.unlock();
            turnPageView.isPreLock = false;
        }
    }
}
