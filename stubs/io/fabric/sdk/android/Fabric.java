// Stand-in for the Fabric SDK (not served by any registry here): accepts its kits and does nothing more.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
