/*
 * Builds a model file path from a prefix: writing style 1 selects the horizontal model and any
 * other value selects the overlaid one.
 */
package com.oblaren.gbime.engine;

class ModelPathResolver {
    public final String path;

    ModelPathResolver(final String modelPathPrefix, final int writingStyle) {
        if (writingStyle == 1) {
            path = modelPathPrefix + "AllHorizontal";
        } else {
            path = modelPathPrefix + "AllOverlaid";
        }
    }
}
