/*
 * Keyboard surface that draws its ButtonGrid into an off-screen bitmap the size of the display and
 * copies that bitmap to the screen. The whole grid is drawn when a layout is set or the overlay is
 * refreshed. A single key is cleared and redrawn in its own bounds each time the base class
 * invalidates it, so onDraw only paints the background and copies the buffer. Touch handling comes
 * from WGIMButtonContainerView, and the hooks here hit-test the grid and forward releases and
 * repeat checks to the listeners, casting each button to KeyEntry.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;
import com.oblaren.wgim.utils.widget.KeyPredicate;

/** 实现：按钮布局，按钮绘制
  */
public class WGIMKeyboardView extends WGIMButtonContainerView {
    ///=================================================
    /// 布局信息 & 背景资源
    ///=================================================
    private ReloadableDrawableResource bgDrawable = null; /// 背景填充
    private ButtonGrid  keyboardLayout = null; /// 键盘布局信息

    ///=================================================
    /// 外部接口
    ///=================================================
    private KeyListener clickListener = null; /// 点击事件
    private KeyPredicate longClickListener = null; /// 长按逻辑
    
    ///=================================================
    /// 绘图缓冲，按钮和布局都先绘制到这里
    ///=================================================
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public WGIMKeyboardView(Context context, ResettableTouch listener) {
        super(context, listener);
        
        /// 创建屏幕大小的绘图缓冲，失败时不使用缓冲
        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // ARGB_8888 uses 4 bytes a pixel, so a 1080 by 1920 display needs about 8.3 MB; a
            // failed allocation, as an exception or OutOfMemoryError, leaves the view without a
            // buffer.
            buffer = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        }
        catch (Exception e) {
            buffer = null;
        }
        catch (OutOfMemoryError e) {
            buffer = null;
        }
        
