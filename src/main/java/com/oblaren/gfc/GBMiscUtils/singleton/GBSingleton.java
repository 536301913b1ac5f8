/*
 * Each instance registers itself with GBSingletonManager on construction; subclasses implement
 * trash().
 */
package com.oblaren.gfc.GBMiscUtils.singleton;

public abstract class GBSingleton {
    protected GBSingleton() {
        GBSingletonManager.register(this);
    }

    abstract public void trash();
}
