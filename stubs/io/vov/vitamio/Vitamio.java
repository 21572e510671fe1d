// Stand-in for Vitamio's Vitamio, which no registry here serves. Vitamio unpacks its own native
// player; this stand-in hands on to Android's media classes, which need no setting up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        // Always true here, unlike Vitamio, which reports whether its native libraries are
        // unpacked.
        return true;
    }
}
