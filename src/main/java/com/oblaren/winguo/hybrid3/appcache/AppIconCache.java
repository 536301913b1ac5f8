/*
 * Caches, per launcher component, an icon, a composited icon bitmap and a label, built from
 * package manager data and the current theme. The constructor reads component-to-image entries
 * from an XML resource and loads up to ten background images. getOrLoadEntry and reloadEntry
 * resolve the launch intent, fill an IconHolder through loadIconInto and loadLabelInto, then copy
 * the results into the caller's AppIconSet. A component with a theme image gets that image alone;
 * any other gets its own icon drawn over a randomly chosen background. Two monitors are used:
 * mCache guards the holder map, lock guards backgrounds, theme names and compositing, and when
 * both are held mCache is taken first.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AppIconCache {
    private final Context mContext;
    
    private final PackageManager mPackageManager;
    private final WGThemeResourceManager mResMgr;
    private final IconHelper2 mIconHelper;

    private final Drawable defaultIcon;
    private final String loadingLabel;
    
    /**
     * Held while compositing icons, reloading backgrounds and in trash, so the background array,
     * its count and lastBackgroundIndex are not rewritten while a composite is being built.
     */
    private final Object lock = new Object();
    /**
     * Maps a ComponentName to a theme image name; filled only by loadThemeIconEntries, so
     * components absent from the XML get the background-plus-icon composite.
     */
    private final HashMap themeIconNames = new HashMap(10);
    /**
     * Maps a ComponentName to its IconHolder; every read and write synchronizes on this map
     * itself.
     */
    private final HashMap mCache = new HashMap(50);

    /**
     * Fixed capacity of ten; only the first backgroundCount slots hold valid drawables.
     */
    private final Drawable[] iconBackgrounds = new Drawable[10];
    private int backgroundCount = 0;
    /**
     * Index of the background picked last, so two consecutive composites differ when more than one
     * background exists.
     */
    private int lastBackgroundIndex = 0;
    
    /**
     * Theme entries and backgrounds are loaded eagerly here; loadingLabel and defaultIcon are
     * fixed for the life of the cache.
     */
    public AppIconCache(Context context, final WGThemeResourceManager resMgr, IconHelper2 iconHelper) {
        mResMgr = resMgr;
        mContext = context;
        mPackageManager = context.getPackageManager();

        loadingLabel = GBResourceUtils.getString(mContext, "launcher_icon_label_loading");
        defaultIcon = mPackageManager.getDefaultActivityIcon();

        mIconHelper = iconHelper;
        
        loadThemeIconEntries();
        loadBackgrounds();
    }

    /**
     * Returns null when the component has no theme entry, which makes loadIconInto fall back to a
     * background composite.
     */
    private Drawable getThemeIcon(ComponentName cn) {
        final String imgName = (String) themeIconNames.get(cn);
        return (imgName != null) ? mResMgr.getDrawable(mContext, imgName) : null;
    }
    
    /**
     * Detaches the old icon's callback and trashes the old composite first, so a reload does not
     * keep the previous bitmap alive. The activity icon falls back to defaultIcon when resolveInfo
     * is null or loadIcon yields null. With a theme image, bg stays null and only that image is
     * composited; otherwise the real icon goes over a random background.
     */
    private final void loadIconInto(final ComponentName cn, ResolveInfo resolveInfo, final IconHolder iconHolder) {
        // Release previously loaded icons.
        if (iconHolder.icon != null) {
            iconHolder.icon.setCallback(null);
            iconHolder.icon = null;
        }

        if (iconHolder.iconHolder != null) {
            iconHolder.iconHolder.trash();
            iconHolder.iconHolder = null;
        }

        // pickRandomBackground reads the background array and updates lastBackgroundIndex, which
        // onThemeSwitched and trash rewrite under this same lock.
        synchronized (lock) {
            if (resolveInfo != null) {
                iconHolder.icon = resolveInfo.activityInfo.loadIcon(mPackageManager);
            }

            if (iconHolder.icon == null) {
                iconHolder.icon = defaultIcon;
            }
            
            Drawable icon2 = iconHolder.icon;
            Drawable bg = null;
            Drawable themeIcon = getThemeIcon(cn);
            if (themeIcon == null) {
                // No themed icon: draw the real icon on a random background.
                bg = pickRandomBackground();
                themeIcon = icon2;
            }
            
            final Resources resources = mContext.getResources();
            
            // The composite is owned by the holder and released through trash() on the next reload
            // or on removal.
            iconHolder.iconHolder = new BitmapDrawableHolder(resources, mIconHelper.compoundIconBitmap(bg, themeIcon));
        }
    }
    
    /**
     * Falls back first to the activity class name, then to the "invalid" label string; a null
     * resolveInfo goes straight to the invalid label.
     */
    private final void loadLabelInto(ResolveInfo resolveInfo, final IconHolder iconHolder) {
        // Obtain label;
        if (resolveInfo != null) {
            iconHolder.label = resolveInfo.loadLabel(mPackageManager).toString();
            if (iconHolder.label == null) {
                iconHolder.label = resolveInfo.activityInfo.name;
            }
        }
        
        if (iconHolder.label == null) {
        	iconHolder.label = GBResourceUtils.getString(mContext, "launcher_icon_label_invalid");
        }
    }
    
    /**
     * Expects a root element "file" holding h3AppThemeIconEntry elements. An entry is stored only
     * when its icon name is non-empty and ComponentUtils3 resolves a component from it. Any
     * exception is swallowed, so the map keeps the entries parsed before the failure. The parser
     * is closed in finally on every path.
     */
    private final void loadThemeIconEntries() {
        XmlResourceParser parser = null;
        try {
            themeIconNames.clear();

            final int configId = GBResourceUtils.getResID(mContext, "xml", "product_theme_app_icon_entry");
            // A missing resource id is reported as zero or less, leaving the map empty.
            if (configId <= 0) {
                // No theme icons have been configured.
                return;
            }

            parser = mContext.getResources().getXml(configId);
            final AttributeSet attrs = Xml.asAttributeSet(parser);
            XmlUtils.beginDocument(parser, "file");
    
            final int depth = parser.getDepth();
            int type;
            // Stops at the end tag that closes the root, at the same depth, or at end of document;
            // elements nested at any depth below the root are still visited.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("h3AppThemeIconEntry".equals(name)) {
                        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.h3AppThemeIconEntry);
                        if (ta != null) {
                            String packageName = ta.getString(R.styleable.h3AppThemeIconEntry_h3PackageName);
                            String className = ta.getString(R.styleable.h3AppThemeIconEntry_h3ClassName);
                            String appName = ta.getString(R.styleable.h3AppThemeIconEntry_h3AppEntryName);
                            String imgName = ta.getString(R.styleable.h3AppThemeIconEntry_h3IconName);
    
                            if (imgName != null && imgName.length() > 0) {
                                final ComponentName cn = ComponentUtils3.resolveComponent(mContext, packageName, className, appName);
                                if (cn != null) {
                                    themeIconNames.put(cn, imgName);
                                }
                            }
                            
                            ta.recycle();
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Only the first backgroundCount slots are cleared; lastBackgroundIndex is left as it was.
     */
    private final void recycleBackgrounds() {
        for (int i = 0; i < backgroundCount; i++) {
            final Drawable drawable = iconBackgrounds[i];
            if (drawable != null) {
                drawable.setCallback(null);
            }
            iconBackgrounds[i] = null;
        }
        
        backgroundCount = 0;
    }
    
    /**
     * Each holder is trashed before the map is emptied, so every cached composite is released.
     */
    private final void clearCache() {
        synchronized (mCache) {
            for (ComponentName cn : (Set<ComponentName>) mCache.keySet()) {
                final IconHolder holder = (IconHolder) mCache.get(cn);
                holder.trash();
            }
            
            mCache.clear();
        }
    }
    
    /**
     * Numbered images are read from bg0 upward and reading stops at the first gap: with bg0, bg1
     * and bg2 present and bg3 missing, backgroundCount is 3 even if bg4 exists. Without bg0, the
     * single unnumbered image is used if present, else there is no background.
     */
    private void loadBackgrounds() {
        // Recycle backgrounds.
        recycleBackgrounds();
        
        // Load new backgrounds.
        if (mResMgr.hasImage(mContext, "hybrid3_2_app_icon_bg0")) {
            // Load numbered backgrounds until one is missing.
            for (int i = 0; i < 10; i++) {
                String name = "hybrid3_2_app_icon_bg" + i;
                if (!mResMgr.hasImage(mContext, name)) {
                    break;
                }
                iconBackgrounds[i] = mResMgr.getDrawable(mContext, name);
                backgroundCount = i + 1;
            }
        } else {
            if (!mResMgr.hasImage(mContext, "hybrid3_2_app_icon_bg")) {
                iconBackgrounds[0] = null;
                backgroundCount = 0;
            } else {
                iconBackgrounds[0] = mResMgr.getDrawable(mContext, "hybrid3_2_app_icon_bg");
                backgroundCount = 1;
            }
        }
    }
    
    /**
     * With two or more backgrounds it rerolls until the index differs from the last pick: with a
     * count of 3 and a last index of 1, the result is 0 or 2. If a theme switch left
     * lastBackgroundIndex at or above the new count, the first roll is accepted. With one
     * background it returns slot 0; with none it returns null.
     */
    private Drawable pickRandomBackground() {
        Drawable iconBackground = null;
        if (backgroundCount > 1) {
            // Pick a background different from the previous one.
            int index = (int) (Math.random() * backgroundCount);
            while (index == lastBackgroundIndex) {
                index = (int) (Math.random() * backgroundCount);
            }
            
            iconBackground = iconBackgrounds[index];
            
            lastBackgroundIndex = index;
        } else if (backgroundCount == 1) {
            iconBackground = iconBackgrounds[0];
        }
        return iconBackground;
    }
    
    
    // Public APIs.
    public final void removeFromCache(ComponentName cn) {
        synchronized (mCache) {
            final IconHolder holder = (IconHolder) mCache.get(cn);
            if (holder != null) {
                holder.trash();
                mCache.remove(cn);
            }
        }
    }
    
    /**
     * Holding mCache across removal and reload keeps other threads from seeing the entry missing
     * in between; the nested locks are reentrant.
     */
    public final void refreshEntry(ComponentName cn, Intent launchIntent, AppIconSet iconSet) {
        synchronized (mCache) {
            removeFromCache(cn);
            getOrLoadEntry(cn, launchIntent, iconSet);
        }
    }
    
    /**
     * The whole miss path, including activity resolution and bitmap compositing, runs inside
     * mCache, so concurrent callers wait. A hit copies the cached values without resolving again.
     * iconSet.themeIcon is null when no composite holder exists.
     */
    public final void getOrLoadEntry(ComponentName cn, Intent launchIntent, AppIconSet iconSet) {
        synchronized (mCache) {
            IconHolder holder = (IconHolder) mCache.get(cn);
            
            if (holder == null) {
                holder = new IconHolder(this);
                
                // Resolve icons and label.
                ResolveInfo resolveInfo = mPackageManager.resolveActivity(launchIntent, 0);
                
                loadIconInto(cn, resolveInfo, holder);
                loadLabelInto(resolveInfo, holder);
                
                mCache.put(cn, holder);
            }
            
            iconSet.icon = holder.icon;
            iconSet.themeIcon = (holder.iconHolder != null) ? holder.iconHolder.get() : null;
            iconSet.label = holder.label;
        }
    }
    
    /**
     * Acts only on components already cached; the label is kept and iconSet is left untouched when
     * there is no entry.
     */
    public final void reloadEntry(ComponentName cn, Intent launchIntent, AppIconSet iconSet) {
        synchronized (mCache) {
            IconHolder holder = (IconHolder) mCache.get(cn);
            if (holder != null) {
                // Reload the app icon.
                final ResolveInfo resolveInfo = mPackageManager.resolveActivity(launchIntent, 0);
                loadIconInto(cn, resolveInfo, holder);
                
                iconSet.icon = holder.icon;
                iconSet.themeIcon = (holder.iconHolder != null) ? holder.iconHolder.get() : null;
            }
        }
    }
    
    /**
     * Falls back to the package manager's default activity icon when the theme has no
     * "unavailable" image.
     */
    public final Drawable getUnavailableIcon() {
        Drawable iconImg =  mResMgr.getDrawableCache(mContext, "launcher_app_icon_unavailable");
        return iconImg != null ? iconImg : defaultIcon;
    }
    
    public final Drawable getDefaultActivityIcon() {
        return defaultIcon;
    }
    
    /**
     * Only backgrounds are reloaded; theme icon names and composites already cached stay as they
     * are until an entry is refreshed or reloaded.
     */
    public void onThemeSwitched() {
        synchronized (lock) {
            loadBackgrounds();
        }
    }
    
    public final String getLoadingLabel() {
        return loadingLabel;
    }
    
    /**
     * lock is released before clearCache takes mCache, so lock is never held while waiting for
     * mCache, the reverse of the order in getOrLoadEntry.
     */
    public final void trash() {
        synchronized (lock) {
            themeIconNames.clear();
            
            recycleBackgrounds();
        }
        
        clearCache();
    }
}
