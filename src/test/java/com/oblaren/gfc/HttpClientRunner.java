package com.oblaren.gfc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from the served httpclient whole: the Android jar holds a
 * few old classes of it (conn.ssl, conn.scheme, params) that Robolectric would otherwise load in
 * their place, and https through DefaultHttpClient then fails.
 */
public class HttpClientRunner extends RobolectricTestRunner {
    public HttpClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
