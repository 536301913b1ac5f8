/*
 * A theme entry as tracked locally: adds a version, a file path, and built-in and default flags to
 * BaseEntity.
 */
package com.oblaren.winguo.hybrid3.theme;

public class LocalThemeEntity extends BaseEntity {

	int themeVersion;
	String path;
	boolean isBuiltIn = false;
	boolean isDefault = false;
	
}
