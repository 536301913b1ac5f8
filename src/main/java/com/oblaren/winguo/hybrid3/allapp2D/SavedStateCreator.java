/*
 * Parcelable creator for PagedView4.SavedState: createFromParcel builds a state through its Parcel
 * constructor, and newArray allocates an empty typed array.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<PagedView4.SavedState> {
    public PagedView4.SavedState[] newSavedStateArray(final int n) {
        return new PagedView4.SavedState[n];
    }

    /**
     * The parcel must be read in the same order in which the state was written.
     */
    public PagedView4.SavedState newSavedState(final Parcel parcel) {
        return new PagedView4.SavedState(parcel);
    }

    @Override
    public PagedView4.SavedState createFromParcel(final Parcel parcel) {
        return newSavedState(parcel);
    }

    @Override
    public PagedView4.SavedState[] newArray(final int n) {
        return newSavedStateArray(n);
    }
}
