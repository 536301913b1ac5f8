/*
 * Rebuilds BaseEntity objects from a Parcel; the untyped Parcelable.Creator methods delegate to
 * the typed helpers below.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseEntityCreator implements Parcelable.Creator {
	
	/**
	 * Reads four strings in a fixed order: displayName, fileName, thumbnailPath, then title. The
	 * writing side must use the same order or the fields shift.
	 */
	public BaseEntity readEntity(Parcel source){
		BaseEntity entity = new BaseEntity();
		entity.displayName = source.readString();
		entity.fileName = source.readString();
		entity.thumbnailPath = source.readString();
		entity.title = source.readString();
		return entity;
	}
	
	public BaseEntity[] newEntityArray (int size){
		return new BaseEntity[size];
	}
	@Override
	public Object createFromParcel(Parcel source) {
		return readEntity(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newEntityArray(size);
	}

}
