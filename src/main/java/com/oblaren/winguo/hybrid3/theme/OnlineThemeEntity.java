/*
 * Online theme record: rating, required version, flags, download URL, install state starting at 0.
 */
package com.oblaren.winguo.hybrid3.theme;

public class OnlineThemeEntity extends BaseEntity {
    
    public int rating;
    
    public int versionCode;
    
    public boolean isFeatured;
    
    public boolean hasPreview;
    
    public String url;
    
    public int installState = 0;
    
}
