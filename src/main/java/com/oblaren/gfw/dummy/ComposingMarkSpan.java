/*
 * Marker span type; as a NoCopySpan it is not copied along with copied text.
 */
package com.oblaren.gfw.dummy;

import android.text.NoCopySpan;

class ComposingMarkSpan implements NoCopySpan {
    final DummyInputConnection owner;
    ComposingMarkSpan(DummyInputConnection owner) {
        this.owner = owner;
    }
}
