/*
 * Callback that passes a chosen Comparator to a listener such as SortBarLayer.
 */
package com.oblaren.winguo.hybrid3.allapps;

import java.util.Comparator;

public interface SortListener {
    public void sortBy(Comparator comparator);
}
