/*
 * A padded box that draws one Drawable chosen by its current state, and moves that state through
 * press, release, enable and setCheckable, each returning whether the state changed. The checkable
 * flag decides whether the resting and pressed states are 1 and 2 or 4 and 5. Hidden boxes ignore
 * every transition and draw nothing, and draw clears the dirty flag that callers set.
 */
package com.oblaren.wgim.utils.layout.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.oblaren.wgim.utils.layout.PaddedBox;

public abstract class StatefulBox extends PaddedBox
{
    /**
     * The drawable source.
     */
    private DrawableSource drawables;

    // 0 disabled, 1 enabled, 2 pressed, 3 checked, 4 checkable, 5 check-pressed
    private int state = 1;

    private boolean checkable;

    private boolean dirty;
    
    private boolean hidden;
    
    protected StatefulBox()
    {
        super();

        drawables = null;

        checkable = false;
        dirty = false;
        hidden = false;
    }

    /**
     * Copies padding and the drawable source; state starts at 1 from its initializer and the flags
     * at false.
     */
    protected StatefulBox(final StatefulBox orig)
    {
        super(orig);

        setDrawables(orig.getDrawables());
    }

    protected StatefulBox(final DrawableSource drawables)
    {
        this();

        setDrawables(drawables);
    }
    
    
    public final boolean isDisabled()
    {
        return state == 0;
    }
    
    public final boolean isChecked()
    {
        return state == 3;
    }

    public final boolean isDirty()
    {
        return dirty;
    }
    
    public final boolean isHidden()
    {
        return hidden;
    }
    
    /**
     * Only from state 1 or 4: checkable boxes go to 5, others to 2.
     */
    public final boolean press()
    {
        boolean changed = false;
        
        if (!isHidden() && !isChecked() && !isDisabled() && !isPressed())
        {
            if (checkable)
            {
                state = 5;
            }
            else
            {
                state = 2;
            }
            
            changed = true;
        }

        return changed;
    }

    
    /**
     * Make a copy of this object.
     */
    public abstract StatefulBox copy();


    public final DrawableSource getDrawables()
    {
        return drawables;
    }

    public final void setDrawables(final DrawableSource drawables)
    {
        this.drawables = null;
        this.drawables = drawables;
    }

    
    /**
     * Only from state 1 or 4 and only when the flag differs; turning it on gives state 4, off
     * gives 1.
     */
    public final boolean setCheckable(final boolean checkable)
    {
        boolean changed = false;
        
        if (!isHidden() && !isChecked() && !isDisabled() && !isPressed() && this.checkable != checkable)
        {
            this.checkable = checkable;
            
            if (this.checkable)
            {
                state = 4;
            }
            else
            {
                state = 1;
            }
            
            changed = true;
        }
        
        return changed;
    }

    @Override
    public Object clone()
    {
        return copy();
    }


    /**
     * Dirty is cleared even for a hidden box, which draws nothing.
     */
    public final void draw(final Canvas canvas)
    {
        dirty = false;

        if (!isHidden())
        {
            assert canvas != null;

            onDraw(canvas);
        }
    }
    
    /**
     * Blocked while checked or pressed; enabling yields 4 or 1 by the checkable flag, disabling
     * yields 0, and only an actual change returns true.
     */
    public final boolean enable(final boolean enable)
    {
        boolean changed = false;
        
        if (!isHidden() && !isChecked() && !isPressed())
        {
            int newState;
            
            if (enable)
            {
                if (checkable)
                {
                    newState = 4;
                }
                else
                {
                    newState = 1;
                }
            }
            else
            {
                newState = 0;
            }
            
            if (state != newState)
            {
                state = newState;
                changed = true;
            }
        }
        
        return changed;
    }

    public final int getState()
    {
        return state;
    }
    
    public final boolean isPressed()
    {
        return state == 2 || state == 5;
    }

    public final boolean isSelected()
    {
        // State 4 is the checkable resting state set by setCheckable, enable and release.
        return state == 4;
    }

    /**
     * Draws the content of a StatefulBox.
     * 
     * @param canvas
     *            The canvas to draw over.
     */
    protected void onDraw(final Canvas canvas)
    {
        Drawable normal;

        // Draws nothing when the state has no drawable; a DrawableArray built from two drawables
        // has none for state 0.
        if (!isHidden() && canvas != null && drawables != null && (normal = drawables.getDrawable(state)) != null)
		{
            normal.setBounds(0, 0, getWidth(), getHeight());
            
            // Move to the drawing position and draw drawing pads.
            canvas.translate(getLeft(), getTop());
            normal.draw(canvas);
            // Translating back restores the canvas for whatever draws after this box.
            canvas.translate(0 - getLeft(), 0 - getTop());
        }
    }

    public final void setDirty(final boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * Undoes press: state 2 or 5 returns to 1 or 4 by the checkable flag.
     */
    public final boolean release()
    {
        boolean changed = false;
        
        if (!isHidden() && !isChecked() && !isDisabled() && isPressed())
        {
            if (checkable)
            {
                state = 4;
            }
            else
            {
                state = 1;
            }
            
            changed = true;
        }

        return changed;
    }
}
