/*
 * Replaces the static initializer of one RxJava class with an empty body.
 */
package com.torratix.mafia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 reads android.os.Build$VERSION through the system class loader, where under
 * Robolectric only the uninstrumented class is, which can't initialize off a device. Its check is
 * skipped, so RxJava takes the host for a plain JVM.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {

    /**
     * With this body empty, the class's static fields keep their default values instead of being
     * set from the Android version check.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
