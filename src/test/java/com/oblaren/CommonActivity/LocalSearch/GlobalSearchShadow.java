package com.oblaren.CommonActivity.LocalSearch;

import android.app.SearchManager;
import android.app.SearchableInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: Android's search service lists the searchables in global search (none here);
 * Robolectric's stand-in service answers null.
 */
@Implements(SearchManager.class)
public class GlobalSearchShadow extends ShadowSearchManager {
    @Implementation
    protected List<SearchableInfo> getSearchablesInGlobalSearch() {
        return new ArrayList<SearchableInfo>();
    }
}
