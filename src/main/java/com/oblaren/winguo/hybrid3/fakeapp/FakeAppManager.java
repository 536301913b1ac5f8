/*
 * Keeps a uri-keyed map of shortcut entries and builds FakeAppShortcutView2 instances from them.
 * The map is filled at construction from the optional XML resource product_default_fake_app_entry
 * and later by createShortcutEntry. All entry creation goes through obtainEntry, which returns the
 * existing entry for a known uri and otherwise builds one whose icon comes from the theme resource
 * manager. Lookups, view creation by uri, onThemeSwitched and onDestroy all lock on the entries
 * map. The static myShopTitle is shared by every instance and holds the title last passed for type
 * 4.
 */
package com.oblaren.winguo.hybrid3.fakeapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.oblaren.CommonActivity.LocalSearch.LocalSearchController;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.obj.FakeAppShortcutView2;
import com.oblaren.winguo.hybrid3.obj.ResourceShortcutInfo;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FakeAppManager {
	
	private final Context mContext;
	private final WGThemeResourceManager mResMgr;
	private final ScreenEnv mScrEnv;
    private final IconHelper2 mIconHelper;
    private final LocalSearchController localSearch;
    
	/**
	 * Raw map from uri String to FakeAppEntry. It is also the monitor that the methods reading or
	 * changing it synchronize on, except loadEntries, which runs only from the constructor.
	 */
	private final HashMap entries;
	
	private static String myShopTitle = "";
	
	public FakeAppManager(final Context context,
			final WGThemeResourceManager resMgr,
			final ScreenEnv scrEnv,
			final IconHelper2 iconHelper,
            final LocalSearchController localSearch) {
		entries = new HashMap();
		
		mContext = context;
		mResMgr = resMgr;
		mScrEnv = scrEnv;
		mIconHelper = iconHelper;
		this.localSearch = localSearch;
		
		loadEntries();
	}
	
	/**
	 * Returns the entry already mapped to uri, or creates, maps and returns a new one. On a
	 * duplicate uri the passed type, title and icon name are ignored. Example: if the XML already
	 * defined uri u as type 3, createShortcutEntry(4, u, t) returns that type 3 entry with its
	 * original title.
	 */
	private final FakeAppEntry obtainEntry(final int type, final String uri, final String title, final String iconResName) {
		synchronized (entries) {
			FakeAppEntry entry = (FakeAppEntry)entries.get(uri);
			if (entry == null) {
				entry = new FakeAppEntry(type);
				entry.uri = uri;
				entry.title = title;
				entry.iconResName = iconResName;
				
				// The icon is resolved by resource name through the theme manager, so it matches
				// the theme active at creation time until onThemeSwitched reloads it.
				entry.icon = mResMgr.getDrawable(mContext, entry.iconResName);

				entries.put(uri, entry);
			}
			return entry;
		}
	}

	/**
	 * Clearing the callback detaches the drawable from any view that registered itself, so a
	 * released icon no longer references that view.
	 */
	private final void releaseDrawable(final Drawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);
		}
	}
	
	/**
	 * Turns each h3FakeAppEntry element into a type 3 entry. A missing resource leaves the map
	 * empty. Any exception ends parsing with no report and keeps the entries made before it.
	 */
	private final void loadEntries() {
		try {
			// 清除
			entries.clear();
			
			int resID = GBResourceUtils.getResID(mContext, "xml", "product_default_fake_app_entry");
			if (resID <= 0) {
				return;
			}
			
			XmlResourceParser parser = mContext.getResources().getXml(resID);
			try {
			final AttributeSet atts = Xml.asAttributeSet(parser);
			
			// Positions the parser on the root element, which must be named file.
			XmlUtils.beginDocument(parser, "file");
			
			// The root's depth marks the end: the loop stops at the first end tag at or above this
			// depth, which is the root's closing tag, or at document end.
			final int depth = parser.getDepth();
			
			TypedArray styledAttrs;
			
			int type;
			while (true) {
				type = parser.next();
				if (((type == XmlPullParser.END_TAG) && (parser.getDepth() <= depth)) ||
						(type == XmlPullParser.END_DOCUMENT)) {
					break;
				}
				
				if ((type == XmlPullParser.START_TAG) && "h3FakeAppEntry".equals(parser.getName())) {
					styledAttrs = mContext.obtainStyledAttributes(atts, R.styleable.h3FakeAppEntry);
					if (styledAttrs != null) {
						// Styleable indexes 0, 1 and 2 supply uri, title and icon resource name,
						// in obtainEntry's parameter order.
						obtainEntry(3,
								styledAttrs.getString(0),
								styledAttrs.getString(1),
								styledAttrs.getString(2));
						styledAttrs.recycle();
					}
				}
			}
			} finally {
				parser.close();
			}
		} catch (final XmlPullParserException e) {
			
		} catch (final IOException e) {
			
		} catch (final Exception e) {
			
		}
	}
	
	public static final String getMyShopTitle() {
		return myShopTitle;
	}
	
	/**
	 * Only type 4 is handled; any other type returns null. The static title is updated even when
	 * the uri already exists and obtainEntry returns the older entry.
	 */
	public final FakeAppEntry createShortcutEntry(final int type, final String uri, final String title) {
		FakeAppEntry entry = null;
		switch (type) {
		case 4:
			myShopTitle = title;
			entry = obtainEntry(type,
					uri,
					title,
					"hybrid3_app_icon_myshop_theme");
			break;
		default:;
		}
		return entry;
	}
	
	/**
	 * Returns null both when the map is empty and when uri is not a key.
	 */
	public final FakeAppEntry getEntry(final String uri) {
		synchronized (entries) {
			return entries.isEmpty() ? null : (FakeAppEntry)entries.get(uri);
		}
	}

	public final FakeAppShortcutView2 createShortcutView(final ResourceShortcutInfo info, final FakeAppEntry entry) {
		return new FakeAppShortcutView2(mContext, mIconHelper, mResMgr, mScrEnv,
                info, entry, localSearch);
	}
	
	/**
	 * Returns null for an unknown uri. Otherwise the view gets a ResourceShortcutInfo built from
	 * the entry's type, uri and title.
	 */
	public final FakeAppShortcutView2 createShortcutViewForUri(final String uri) {
		synchronized (entries) {
			final FakeAppEntry entry = (FakeAppEntry)entries.get(uri);
			return entry == null ? null : new FakeAppShortcutView2(mContext, mIconHelper, mResMgr, mScrEnv,
					new ResourceShortcutInfo(entry.entryType, entry.uri, entry.title), entry,
                    localSearch);
		}
	}
	
	/**
	 * Builds a new list of the current uris in HashMap iteration order, so callers can change the
	 * list without touching the map.
	 */
	public ArrayList getUris() {
		synchronized (entries) {
			final ArrayList list = new ArrayList(entries.size());
			final Set set = entries.keySet();
			final Iterator iter = set.iterator();
			while (iter.hasNext()) {
				list.add((String)iter.next());
			}
			return list;
		}
	}
	
	/**
	 * Releases every icon and then empties the map, so getEntry returns null until new entries are
	 * created.
	 */
	public final void onDestroy() {
		synchronized (entries) {
			final Set set = entries.keySet();
			final Iterator iter = set.iterator();
			while (iter.hasNext()) {
				final FakeAppEntry entry = (FakeAppEntry)entries.get((String)iter.next());
				releaseDrawable(entry.icon);
			}
	    	entries.clear();
		}
	}
	
	/**
	 * Keeps every entry and uri, but swaps each icon for the drawable the theme manager now
	 * returns for the same resource name, after releasing the old one.
	 */
	public final void onThemeSwitched() {
		synchronized (entries) {
			final Set set = entries.keySet();
			final Iterator iter = set.iterator();
			while (iter.hasNext()) {
				final FakeAppEntry entry = (FakeAppEntry)entries.get((String)iter.next());
				releaseDrawable(entry.icon);
				entry.icon = mResMgr.getDrawable(mContext, entry.iconResName);
			}
		}
	}
}
