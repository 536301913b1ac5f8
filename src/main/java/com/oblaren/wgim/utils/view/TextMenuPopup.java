/*
 * Text popup menu of up to four rows, built once as TextViews in a vertical layout inside a
 * PopupWindow with a named animation style and background. setItems writes the strings into the
 * first rows, binds a click handler to each and stores the strings for the handler to report.
 * showAsDropDown sets the items, estimates the window size from the text, clamps it to the screen
 * and opens it above the anchor.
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
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

/**
 * 快捷菜单弹窗
 */
public class TextMenuPopup {
        ArrayList items;
        private Context mContext;
        private LinearLayout mLayout;
        private PopupWindow mPopupWindow;
        private boolean wrapHeight = false;
        private boolean wrapWidth = false;
        /**
         * Receives the position and text of the clicked row; while it is null, clicks only
         * dismiss.
         */
        IndexedStringListener listener;
        /**
         * Size passed to Paint for the height estimate; it stays 0 until setTextSize is called.
         */
        private float textSize = 0.0f;

        /**
         * @param context
         * @param w 窗口宽度，-1代表自动
         * @param h 窗口高度，-1代表自动
         */
        public TextMenuPopup(Context context,int w,int h){
            this.mContext = context;
            this.items = new ArrayList(4);

            // Apply width/height wrapping settings.

            if(w<=0){wrapWidth = true;w = ViewGroup.LayoutParams.WRAP_CONTENT;}
            // A width or height of zero or less means wrap content, and the flags make
            // showAsDropDown set that side from its own estimate.
            if(h<=0){wrapHeight = true;h = ViewGroup.LayoutParams.WRAP_CONTENT;}

            // Create views programmatically
            mLayout = new LinearLayout(mContext);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayout.setLayoutParams(p);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            // The rows exist from the start; items only change their text and click handler.
            for(int i=0;i<4;++i){// max 4 items
                TextView view = new TextView(mContext);
                view.setClickable(true);
                mLayout.addView(view,i);
            }

            mPopupWindow = new PopupWindow(mLayout,w,h);
            

            // Apply animation and background
            mPopupWindow.setAnimationStyle(GBResourceUtils.getResID(context,"style","wgim_popupmenu_animation"));
            mPopupWindow.setBackgroundDrawable(
                    GBResourceUtils.getDrawable(context,"wgim_popup_menu_backgroud"));
        }

    /**
     * Rounds dp to pixels: 6 dp at density 1.5 gives 9.5, truncated to 9.
     */
    private static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Replaces any earlier handler on that row with one bound to this index.
     */
    private void bindItemClick(int index){
            TextView view = (TextView)mLayout.getChildAt(index);
            view.setOnClickListener(
                    new TextMenuItemClickListener(this,index));
        }

        /**
         * Reads the status bar height by reflection; on any exception it prints the trace and
         * returns 0.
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
         * Font line height plus 2 px: a descent minus ascent of 16.4 rounds up to 17, giving 19.
         */
        private static int getTextLineHeight(float textSize){
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            return 2 + (int)Math.ceil(fm.descent - fm.ascent);
        }


        public void showAsDropDown(String[] items,View anchor,int xoff,int yoff){
            if(anchor==null) return;
            setItems(items);
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            int width = anchorRect.width();
            int height = anchorRect.height();
            int x,y;
            int[] pos = new int[2];
            anchor.getLocationOnScreen(pos);
            x = pos[0];y = pos[1];
            anchorRect.set(x,y,x+width,y+height);

            // Calculate content height
            int rh = getTextLineHeight(this.textSize);
            int padding = Dp2Px(mContext,6);
            int th = Dp2Px(mContext,25);
            int height_ = padding + rh;
            // Each row gets 6 dp of padding plus a text line, and 25 dp is added once: at density
            // 2 with a 19 px line, 3 items give 3*31 + 50 = 143.
            int iheight = this.items.size() * height_ + th;
            // The width estimate grows with the widest item text.
            float maxTextW = 0;
            for(int i=0;i<this.items.size();++i){
                TextView tv = (TextView)mLayout.getChildAt(i);
                maxTextW = Math.max(maxTextW, tv.getPaint().measureText(String.valueOf(this.items.get(i))));
            }
            // Width is 15 dp plus the widest item text, measured with its row's paint: 80.3 px at
            // density 2 gives 30 + 81 = 111.
            int iwidth = Dp2Px(mContext,15) + (int)Math.ceil(maxTextW);

            // Adjust text menu height
            if(wrapWidth) mPopupWindow.setWidth(iwidth);
            if(wrapHeight){
                mLayout.requestLayout();
                // The popup takes the estimated height iheight.
                mPopupWindow.setHeight(iheight);
            }else iheight = mPopupWindow.getHeight();

            // find max width/height
            int maxH,maxW;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            maxW = dm.widthPixels;
            // The height limit is the space between the status bar and the anchor's top.
            maxH = anchorRect.top - getStatusBarHeight(mContext);
            // adjust height
            if(mPopupWindow.getHeight() > maxH){
                mPopupWindow.setHeight(maxH);
                iheight = maxH;
            }
            // adjust y pixel offset
            if(yoff<0) yoff = 0;
            yoff = - (anchorRect.height()+ iheight) + yoff;
            // A negative y offset becomes 0. The popup then moves up by anchor plus popup height
            // and down by the caller's offset, capped at its own height up: anchor 100, popup 143
            // and yoff 20 give -223.
            if(yoff>-1*iheight) yoff = -1*iheight;
            // adjust x pixel offset
            if(xoff<0) xoff = 0;
            // The popup shifts left to fit the screen width, and its width is cut to the screen at
            // x 0 when that is not enough.
            if(mPopupWindow.getWidth() + xoff > maxW){
                xoff = maxW - mPopupWindow.getWidth();
                if(xoff<0){
                    mPopupWindow.setWidth(maxW);
                    xoff = 0;
                }
            }

            // The window is shown at a fixed spot first, then update places it relative to the
            // anchor with the computed offsets and size.
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM|Gravity.LEFT,0,0);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update(anchor,xoff,yoff,
                    mPopupWindow.getWidth(),
                    mPopupWindow.getHeight());
        }


        public void setListener(IndexedStringListener listener) {
            this.listener = listener;
        }

        public void setItems(String[] items){
            // A null array leaves the previous items in place; otherwise the list is rebuilt, and
            // row i gets item i and handler i.
            if(items==null) return;
            this.items.clear();  
            int maxLen=0;
            int index = 0;
            for(String item : items){
                TextView text = (TextView)mLayout.getChildAt(index);
                text.setText(item);
                bindItemClick(index++);
                maxLen = item.length()>maxLen ? item.length() : maxLen ;
                this.items.add(item);
            }
        }

        public void dismiss(){
            mPopupWindow.dismiss();
        }

        public void setTextSize(float px){
            this.textSize = px;
            // Applies the size to all four rows, not only the ones in use.
            for(int i=0;i<4;++i){
                ((TextView)mLayout.getChildAt(i)).setTextSize(px);
            }
        }
}
