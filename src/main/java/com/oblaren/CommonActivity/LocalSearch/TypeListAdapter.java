/*
 * Supplies grid cells for a list of SearchResultItem entries, each a centred TextView with the
 * item's icon above its name. Text colour comes from the theme's colour-state XML, with the
 * constructor's colour as the fallback, and the optional background is applied to every cell
 * except the last. Icon sizes are remembered from the first drawable that reports them and reused
 * for drawables that report none.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaren.gfc.theme.ThemeResources;

import java.util.ArrayList;

public class TypeListAdapter extends BaseAdapter{
    
	ArrayList items;
	Context context;
    
	private Rect mOldBounds = new Rect();
	
	private int mTextColor=Color.BLACK; // 控件的字體顏色
	private int textSize = 12; // 字體大小
	private Drawable background = null; // 背景色或背景圖
	
	/**
	 * Item count captured at construction; the background rule uses it, while getCount reads the
	 * live list size.
	 */
	private int len = 0;
	
	/**
	 * -1 means not yet known, matching the -1 a drawable returns when it has no intrinsic size.
	 */
	private int iconWidth = -1, iconHeight = -1;
	
    public TypeListAdapter(Context cxt,ArrayList listItem){
        
        context = cxt;
        items = listItem;
        len=items.size();
    }
    
    public TypeListAdapter(Context cxt, ArrayList listItem,
    		int mTextColor, int textSize, Drawable background) {
		this(cxt, listItem);
		this.mTextColor = mTextColor;
		this.textSize = textSize;
		this.background = background;
	}
    

    @Override
	public final int getCount() {

		return items.size();
	}

	@Override
	public final Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        
    	SearchResultItem listItem=(SearchResultItem) items.get(position);
        
        Drawable drawable = listItem.icon;
        
        // A new TextView is built on every call; the recycled view is never reused, and only its
        // background is cleared below.
        TextView tv = new TextView(context);
        
        
        if (drawable != null) {
			int h = drawable.getIntrinsicHeight() ;
			int w = drawable.getIntrinsicWidth() ;
			
			if (iconWidth ==-1 && w != -1) {
				iconWidth = w;
			}
			if (iconHeight ==-1 && h != -1) {
				iconHeight = h;
			}
			
			// 无固有尺寸时沿用第一次取得的图标尺寸
			if (w == -1 || h == -1) {
				w = iconWidth;
				h = iconHeight;
			}
			
			drawable.setBounds(0, 0, w, h);
			tv.setCompoundDrawables(null, drawable, null, null);			
		}
        
        if (background != null) {
            // With four items, positions 0 to 2 get the background and position 3 stays
            // transparent.
            if (len-1 > position)
            	tv.setBackgroundDrawable(background);
		}
        
        tv.setText(listItem.name);
        XmlResourceParser xmlParser = null;
        try {
        	// A missing or invalid theme entry throws, and the cell falls back to mTextColor; the
        	// parser is closed either way.
        	xmlParser = ThemeResources.getInstance().getXml("localsearch_bar_textcolor_theme");
        	ColorStateList csl = ColorStateList.createFromXml(context.getResources(), xmlParser);
        	tv.setTextColor(csl);  
        } catch(Exception e) {
        	e.printStackTrace();
        	tv.setTextColor(mTextColor);
        } finally {
        	if (xmlParser != null) xmlParser.close();
        }
        tv.setTextSize(textSize);
        tv.setCompoundDrawablePadding(6);
        tv.setGravity(Gravity.CENTER);
        tv.setHorizontalScrollBarEnabled(false);
        
        if (background == null || len-1 <= position)
        	tv.setBackgroundColor(0);
    	if (viewgroup != null) viewgroup.setBackgroundColor(0);
    	if (view != null) view.setBackgroundColor(0);
		
        return tv;    
    }
   
}
