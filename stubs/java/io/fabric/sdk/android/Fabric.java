/*
 * Stand-in for Fabric's kit loader (not served by any registry): starts no kits.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * Returns nothing in this stub, while Fabric.with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
