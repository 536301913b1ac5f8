/*
 * Reads h3RecommendAppEntry elements from the optional XML resource
 * product_default_recommend_app_entry once, at construction. For each element it decodes the named
 * drawable to an icon-sized RGB_565 bitmap and keeps only elements whose bitmap decodes. Each kept
 * entry is stored under the element's key with a raw icon holder and a compound icon built from
 * the same bitmap. getEntry and onDestroy lock on the map, and onDestroy trashes both icon holders
 * of each entry before emptying it.
 */
package com.oblaren.winguo.hybrid3.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDecoder;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.obj.RecommendAppShortcutView4;
import com.oblaren.winguo.hybrid3.obj.PresetItem;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.ProduceDownLoadIcon;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RecommendAppManager {

    private final Context mContext;
    private final WGThemeResourceManager mResMgr;
    private final ScreenEnv mScrEnv;
    private final IconHelper2 mIconHelper;

    /**
     * Raw map from the element key String to RecommendAppEntry.
     */
    private final HashMap entries = new HashMap();

    public RecommendAppManager(final Context context, final WGThemeResourceManager resMgr, final ScreenEnv scrEnv, final IconHelper2 iconHelper) {
        mContext = context;
        mResMgr = resMgr;
        mScrEnv = scrEnv;
        mIconHelper = iconHelper;

        loadEntries();
    }

    private final void loadEntries() {
        // Declared outside the try so the finally block can close it on every path; it stays null
        // when the resource is missing.
        XmlResourceParser parser = null;
        try {
            // 清除
            entries.clear();

            final int resId = GBResourceUtils.getResID(mContext, "xml", "product_default_recommend_app_entry");
            // A missing resource leaves the map empty.
            if (resId <= 0) {
                return;
            }

            parser = mContext.getResources().getXml(resId);
            final AttributeSet atts = Xml.asAttributeSet(parser);

            XmlUtils.beginDocument(parser, "file");

            final int depth = parser.getDepth();

            TypedArray styledAttrs;

            // One size serves as both target width and height for every decoded icon.
            final int iconSize = mIconHelper.getIconSize();
            final Resources res = mContext.getResources();

            int type;
            // Stops at the root's closing tag, the first end tag at the root depth or above, or at
            // document end.
            while (true) {
                type = parser.next();
                if (((type == XmlPullParser.END_TAG) && (parser.getDepth() <= depth)) ||
                        (type == XmlPullParser.END_DOCUMENT)) {
                    break;
                }

                if ((type == XmlPullParser.START_TAG) && "h3RecommendAppEntry".equals(parser.getName())) {
                    styledAttrs = mContext.obtainStyledAttributes(atts, R.styleable.h3RecommendAppEntry);
                    if (styledAttrs != null) {

                        // [1] 创建 + 有效性检测
                        Bitmap obj_32 = BitmapDecoder.decodeSampledBitmapFromResourceStream(res,
                                GBResourceUtils.getResID(mContext, "drawable", styledAttrs.getString(3)),
                                iconSize, iconSize, Bitmap.Config.RGB_565, null);
                        // A null bitmap skips the element, so every stored entry has both icon
                        // holders set.
                        if (obj_32 != null) {
                            final RecommendAppEntry entry = new RecommendAppEntry();

                            // The raw holder wraps the decoded bitmap itself, and the compound
                            // icon is produced from that same bitmap.
                            entry.compoundIcon = new BitmapDrawableHolder(res, ProduceDownLoadIcon.getCompoundIcon(mContext, obj_32));
                            entry.rawIcon = new BitmapDrawableHolder(res, obj_32);

                            // [2] 获取数据
                            entry.label = styledAttrs.getString(2);
                            // Styleable index 2 is the label, 1 the package, 4 the activity name,
                            // 0 the map key and 3 the drawable name.
                            entry.pkgName = styledAttrs.getString(1);
                            entry.activityName = styledAttrs.getString(4);

                            // [3] 完毕
                            entries.put(styledAttrs.getString(0),
                                    entry);
                        }
                        // Recycled whether or not the element produced an entry; a later element
                        // with the same key replaces the earlier entry.
                        styledAttrs.recycle();
                    }
                }
            }
        } catch (final XmlPullParserException e) {
            // Any exception ends parsing after a stack trace and keeps the entries made so far.
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    public final RecommendAppEntry getEntry(final String uri) {
        synchronized (entries) {
            // Returns null both when the map is empty and when uri is not a key.
            return entries.isEmpty() ? null : (RecommendAppEntry)entries.get(uri);
        }
    }

    public final RecommendAppShortcutView4 createRecommendView(final PresetItem item, final RecommendAppEntry entry) {
        return new RecommendAppShortcutView4(mContext, mIconHelper, mResMgr, mScrEnv, item, entry);
    }

    public final void onDestroy() {
        synchronized (entries) {
            final Set set = entries.keySet();
            final Iterator iter = set.iterator();
            while (iter.hasNext()) {
                final RecommendAppEntry entry = (RecommendAppEntry)entries.get((String)iter.next());
                // Both holders are non-null for every entry that loadEntries stored, so neither
                // call can meet a null.
                entry.compoundIcon.trash();
                entry.rawIcon.trash();
            }
            // After clearing, getEntry returns null for every uri; the map is never refilled.
            entries.clear();
        }
    }
}
