/*
 * Theme-switch listener whose onThemeSwitched does nothing.
 */
package com.oblaren.winguo.hybrid3.websearch;

public final class ThemeListener {
    public final void onThemeSwitched() {
        // Do nothing
    }
}
