/*
 * Holds the descriptive fields shared by theme entries (names, file, thumbnail, metadata strings,
 * preview URLs and a default-or-APK type) and makes them Parcelable. writeToParcel writes four
 * strings in a fixed order, and whatever reads the parcel must consume them in that same order.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEntity implements Parcelable 
{
	public static int TYPE_DEFAULT = 0;
	public static int TYPE_APK = 1 ;
	
    public String displayName;
    public String fileName;
    public String title;
    public String date;
    public String about;
    public String size;
    public String thumbnailPath;
    /**
     * LocalThemeActivity compares this against TYPE_APK to choose the package preview source.
     */
    public int type = TYPE_DEFAULT;    
    public String[] theme_preview_url;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeString(displayName);
        dest.writeString(fileName);
        dest.writeString(thumbnailPath);
        
        dest.writeString(title);
    }

    public static final Parcelable.Creator CREATOR = new BaseEntityCreator();
}