        if (buffer != null) {
            bufferCanvas = new Canvas(buffer);
        }
        else {
            bufferCanvas = null;
        }
    }
    
    ///=================================================
    /// bitmap 缓冲检测
    ///=================================================
    private final boolean hasBuffer() {
        return (buffer != null && bufferCanvas != null);
    }

    ///=================================================
    /// 清空缓冲并重新绘制 keyboardLayout
    ///=================================================
    private final void redrawBuffer() {
        // Without a buffer nothing is drawn here, and onDraw also draws nothing, not even the
        // background.
        if (hasBuffer()) {
            assert bufferCanvas != null;
            
            final Canvas canvas = bufferCanvas;
            canvas.save();
            // The clip covers the grid's size, or the view's own size when no grid is set, so
            // clearing never touches the rest of the display-sized bitmap.
            canvas.clipRect(0.0f, 0.0f,
                            (keyboardLayout != null ? (float) keyboardLayout.getWidth() : getWidth()),
                            (keyboardLayout != null ? (float) keyboardLayout.getHeight() : getHeight()));
            // CLEAR mode with colour 0 makes the clipped area fully transparent before the grid is
            // drawn again.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            
            if (keyboardLayout != null) {
                keyboardLayout.draw(canvas);
            }
            canvas.restore();
        }
    }
    
    ///=================================================
    /// 绘制分割线
    ///=================================================
    private final void drawLayoutOverlay() {
        // Unlike redrawBuffer it does not clear first, so the grid is drawn over what the buffer
        // already holds.
        if (hasBuffer()) {
            assert bufferCanvas != null;
            
            final Canvas canvas = bufferCanvas;
            canvas.save();
            canvas.clipRect(0.0f, 0.0f,
                            (keyboardLayout != null ? (float) keyboardLayout.getWidth() : getWidth()),
                            (keyboardLayout != null ? (float) keyboardLayout.getHeight() : getHeight()));
            
            if (keyboardLayout != null) {
                keyboardLayout.draw(canvas);
            }
            canvas.restore();
        }
    }

    ///=================================================
    /// 绘制按钮
    ///=================================================
    private final void drawButtonToBuffer(final StatefulBox button) {
        if (hasBuffer()) {
            assert bufferCanvas != null;
            
            final Canvas canvas = bufferCanvas;
            canvas.save();
            // Clipping to the key's bounds limits both the clear and the redraw to that key,
            // leaving its neighbours untouched.
            canvas.clipRect(button.getBounds());
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            button.draw(canvas);
            canvas.restore();
        }
    }

    ///=================================================
    /// 虚方法的实现，在 WGIMButtonContainerView 中调用
    ///=================================================
    @Override
    protected final StatefulBox findButton(int x, int y) {
        // Returns null without a grid, which makes the base class reset on every touch.
        return (keyboardLayout == null ? null : keyboardLayout.getItemAt(x, y));
    }

    ///=================================================
    /// 设置键盘布局，可选择是否重新布局
    ///=================================================
    public final void setKeyboardLayout(ButtonGrid layout, boolean invokeRelayout) {
        // Setting the same grid again does nothing, not even a redraw; a new grid is drawn into
        // the buffer at once, and relayout is optional because measuring reads the grid's size.
        if (keyboardLayout != layout) {
            keyboardLayout = layout;
            redrawBuffer();

            if (invokeRelayout)
                relayout();
        }
    }
    
    ///=================================================
    /// 虚方法实现
    ///=================================================
    @Override
    protected boolean canRepeat(StatefulBox button) {
        // Buttons from the grid must be KeyEntry instances, since they are cast here and in
        // onButtonReleased; with no predicate set the answer is false.
        return (longClickListener != null ? longClickListener.test((KeyEntry) button) : false);
    }

    ///=================================================
    /// 个性化方法实现
    ///=================================================
    public final void invalidateOverlay() {
        drawLayoutOverlay();
        invalidate();
    }

    ///=================================================
    /// 重新布局
    ///=================================================
    public final void relayout() {
        requestLayout();
    }

    ///=================================================
    /// 按钮释放时的回调
    ///=================================================
    @Override
    protected final void onButtonReleased(StatefulBox key) {
        if (clickListener != null) {
            clickListener.onKey((KeyEntry) key);
        }
    }
    
    ///=================================================
    /// 虚方法实现，把按钮重绘到 buffer 中
    ///=================================================
    @Override
    protected void onButtonInvalidated(StatefulBox button) {
        // Runs before the base class invalidates the key's bounds, so the buffer already holds the
        // new key state when onDraw copies it.
        drawButtonToBuffer(button);
    }
    
    ///=================================================
    /// 布局信息查询
    ///=================================================
    public final ButtonGrid getKeyboardLayout() {
        return keyboardLayout;
    }
    
    ///=================================================
    /// Override 用于draw all
    ///=================================================
    @Override
    protected final void onDraw(Canvas canvas) {
        if (hasBuffer()) {
            if (bgDrawable != null) {
                final Drawable bg = bgDrawable.getDrawable();
                if (bg != null) {
                    bg.setBounds(0, 0, getWidth(), getHeight());
                    bg.draw(canvas);
                }
            }            
            
            // The buffer is drawn over the background at the origin, so transparent parts of the
            // buffer let the background show.
            canvas.drawBitmap(buffer, 0.0f, 0.0f, null);
        }
    }
    
    ///=================================================
    /// 使用键盘布局的宽高
    ///=================================================
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboardLayout == null) {
            setMeasuredDimension(0, 0);
        } else {
            // The grid's size is used as is, ignoring the parent's measure specs.
            setMeasuredDimension(keyboardLayout.getWidth(), keyboardLayout.getHeight());
        }
    }

    ///=================================================
    /// 隐藏非布局内容的设置方法，仅提供用于获取和设定的方法
    ///=================================================
    public final void setBgDrawable(ReloadableDrawableResource r) {
        bgDrawable = null;
        bgDrawable = r;
    }

    public final void setOnKeyClickedListener(KeyListener listener) {
        clickListener = listener;
    }

    public final void setOnKeyLongClickedListener(KeyPredicate listener) {
        longClickListener = listener;
    }
    
    ///=================================================
    /// 手工回收 bitmap
    ///=================================================
    public final void trash() {
        // After this hasBuffer is false, so drawing stops; the bitmap is recycled only when it has
        // not been recycled already.
        bufferCanvas = null;
        
        if (buffer != null) {
            if (!buffer.isRecycled()) {
                buffer.recycle();
            }
            buffer = null;
        }
    }
}
