/*
 * Robolectric shadow that replaces AnimationUtils.currentAnimationTimeMillis, so time moves
 * forward on every read.
 */
package com.torratix.mafia;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device the animation clock moves on between two frames; under Robolectric's paused looper
 * it stands still while tasks run, so an animation that re-posts itself at once until its Scroller
 * finishes (ultra-ptr's pull-to-refresh) would never finish. Each read moves it on by a frame.
 */
@Implements(className = "android.view.animation.AnimationUtils")
public class ShadowAnimationUtils {

    /**
     * Counts reads across all tests and is never reset, so the offset only grows.
     */
    private static long frames;

    @Implementation
    protected static long currentAnimationTimeMillis() {
        // At the same uptime, each read returns 16 ms more than the last: the first returns uptime
        // plus 16, the second uptime plus 32.
        return SystemClock.uptimeMillis() + 16 * ++frames;
    }
}
