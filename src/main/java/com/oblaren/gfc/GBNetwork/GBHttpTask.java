/*
 * Base for a request run by a GBHttpTaskManager worker. The inner callback handed to
 * GBHttpRequestHandler.execute records the current state, the announced entity size and the bytes
 * read so far, then forwards each event to the overridable hooks, which therefore already see the
 * new state. Subclasses implement the response, size and progress decisions; returning false from
 * any of them stops the transfer and ends in onInterrupt.
 */
package com.oblaren.gfc.GBNetwork;

/**
 * Http задача: отслеживает состояние и прогресс исполнения запроса
 */
public abstract class GBHttpTask {
    public static final int STATE_INIT = 0x00;
    public static final int STATE_ACCEPTED = 0x01;
    public static final int STATE_RESPONSE_CONFIRM = 0x02;
    public static final int STATE_ENTITYSIZE_CONFIRM = 0x04;
    public static final int STATE_TRANSFER = 0x08;
    /**
     * Terminal states share the 0xF0 bits (CANCELED 0xF1, ERROR 0xF2, INTERRUPT 0xF4), so (state &
     * STATE_END) == STATE_END tests for any end, while a successful transfer is exactly 0xF0.
     */
    public static final int STATE_END = 0xF0;
    public static final int STATE_ERROR = STATE_END | 0x02;
    public static final int STATE_INTERRUPT = STATE_END | 0x04;
    public static final int STATE_CANCELED = STATE_END | 0x01;
    private final GBHttpRequest mRequest;
    private final Object mCallbackParam;
    private GBHttpRequestCallBack mRequestCallBack = new GBHttpRequestCallBack() {
        @Override
        public void onAccepted(final Object callbackParam) {
            setState(STATE_ACCEPTED);
            // Counters restart at every accept, so a task that is run again starts from zero.
            mActualBytesRead = mEntitySize = 0;

            GBHttpTask.this.onAccepted(callbackParam);
        }

        @Override
        public void onCanceled(final Object callbackParam) {
            setState(STATE_CANCELED);
            GBHttpTask.this.onCanceled(callbackParam);
        }

        @Override
        public boolean onEntitySizeConfirm(final Object callbackParam, final long entitySize) {
            setState(STATE_ENTITYSIZE_CONFIRM);
            mEntitySize = entitySize;
            return GBHttpTask.this.onEntitySizeConfirm(callbackParam, entitySize);
        }

        @Override
        public void onInterrupt(final Object callbackParam) {
            setState(STATE_INTERRUPT);
            GBHttpTask.this.onInterrupt(callbackParam);
        }

        @Override
        public void onNetworkError(final Object callbackParam) {
            setState(STATE_ERROR);
            GBHttpTask.this.onNetworkError(callbackParam);
        }

        @Override
        public boolean onResponseConfirm(final Object callbackParam, final GBHttpResponse response) {
            setState(STATE_RESPONSE_CONFIRM);
            return GBHttpTask.this.onResponseConfirm(callbackParam, response);
        }

        @Override
        public void onTransmissionBegin(final Object callbackParam) {
            setState(STATE_TRANSFER);
            GBHttpTask.this.onTransmissionBegin(callbackParam);
        }

        @Override
        public void onTransmissionEnd(final Object callbackParam) {
            setState(STATE_END);
            GBHttpTask.this.onTransmissionEnd(callbackParam);
        }

        @Override
        public boolean onTransmissionProgress(final Object callbackParam, final byte[] data, final long dataSize) {
            // Progress only adds to the byte count; the state stays STATE_TRANSFER until a final
            // callback arrives.
            mActualBytesRead += dataSize;
            return GBHttpTask.this.onTransmissionProgress(callbackParam, data, dataSize);
        }
    };
    private int mCurState = STATE_INIT;
    /**
     * Set from onEntitySizeConfirm; it stays 0 if the run never gets that far.
     */
    long mEntitySize = 0;
    long mActualBytesRead = 0;
    /**
     * -1 until setID assigns a value.
     */
    private int mID = -1;

    protected GBHttpTask(final GBHttpRequest request, final Object callbackParam) {
        assert request != null;

        mRequest = request;
        mCallbackParam = callbackParam;
    }

    final void setState(final int state) {
        mCurState = state;
    }

    public final long getActualBytesRead() {
        return mActualBytesRead;
    }

    public final Object getCallbackParam() {
        return mCallbackParam;
    }

    public final long getEntitySize() {
        return mEntitySize;
    }

    public final int getID() {
        return mID;
    }

    public final GBHttpRequest getRequest() {
        return mRequest;
    }

    public final GBHttpRequestCallBack getRequestCallback() {
        return mRequestCallBack;
    }

    public final int getState() {
        return mCurState;
    }

    public final String getURL() {
        return getRequest().getUrl();
    }

    public final boolean isTransmissionFinished() {
        // True only after a successful end with the byte count matching the announced size: 1000
        // announced and 1000 read gives true, while a cancelled run stays at 0xF1 and gives false.
        return mCurState == STATE_END && mEntitySize == mActualBytesRead;
    }

    protected void onAccepted(final Object callbackParam) {
    }

    protected void onCanceled(final Object callbackParam) {
    }

    /**
     * Returning false stops the run before the body is read, ending in onInterrupt.
     */
    protected abstract boolean onEntitySizeConfirm(final Object callbackParam, final long entitySizeS);

    protected void onInterrupt(final Object callbackParam) {
    }

    protected void onNetworkError(final Object callbackParam) {
    }

    protected abstract boolean onResponseConfirm(final Object callbackParam, final GBHttpResponse response);

    protected void onTransmissionBegin(final Object callbackParam) {

    }

    protected void onTransmissionEnd(final Object callbackParam) {
    }

    /**
     * data is a buffer reused between calls; only its first dataSize bytes are current.
     */
    protected abstract boolean onTransmissionProgress(final Object callbackParam, final byte[] data, final long dataSize);

    public final void setID(final int ID) {
        mID = ID;
    }
}
