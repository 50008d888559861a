/*
 * Stand-in for aSmack's Android initializer (org.jivesoftware.smack.SmackAndroid, not served by any
 * registry; the project builds on plain Smack 4.0.7). init loads Smack's configuration, which also
 * installs its DNS resolver, before the first connection is made.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private SmackAndroid() {
    }

    /**
     * Returns nothing in this stub, while aSmack's init returns a SmackAndroid instance.
     */
    public static void init(Context context) {
        SmackConfiguration.getVersion();
    }
}
