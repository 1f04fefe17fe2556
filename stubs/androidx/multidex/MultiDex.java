/*
 * Stand-in for androidx.multidex.MultiDex, which no registry here serves. On the API levels this
 * project runs on, the platform loads every dex file itself, so install has nothing to do, as in
 * the real library there.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
