/*
 * One home app entry, holding its package name and display label as filled in by findHomeList.
 */
package com.oblaren.winguo.hybrid3.lock;

class HomeEntity
{
	String packageName;
	String title;
	final HomeKeyActivity activity;
	
	HomeEntity (HomeKeyActivity a)
	{
		this.activity = a;
	}
}
