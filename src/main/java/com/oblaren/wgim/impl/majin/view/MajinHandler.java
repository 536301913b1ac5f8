/*
 * Handles the delayed recognition message on the main looper of the view's context.
 * MajinTouchListener posts it after a stroke ends; when it fires, the view restarts recognition,
 * EngineFacade is queried, the touch dispatcher is cancelled and engine input is cleared.
 */
package com.oblaren.wgim.impl.majin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.oblaren.gbime.engine.EngineFacade;

class MajinHandler extends Handler 
{
    /**
     * Removed whenever a new stroke starts, on reset, or when the view detaches.
     */
    public static final int MSG_RECOGNIZE = 1;

    public MajinHandler(final MajinHandwritingView view, final Context context)
    {
        super(context.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
            case MSG_RECOGNIZE:
            {
                view.startRecognition();

                EngineFacade.isPending();
                EngineFacade.getVersion();

                view.handwritingHandler.cancel();

                EngineFacade.clearInput();
                break;
            }
        }
    }

    final MajinHandwritingView view;
}
