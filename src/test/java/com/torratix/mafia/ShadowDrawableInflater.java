/*
 * Robolectric shadow of DrawableInflater, a class outside the public SDK, hence isInAndroidSdk =
 * false. Only the lookup by class name is replaced.
 */
package com.torratix.mafia;

import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The framework's drawables given by class name (a ProgressDialog's spinner) are looked up
 * through the system class loader, which under Robolectric holds only the uninstrumented
 * framework: they are taken from the framework the app runs on instead.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws Exception {
        // The class is loaded and initialized through Drawable's own class loader and built with
        // its public no-argument constructor. Any failure is thrown on to the caller.
        return (Drawable) Class.forName(className, true, Drawable.class.getClassLoader()).getConstructor().newInstance();
    }
}
