/*
 * Holds one weather reading as plain public fields, with a null check and a field-by-field copy
 * constructor that the manager uses for the copies it caches and hands out.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

public final class WeatherInfo {
	public String mCityName;
	public String mCurTemp;
	public String mHighTemp;
	public String mLowTemp;
	public String mStateDescription;
	public int mStateIconLable;
	public String mLastUpdateTimeStamp;
	
	/**
	 * Invalid when any string field is null; the int icon field is not checked, and empty strings
	 * pass.
	 */
	public boolean isInvalid(){
		if(this.mCityName == null || this.mCurTemp == null || this.mHighTemp == null 
				|| this.mLowTemp == null || this.mStateDescription == null || this.mLastUpdateTimeStamp == null){
			return true;
		}
		return false;
	}
	
	public WeatherInfo(){}
	
	public WeatherInfo(WeatherInfo info) {
		mCityName = info.mCityName;
		mCurTemp = info.mCurTemp;
		mHighTemp = info.mHighTemp;
		mLowTemp = info.mLowTemp;
		mStateDescription = info.mStateDescription;
		mStateIconLable = info.mStateIconLable;
		mLastUpdateTimeStamp = info.mLastUpdateTimeStamp;
	}
}
