/*
 * Reads built-in widget definitions from an XML resource once, in the constructor, and keys them
 * by URI. It builds each declared provider by reflection and calls init on it. It then creates
 * preview views and full widget views by reflection, passing each view the provider stored for its
 * URI. Every access to the map is made under mLock. onThemeSwitched forwards the switch to every
 * provider, and onDestroy destroys the providers and empties the map, after which every lookup
 * returns null or an empty result.
 */
package com.oblaren.winguo.hybrid3.wgwidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import com.android.internal.util.XmlUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.obj.ActivityItemInfo;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.screen.CellLayoutSpec;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WinguoWidgetManager {
    private static final String INNER_WIDGET_TAG_NAME = "h3InnerWinguoWidget";
    private static final String TAG_FILE              = "file";

    /**
     * Raw map from URI string to InnerWidgetInfo. loadInnerWidgetInfo fills it and onDestroy
     * empties it.
     */
    private final HashMap mInnerWidgetInfoMap = new HashMap();

    private final WinguoWidgetCallback mWidgetCallback;
    private final WGThemeResourceManager mResMgr;
    private final Object mLock = new Object();
    /**
     * Result of the single load in the constructor. It stays unchanged after onDestroy, even
     * though the map is then empty.
     */
    private final boolean mIsLoadOk;
    private final IconHelper2 mIconHelper;
    private final ScreenEnv mScrEnv;
    private final Context mContext;

    public WinguoWidgetManager(Context ctx, WGThemeResourceManager resMgr, ScreenEnv screenEnv, IconHelper2 iconHelper, WinguoWidgetCallback widgetCallback) {
        mContext = ctx;
        mResMgr = resMgr;
        mScrEnv = screenEnv;
        mIconHelper = iconHelper;
        mWidgetCallback = widgetCallback;
        mIsLoadOk = loadInnerWidgetInfo();
    }

    /**
     * Returns false when the resource is missing or when any exception occurs. Entries added
     * before the exception stay in the map, and the tags after it are not read.
     */
    private final boolean loadInnerWidgetInfo() {
        synchronized(mLock) {
            mInnerWidgetInfoMap.clear();
            try {
                // The resource is looked up by name at run time, so if it is absent the id is 0 or
                // less and parsing never starts.
                final int resId = GBResourceUtils.getResID(mContext, "xml", "product_default_inner_winguo_widget");
                if (resId <= 0) return false;

                final Resources res = mContext.getResources();
                final XmlResourceParser parser = res.getXml(resId);
                try {
                final AttributeSet attrs = Xml.asAttributeSet(parser);
                // Advances to the first start tag and throws XmlPullParserException unless that
                // tag is named "file"; the outer catch turns this into false.
                XmlUtils.beginDocument(parser, TAG_FILE);

                // The loop ends at the root's end tag or at the end of the document. Matching
                // start tags are accepted at any depth below the root.
                final int innerDepth = parser.getDepth();
                for(;;) {
                    final int type = parser.next();
                    if ((type == XmlPullParser.END_TAG && parser.getDepth() <= innerDepth) ||
                        (type == XmlPullParser.END_DOCUMENT)) {
                        break;
                    }

                    if (type != XmlPullParser.START_TAG) continue;
                    final String name = parser.getName();
                    if (!INNER_WIDGET_TAG_NAME.equals(name)) continue;
                    // The AttributeSet wraps the parser, so the attributes read here are those of
                    // the tag the parser is on now.
                    final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.h3InnerWinguoWidget);
                    if (a != null) {
                        try {
                        InnerWidgetInfo info = newInnerWidgetInfo(a);
                        // Providers must have a public constructor taking exactly these five
                        // types, in this order. A provider whose class or constructor is not
                        // found, or whose init throws, makes the whole load fail.
                        if (info.mProviderClass != null) {
                            Class providerClass = Class.forName(info.mProviderClass);
                            Constructor ctor = providerClass.getConstructor(new Class[]{Context.class, WGThemeResourceManager.class, ScreenState.class, IconHelper2.class, WinguoWidgetCallback.class});
                            WinguoWidgetProvider provider = (WinguoWidgetProvider)ctor.newInstance(new Object[] {mContext, mResMgr, mScrEnv.getScreenState(), mIconHelper, mWidgetCallback});
                            provider.init();
                            info.mWinguoWidgetProvider = provider;
                        } else {
                            info.mWinguoWidgetProvider = null;
                        }
                        // A later tag with the same URI replaces the earlier entry, and a missing
                        // uri attribute stores the entry under a null key.
                        mInnerWidgetInfoMap.put(info.mUri, info);
                        } finally {
                            a.recycle();
                        }
                    }
                }
                return true;
                } finally {
                    // Runs on success, on an early return and on an exception alike, so the parser
                    // is always released.
                    parser.close();
                }
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * The indices are positions within R.styleable.h3InnerWinguoWidget: 0 uri, 1 name, 2 package,
     * 3 provider class, 4 widget view class, 5 preview class, 6 and 7 spans, which default to 1.
     */
    private InnerWidgetInfo newInnerWidgetInfo(TypedArray a) {
        InnerWidgetInfo info = new InnerWidgetInfo(a.getString(2),
                                                   a.getString(1),
                                                   a.getInt(6, 1),
                                                   a.getInt(7, 1),
                                                   a.getString(0),
                                                   a.getString(3),
                                                   a.getString(4),
                                                   a.getString(5));
        return info;
    }
    
    /**
     * Returns null for a null or unknown URI and for any reflection failure. A null provider class
     * makes Class.forName throw, which also ends in null.
     */
    public View createInnerWinguoWidgetPrevView(String uri) {
        synchronized (mLock) {
            if (uri == null) {
                return null;
            }

            try {
                InnerWidgetInfo info = (InnerWidgetInfo)mInnerWidgetInfoMap.get(uri);
                if (info != null) {
                    Class prevViewClass = Class.forName(info.mPrevViewClass);
                    Class providerClass = Class.forName(info.mProviderClass);
                    // The constructor is matched against the exact provider class, so a view whose
                    // constructor declares a supertype of the provider is not found.
                    Constructor ctor = prevViewClass.getConstructor(new Class[]{Context.class, providerClass});
                    // Passes the single provider built at load time, so every preview view and
                    // widget view of one URI shares that instance.
                    return (View)ctor.newInstance(new Object[] {mContext, info.mWinguoWidgetProvider});
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns null when the item's URI is null, empty or unknown, or when reflection fails. On
     * success the view is tagged with itemInfo so callers can recover the item from it.
     */
    public final View createInnerWinguoWidgetView(ActivityItemInfo itemInfo) {
        synchronized (mLock) {
            try {
                if (itemInfo.uri == null || itemInfo.uri.length() <= 0) {
                    return null;
                }
                InnerWidgetInfo info = (InnerWidgetInfo)mInnerWidgetInfoMap.get(itemInfo.uri);
                if (info == null) return null;

                Class widgetViewClass = Class.forName(info.mWidgetViewClass);
                Class providerClass = Class.forName(info.mProviderClass);
                Constructor ctor = widgetViewClass.getConstructor(new Class[]{Context.class, providerClass});
                View widgetView = (View)ctor.newInstance(new Object[] {mContext, info.mWinguoWidgetProvider});
                widgetView.setTag(itemInfo);
                return widgetView;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Builds a fresh item carrying the definition's spans and delegates to the overload. Java
     * monitors are reentrant, so taking mLock a second time inside this method does not block.
     */
    public final View createInnerWinguoWidgetView(String uri) {
        synchronized (mLock) {
            InnerWidgetInfo info = (InnerWidgetInfo) mInnerWidgetInfoMap.get(uri);
            if (info == null) return null;

            ActivityItemInfo itemInfo = new ActivityItemInfo(uri);
            itemInfo.spanX = info.mSpanX;
            itemInfo.spanY = info.mSpanY;
            return createInnerWinguoWidgetView(itemInfo);
        }
    }
    
    public final boolean findInnerWinguoWidget(String uri) {
        synchronized (mLock) {
            return mInnerWidgetInfoMap.get(uri) != null;
        }
    }
    
    /**
     * Converts the definition's spans into a pixel drag size, {width, height}, using the current
     * cell layout spec; returns null for a null or unknown URI.
     */
    public final int[] getInnerWinguoWidgetDragSize(String uri) {
        synchronized (mLock) {
            if (uri == null) return null;

            InnerWidgetInfo info = (InnerWidgetInfo) mInnerWidgetInfoMap.get(uri);
            if (info == null) return null;
            
            CellLayoutSpec cls = mScrEnv.getCellLayoutSpec();
            return new int[] {
                cls.calculateCellOccupantWidth(ItemInfo.defaultSpanX(info.mSpanX)),
                cls.calculateCellOccupantHeight(ItemInfo.defaultSpanY(info.mSpanY), false)
            };
        }
    }

    /**
     * Returns "" for a null or unknown URI, but returns null if the definition had no name
     * attribute, because TypedArray.getString gives null then.
     */
    public String getInnerWinguoWidgetName(String uri) {
        synchronized (mLock) {
            if (uri == null) return "";
            
            InnerWidgetInfo info = (InnerWidgetInfo)mInnerWidgetInfoMap.get(uri);
            if (info != null) {
                return info.mName;
            }
            return "";
        }
    }
    
    /**
     * Returns a new {spanX, spanY} array on each call, so callers may change it; returns null for
     * a null or unknown URI.
     */
    public int[] getInnerWinguoWidgetSize(String uri) {
        synchronized (mLock) {
            if (uri == null) return null;

            InnerWidgetInfo info = (InnerWidgetInfo) mInnerWidgetInfoMap.get(uri);
            if (info != null) {
                int[] ret = new int[2];
                ret[0] = info.mSpanX;
                ret[1] = info.mSpanY;
                return ret;
            }

            return null;
        }
    }

    /**
     * Builds a new list in the map's iteration order, which HashMap does not define. Each added
     * value is the same string as its key.
     */
    public List getInnerWinguoWidgetUriList() {
        synchronized (mLock) {
            List list = new LinkedList();
            try {
                Set keys = mInnerWidgetInfoMap.keySet();
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    InnerWidgetInfo info = (InnerWidgetInfo) mInnerWidgetInfoMap.get(key);
                    list.add(info.mUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Reads a final field set in the constructor, so it needs no lock.
     */
    public boolean isReady() {
        return mIsLoadOk;
    }

    /**
     * Destroys each provider once and drops the reference to it before clearing the map, so a
     * second call finds nothing left to destroy.
     */
    public final void onDestroy() {
        synchronized (mLock) {
            Set keys = mInnerWidgetInfoMap.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                InnerWidgetInfo info = (InnerWidgetInfo) mInnerWidgetInfoMap.get(key);
                if (info.mWinguoWidgetProvider != null) {
                    info.mWinguoWidgetProvider.onDestroy();
                    info.mWinguoWidgetProvider = null;
                }
            }
            mInnerWidgetInfoMap.clear();
        }
    }

    /**
     * Views created here receive the provider itself, so a provider that reacts to the switch can
     * update all the views it shares.
     */
    public final void onThemeSwitched() {
        synchronized (mLock) {
            Set keys = mInnerWidgetInfoMap.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                InnerWidgetInfo info = (InnerWidgetInfo) mInnerWidgetInfoMap.get(key);
                if (info.mWinguoWidgetProvider != null) {
                    info.mWinguoWidgetProvider.onThemeSwitched();
                }
            }
        }
    }
}
