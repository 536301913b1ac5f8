/*
 * Captures handwriting strokes for the engine and paints them. Touch events go to a
 * TouchDispatcher, which reports back through MajinTouchListener; that listener feeds points to
 * EngineFacade and the current painter, and schedules MajinHandler's recognition message after
 * releaseDelay. Settings choose a fading or a plain stroke painter and set the delay; they are
 * reloaded on construction, on attach, and through MajinSettingsListener while attached. The
 * active flag, shared with the listener and handler, decides whether onDraw paints.
 */
package com.oblaren.wgim.impl.majin.view;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.GBHWSettings.SettingsListener;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.handwriting.BasePainter;
import com.oblaren.gfc.handwriting.FadingStrokePainter;
import com.oblaren.gfc.handwriting.PlainStrokePainter;
import com.oblaren.wgim.framework.lolila.controller.ControllerHost;
import com.oblaren.wgim.framework.lolila.view.DispatchListener;
import com.oblaren.wgim.framework.lolila.view.TouchDispatcher;

public class MajinHandwritingView extends View
{
    public MajinHandwritingView(final ControllerHost host)
    {
        super(host.getContext());

        handler = new MajinHandler(this, host.getContext());
        // touchListener is already set here because field initializers run before the constructor
        // body.
        handwritingHandler = new TouchDispatcher(this, touchListener);
        settings = new HandwritingSettings(host.getContext());

        primaryRecognizer = new FadingStrokePainter(host.getContext(), this);
        secondaryRecognizer = new PlainStrokePainter(host.getContext(), this);

        refreshSettings();
    }

    final void refreshSettings()
    {
        settings.load();

        // Speed is scaled by 100 into the milliseconds passed to sendEmptyMessageDelayed; a speed
        // of 5 gives a 500 ms wait after the finger lifts.
        releaseDelay = settings.getSpeed() * 100;

        // En current podem tenir 2 tipus de 'painters'
        // que mostren el de entrada.
        if (settings.getStrokeType() == 2)
        {
            recognizer = primaryRecognizer;
        }
        else 
        {
        	recognizer = secondaryRecognizer;
        }
    }

    /**
     * Turns painting on and clears the selected painter; MajinHandler calls it when recognition
     * fires and MajinTouchListener on reset.
     */
    final void startRecognition()
    {
        // Necessitem començar amb el painter buidat.
        active = true;
        recognizer.resetState();
    }

    public final TouchDispatcher getHandwritingHandler()
    {
        return handwritingHandler;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        GBLogUtils.DEBUG_DISPLAY(this, this + " onAttachedToWindow");

        // Reloaded here because changes made while detached had no registered listener to report
        // them.
        refreshSettings();
        settings.addListener(settingsListener);

        secondaryRecognizer.onAttachedToWindow();
        primaryRecognizer.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        GBLogUtils.DEBUG_DISPLAY(this, this + " onDetachedFromWindow");

        settings.removeListener(settingsListener);

        secondaryRecognizer.onDetachedFromWindow();
        primaryRecognizer.onDetachedFromWindow();
        
        // Drops a pending recognition so it cannot run against a detached view.
        handler.removeMessages(MajinHandler.MSG_RECOGNIZE);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        if (active)
        {
            recognizer.onDraw(canvas);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
    	// Hands the engine half the measured size; an 800 by 400 view passes 400.0 and 200.0.
    	EngineFacade.isValidScale(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Spec mode is ignored, so the view takes exactly the size its parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        secondaryRecognizer.setSize(w, h);
        primaryRecognizer.setSize(w, h);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event)
    {
        handwritingHandler.onTouchEvent(event);
        // Returning true for every event keeps the view receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    private DispatchListener touchListener = new MajinTouchListener(this);

    private SettingsListener settingsListener = new MajinSettingsListener(this);

    final MajinHandler handler;

    final TouchDispatcher handwritingHandler;

    private final HandwritingSettings settings;

    /**
     * Read by onDraw; set by startRecognition and onScrollStarted, cleared by an activated
     * touch-down.
     */
    boolean active = false;

    int releaseDelay = 0;

    BasePainter recognizer = null;

    private final FadingStrokePainter primaryRecognizer;

    private final PlainStrokePainter secondaryRecognizer;
}
