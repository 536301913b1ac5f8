/*
 * Data for one recommended app: label, package, activity name and two icon holders set by
 * RecommendAppManager.
 */
package com.oblaren.winguo.hybrid3.recommend;

import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;

public class RecommendAppEntry {
	public String label;
	public String pkgName;
	public String activityName;

	public BitmapDrawableHolder compoundIcon = null;
	public BitmapDrawableHolder rawIcon = null;
}
