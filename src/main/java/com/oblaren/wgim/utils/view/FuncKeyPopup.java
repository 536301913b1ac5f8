/*
 * Wraps a PopupWindow around a vertical LinearLayout that holds two function-key areas: an upper
 * area whose rows and columns can be set, and a lower area fixed at one row and one column.
 * Callers fill and size the areas through the setters and attach one key listener to both.
 * showAsDropDown then sizes the window and places it above the anchor view. A width or height of
 * zero or less at construction makes the window wrap content, and with a wrapped height each show
 * sets the height from text metrics.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.utils.view.combo.MutilLineFuncKeyArea;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;

public class FuncKeyPopup {
    private Context mContext;
    private LinearLayout mLayout;
    private PopupWindow mPopupWindow;
    private boolean wrapHeight = false;
    private boolean wrapWidth = false;

    private MutilLineFuncKeyArea topArea;
    private MutilLineFuncKeyArea bottomArea;

    /**
     * Raw height from the constructor, possibly zero or negative; showAsDropDown adds it to the
     * computed y offset.
     */
    private int mHeight;

    public FuncKeyPopup(Context context,int w,int h){
        this.mContext = context;
        this.mHeight = h;
        topArea = new MutilLineFuncKeyArea(mContext,null);
        bottomArea = new MutilLineFuncKeyArea(mContext,null);
        bottomArea.setKeyLines(1);
        bottomArea.setKeyRows(1);
        mLayout= new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.addView(topArea);
        mLayout.addView(bottomArea);

        // Apply width/height wrapping settings.
        int width,height;
        if(w<=0){wrapWidth = true;width = ViewGroup.LayoutParams.WRAP_CONTENT;}
        else width = w;
        if(mHeight<=0){wrapHeight = true;height = ViewGroup.LayoutParams.WRAP_CONTENT;}
        else height = mHeight;

        mPopupWindow = new PopupWindow(mLayout,width,height);
    }

    /**
     * Rounds dp to pixels: at density 2.0, 25 dp gives 25*2+0.5 = 50.5, truncated to 50.
     */
    private static int Dp2Px(Context context,float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp*scale+0.5f);
    }

    /**
     * Looks up the status bar dimension id by reflection on the platform's internal resource class
     * and resolves it to pixels. On any exception it prints the trace and returns 0, so the space
     * above the anchor is then measured from the screen top.
     */
    private static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Takes the size of the view's visible part and the view's screen position, giving a rect in
     * screen coordinates whose top limits the popup height.
     */
    private final Rect getAnchorRect(View v){
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int width = r.width();
        int height = r.height();
        int x,y;
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        x = pos[0];y = pos[1];
        r.set(x,y,x+width,y+height);
        return r;
    }

    /**
     * Font line height plus 2 px: a descent minus ascent of 16.4 rounds up to 17, giving 19.
     */
    private static int getTextLineHeight(float textSize){
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return 2 + (int)Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 设置第一行功能键的宽度
     * @param width
     */
    public void setTopWidth(int width){
        topArea.setWidth(width);
    }

    /**
     * 设置第一行功能键的高度
     * @param height
     */
    public void setTopHeight(int height){
        topArea.setHeight(height);
    }

    /**
     * 设置第二行功能键的宽度
     * @param width
     */
    public void setBottomWidth(int width){
        bottomArea.setWidth(width);
    }

    /**
     * 设置第二行功能件高度
     * @param height
     */
    public void setBottomHeight(int height){
        bottomArea.setHeight(height);
    }

    /**
     * 设置第一行功能键的行数
     * @param rows
     */
    public void setTopRows(int rows){
        topArea.setKeyRows(rows);
    }

    /**
     * 设置第一行功能键的列数
     * @param cols
     */
    public void setTopLines(int cols){
        topArea.setKeyLines(cols);
    }

    /**
     * 设置第一行功能键的背景
     * @param bg
     */
    public void setTopBackground(ReloadableDrawableResource bg){
        topArea.setBgDrawable(bg);
    }


    /**
     * 添加第一行功能键
     * @param entry
     */
    public void addTopKey(KeyEntry entry){
       topArea.addKey(entry);
    }

    /**
     * 添加第二行功能键
     * @param entry
     */
    public void addBottomKey(KeyEntry entry){
       bottomArea.addKey(entry);
    }

    public boolean isShowing(){
        return mPopupWindow.isShowing();
    }

    /**
     * Both areas share one listener, so it receives clicks from either row.
     */
    public final void setOnKeyClickedListener(KeyListener l){
       topArea.setOnKeyClickedListener(l);
       bottomArea.setOnKeyClickedListener(l);
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    public void showAsDropDown(View anchor,int xoff,int yoff){
        if(anchor==null) return;
        int h = mHeight;
        Rect anchorRect = getAnchorRect(anchor);

        // Calculate content height
        int rh = getTextLineHeight(GBResourceUtils.getDimension(mContext,"wgim_popupmenu_textsize",14));
        // The estimate is 6 dp of padding, one text line at the popup text size looked up by
        // resource name, and 25 dp more: at density 2 with a 19 px line that is 12+19+50 = 81 px.
        int th = Dp2Px(mContext,25);
        int padding = Dp2Px(mContext,6);
        int height = padding + rh + th ;

        // Calculate popup height
        if(wrapHeight) mPopupWindow.setHeight(height);
        else height = mPopupWindow.getHeight();

        // find max width/height
        int maxH,maxW;
        // The limits are the full screen width and the space between the status bar and the
        // anchor's top, since the popup opens above the anchor.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        maxW = dm.widthPixels;
        maxH = anchorRect.top - getStatusBarHeight(mContext);

        // adjust height
        if(mPopupWindow.getHeight() > maxH){
            mPopupWindow.setHeight(maxH);
            height = maxH;
        }

        // adjust y pixel offset
        yoff = -(anchorRect.height()+ height) + h;
        // The popup moves up from the anchor's bottom by anchor height plus popup height, then
        // down by the constructor height, and the cap keeps it at least its own height up. With
        // anchor 100 and popup 150: h 0 leaves -250, while h 200 gives -50, which becomes -150.
        if(yoff>-1*height) yoff = -1*height;

        // adjust x pixel offset
        if(xoff<0) xoff = 0;
        // A popup that would pass the right screen edge is shifted left. If that still does not
        // fit, it is cut to screen width at x 0. For example, width 300, screen 1080 and xoff 900
        // give xoff 780.
        if(mPopupWindow.getWidth() + xoff > maxW){
            xoff = maxW - mPopupWindow.getWidth();
            if(xoff<0){
                mPopupWindow.setWidth(maxW);
                xoff = 0;
            }
        }

        // The window is shown at a fixed spot first, then update moves and resizes it relative to
        // the anchor with the computed offsets.
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM|Gravity.LEFT,0,0);
        mPopupWindow.update(anchor,xoff,yoff,
                mPopupWindow.getWidth(),
                mPopupWindow.getHeight());
    }


}
