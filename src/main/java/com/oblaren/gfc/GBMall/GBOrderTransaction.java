/*
 * Runs a payment task for a goods id on a worker HandlerThread owned by each instance, and lets
 * callers cancel the task or shut the thread down. mLock guards mLoaderTask, so start, cancel and
 * trash all see one task slot. The static product id, order id and product name are shared by all
 * instances and are read by statistics calls in the mall code.
 */
package com.oblaren.gfc.GBMall;

import android.os.Handler;
import android.os.HandlerThread;

public final class GBOrderTransaction {

    /**
     * 交易失败原因：none
     */
    public static final int FAILED_REASON_NONE = 0;

    /**
     * 交易失败原因：取消
     */
    public static final int FAILED_REASON_CANCELED = -1;

    /**
     * 交易失败原因：致命错误
     */
    public static final int FAILED_REASON_FATAL_ERROR = -2;

    /**
     * 交易失败原因：异常
     */
    public static final int FAILED_REASON_EXCEPTION = -3;

    /**
     * 交易失败原因：OOM
     */
    public static final int FAILED_REASON_OOM = -4;


    /**
     * The static fields start as empty strings, so before they are set the statistics strings read
     * "|" rather than "null|null".
     */
    private static String ProductID = "";

    private static String OrderID = "";

    private static String ProductName = "";

    final Object mLock = new Object();

    final SerialTaskQueue mHandler = new SerialTaskQueue();

    /**
     * 回调客户端
     */
    final GBOrderTransactionCallback mCallbacks;

    /**
     * 加载任务
     */
    PaymentTask mLoaderTask = null;

    private final Handler mWorker;

    private final HandlerThread mWorkerThread;

    /**
     * 构造函数
     */
    public GBOrderTransaction(GBOrderTransactionCallback callbacks) {
        mCallbacks = callbacks;

        // Start background thread to load asynchronously
        mWorkerThread = new HandlerThread("GBOrderTransaction-thread");
        // The thread starts at once and runs until trash quits it; cancel leaves it running.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    public static String getOrderID() {
        return OrderID;
    }

    public static String getProductID() {
        return ProductID;
    }

    public static String getProductName() {
        return ProductName;
    }

    public static void setOrderID(String mOrderID) {
        OrderID = mOrderID;
    }

    public static void setProductID(String mProductID) {
        ProductID = mProductID;
    }

    public static void setProductName(String mProductName) {
        ProductName = mProductName;
    }

    public final void cancel() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.cancel();
            }
            mHandler.cancel();
        }
    }

    public final boolean start(String goodsId) {
        synchronized (mLock) {
            // The product id is recorded even when the call returns false below.
            ProductID = goodsId;
            // Starts loading...
            if (mLoaderTask != null) {
                // A second start is refused while a task is held, so one transaction runs at most
                // one task at a time.
                return false;
            }
            // Constructs task
            mLoaderTask = new PaymentTask(this, goodsId);
            // Set normal priority for worker thread
            mWorkerThread.setPriority(Thread.NORM_PRIORITY);
            // Request the task to complete computation in the worker thread
            mWorker.post(mLoaderTask);
        }

        return true;
    }

    public final void trash() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.cancel();
            }
            mHandler.cancel();
            // After the looper quits, a later start posts to a dead queue and the task never runs.
            mWorkerThread.quit();
        }
    }

}
