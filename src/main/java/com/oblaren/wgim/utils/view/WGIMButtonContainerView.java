/*
 * Abstract touch surface that turns raw touches on StatefulBox buttons into press, release, switch
 * and repeat behaviour. onTouchEvent gives a copy of each event to a GestureDetector, hit-tests
 * with the subclass's findButton, and feeds the hit button to a state machine held in mCurState: 0
 * idle, 1 touched down, 6 pressed, 7 repeating. Timed steps are posted as messages to
 * releaseHandler, longPressHandler and repeatHandler, and reset cancels all of them. Subclasses
 * react through onButtonInvalidated, onButtonReleased and canRepeat.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBHWConfig;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

public abstract class WGIMButtonContainerView extends View {
    /**
     * The three message codes share the value 1; each is only posted to and removed from its own
     * handler, so they do not collide.
     */
    private static final int MSG_RELEASE_BUTTON = 1;
    private static final int MSG_LONG_PRESS_BUTTON = 1;

    private static final int MSG_HIDE_POPUP = 1;

    private final HideHandler repeatHandler;
    private final ResetHandler releaseHandler;
    private final LongPressHandler longPressHandler;

    private GestureDetector gestureDetector = new GestureDetector(new GestureHandler(this));
    private final Point lastDownPoint = new Point();

    final float flingDistance;
    private final ResettableTouch listener;

    protected WGIMButtonContainerView(Context context, ResettableTouch listener) {
        super(context);

        repeatHandler = new HideHandler(this, context);
        releaseHandler = new ResetHandler(this, context);
        longPressHandler = new LongPressHandler(this, context);

        flingDistance = GBHWConfig.getShortFlingDistance(context);

        this.listener = listener;
    }

    /// 按下时的按钮
    StatefulBox currentButton = null;

    /// 当前处于按下状态的按钮
    private StatefulBox pressedButton = null;

    /// 重复触发的按钮
    private StatefulBox delayedButton = null;

    /// 重复延迟
    private int delayMs = 350;

    /// 状态
    int mCurState = 0;
    private boolean selectionChanged = false;
    
    boolean heightLineEnabled = true;
    StatefulBox heightLineButton = null;

    protected abstract StatefulBox findButton(int x, int y);

    public final void invalidateButton(StatefulBox button) {
        assert button != null;
        onButtonInvalidated(button);

        // onButtonInvalidated runs first, so a subclass can redraw the button before only its
        // bounds are marked dirty.
        invalidate(button.getBounds());
    }
    
    protected void onButtonInvalidated(StatefulBox button) { }

    protected boolean canRepeat(StatefulBox button) {
        return false;
    }

    protected final void releaseAndInvalidate(StatefulBox button) {
        assert button != null;

        button.release();
        invalidateButton(button);
    }


    protected void onButtonReleased(StatefulBox button) {
    }

    private final void dispatchTouch(StatefulBox button, MotionEvent event) {
        assert button != null;
        assert event != null;

        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            // A second down while a touch is active, and a down on a hidden or disabled button,
            // are ignored and leave the state as is.
            if (mCurState != 0) {
                /// 已经处于触摸态
                return;
            }
            if (button.isHidden() || button.isDisabled()) { /// 此按钮失效
                return;
            }

            lastDownPoint.set(x, y);
            currentButton = button;
            pressedButton = null;
            selectionChanged = false;
            dragging = false;
            
            // The long-press message fires 500 ms later unless reset or an immediate release
            // removes it first.
            longPressHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS_BUTTON, 500L);

            mCurState = 1;
        } break;

        case MotionEvent.ACTION_UP: {
            switch (mCurState) {
            case 0: {
                /// 不处于触摸态
            } break;

            case 1: {
                /// 按下后直接抬起：先按下按钮，再发送释放消息
                startPress();
                releaseHandler.sendEmptyMessage(MSG_RELEASE_BUTTON);

            } break;

            case 6: { /// 按钮已被按下
                // After sliding onto another button the touch ends through reset, which releases
                // without calling onButtonReleased.
                if (selectionChanged) {
                    /// 已经移动到其它按钮上，直接重置
                    reset();
                } else {
                    releaseHandler.sendEmptyMessage(MSG_RELEASE_BUTTON);
                }
            } break;

            case 7: { /// 重复状态结束
                reset();
            } break;

            default: {
                assert false;
            } break;
            }
        } break;

        case MotionEvent.ACTION_MOVE: {
            switch (mCurState) {
            case 0: { /// 不处于触摸态
            } break;

            // Movement before the button is pressed does not change the touched button.
            case 1: {
            } break;

            case 6: {
                switchButton(button);
            } break;

            case 7: {
                switchButton(button);
            } break;

            default: {
                assert false;
            } break;
            }
        } break;

        // getAction is not masked, so cancel and every multi-pointer action land here and end the
        // touch.
        default: {
            reset();
        } break;
        }
    }

    boolean dragging = false;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        gestureDetector.onTouchEvent(copy);
        copy.recycle();

        event.getAction();

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        final StatefulBox key = findButton(x, y);
        // Touches outside any button, including moves that leave the buttons, reset the whole
        // state.
        if (key != null) {
            dispatchTouch(key, event);
        } else {
            reset();
        }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    final void notifyListener() {
        if (listener != null) {
            listener.reset();
        }
    }

    final void reset() {
        /// 清除所有待处理的消息
        releaseHandler.removeMessages(MSG_RELEASE_BUTTON);
        longPressHandler.removeMessages(MSG_LONG_PRESS_BUTTON);
        repeatHandler.removeMessages(MSG_HIDE_POPUP);

        /// 释放按下的按钮（如果有的话）
        releaseButton(false);

        currentButton = null;
        delayedButton = null;
        mCurState = 0;
        dragging = false;
        
        /// 恢复高亮按钮
        if (heightLineEnabled && heightLineButton != null) {
            setButtonHeightLine(heightLineButton);
        }
    }

    final void startPress() {
        if (currentButton == null) {
            return;
        }

        // Only a touch still in state 1 is pressed; calling this later does nothing.
        if (mCurState == 1) {
            pressButton(currentButton);
            mCurState = 6;
        }
    }

    private final void switchButton(final StatefulBox button) {
        assert button != null;

        /// 按钮相同不做任何事；否则释放旧按钮，按下新按钮，停止重复
        if (button != pressedButton) {
            releaseButton(false);
            pressButton(button);
            
            // This flag makes the next up in state 6 reset instead of sending the release message.
            selectionChanged = true;

            /// 如果移动到其他按钮，停止重复
            repeatHandler.removeMessages(MSG_HIDE_POPUP);
        }
    }
    
    //=========================================
    // 按下 / 释放按钮并重绘
    //=========================================
    final void pressButton(StatefulBox button) {
        if (button != null) {
            pressedButton = button;
            if (button.press()) {
                invalidateButton(button);
            }
        }
    }

    final void releaseButton(boolean immediately) {
        if (pressedButton != null) {
            // Redraw and callback happen only when release reports true; with immediately set, the
            // pending long press is cancelled before onButtonReleased is called.
            if (pressedButton.release()) {
                invalidateButton(pressedButton);

                if (immediately) {
                    longPressHandler.removeMessages(MSG_LONG_PRESS_BUTTON);
                    onButtonReleased(pressedButton);
                }
            }
            pressedButton = null;
        }
    }

    //=========================================
    // 重复按键（连续打字）的实现
    //=========================================
    final void scheduleRepeat(boolean reset) {
        // Delay example: a reset starts at 350 ms, then each later call takes 50 off, giving 300,
        // 250 and so on down to a floor of 50 ms.
        if (reset) {
            /// 刷新起点并重置重复延迟
            delayMs = 350;
            delayedButton = pressedButton;
        }
        else if (delayMs > 50) {
            /// 加快重复
            delayMs -= 50;
        }
        
        /// 只在重复状态下、且 canRepeat 返回 false 时继续发送重复消息
        if (mCurState == 7 && delayedButton != null && !canRepeat(delayedButton)) {
            repeatHandler.sendEmptyMessageDelayed(MSG_HIDE_POPUP, delayMs);
        }
    }
    
    /**
     * Returns the live Point, so it changes on the next down, and changes made to it affect this
     * view.
     */
    public final Point getLastDownPoint() { return lastDownPoint; }
    
    /** 设置重置后是否恢复高亮按钮
     */
    protected final void setEnableHeightLine(Boolean enable) {
        heightLineEnabled = enable;
    }
    
    /** 设置重置后要恢复高亮的按钮
     */
    protected final void setHeightLineButton(StatefulBox button) {
        assert button != null;
        
        heightLineButton = button;
    }
    
    protected final void setButtonHeightLine(StatefulBox button) {
        assert button != null;
        
        // Presses the button without setting pressedButton, so a later release of the pressed
        // button leaves this highlight alone.
        button.press();
        invalidateButton(button);
    }
}
