/*
 * Receives each dispatched touch event for the handwriting view and mirrors it to the selected
 * painter and to EngineFacade. Down and move add stroke points; up ends the stroke and restarts
 * the recognition timer, or resets everything when painting is inactive; any other action resets
 * the dispatcher.
 */
package com.oblaren.wgim.impl.majin.view;

import android.view.MotionEvent;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.wgim.framework.lolila.view.DispatchListener;

class MajinTouchListener implements DispatchListener
{
    MajinTouchListener(final MajinHandwritingView view)
    {
        this.view = view;
    }

    @Override
    public void onDispatchEnd(final MotionEvent event, final boolean activated)
    {
        final float x = event.getX();
        final float y = event.getY();
        
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // An activated touch-down stops onDraw from painting until startRecognition or
                // onScrollStarted sets active again.
                if (activated)
                {
                    view.active = false;
                }
                
                view.recognizer.onTouchEvent(event);
                // A new stroke cancels any pending recognition, so strokes written within the
                // delay go into one input.
                view.handler.removeMessages(MajinHandler.MSG_RECOGNIZE);

                // Casting to short drops the fraction, so 12.7 becomes 12.
                EngineFacade.addStrokePoint((short) x, (short) y);
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if (!view.active)
                {
                    // With painting inactive the stroke is not ended; engine input and painter are
                    // cleared instead.
                    onReset();
                }
                else
                {
                    // Otherwise handle.
                    view.recognizer.onTouchEvent(event);
                    EngineFacade.addStrokeEnd();

                    view.handler.removeMessages(MajinHandler.MSG_RECOGNIZE);
                    // Restarting the timer makes recognition run releaseDelay ms after the last
                    // lift.
                    view.handler.sendEmptyMessageDelayed(MajinHandler.MSG_RECOGNIZE, view.releaseDelay);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                view.recognizer.onTouchEvent(event);
                EngineFacade.addStrokePoint((short) x, (short) y);
                break;
            }
            
            default:
            {
                view.handwritingHandler.reset();
                break;
            }
        }
    }

    @Override
    public void onScrollStarted()
    {
        view.active = true;
    }

    @Override
    public void onReset()
    {
        view.startRecognition();
        view.handler.removeMessages(MajinHandler.MSG_RECOGNIZE);

        EngineFacade.clearInput();
    }

    final MajinHandwritingView view;
}
