package com.oblaren.winguo.hybrid3.wgwidget;

/**
 * Holds one built-in widget definition read from XML: its URI, name, spans and class names. The
 * provider instance and the new flag are the only mutable fields.
 */
public class InnerWidgetInfo {
    public final String mPackageName;
    public final String mWidgetViewClass;
    public final String mPrevViewClass;
    public final String mProviderClass;
    public final String mUri;
    public final String mName;
    public final int mSpanX;
    public final int mSpanY;
    
    public WinguoWidgetProvider mWinguoWidgetProvider = null;
    public boolean mIsNew = false;
    
    public InnerWidgetInfo(String packageName,
                           String name,
                           int spanX,
                           int spanY,
                           String uri,
                           String providerClass,
                           String widgetViewClass,
                           String prevViewClass) {
        mPackageName = packageName;
        mSpanX = spanX;
        mSpanY = spanY;
        mUri = uri;
        mName = name;
        mProviderClass = providerClass;
        mWidgetViewClass = widgetViewClass;
        mPrevViewClass = prevViewClass;
    }
    
    /**
     * Drops the URI and the one character after it from the preview class name. Example: with URI
     * "abc" and class "abc.Foo", substring(4) returns "Foo". The class string must be longer than
     * the URI, or substring throws.
     */
    public String getPrevViewCalss() {
        int uriLen = mUri.length();
        return mPrevViewClass.substring(uriLen + 1);
    }
    
    /**
     * Trims the widget view class name the same way as getPrevViewCalss, by removing the URI
     * length plus one character.
     */
    public String getViewCalss() {
        int uriLen = mUri.length();
        return mWidgetViewClass.substring(uriLen + 1);
    }
}
