package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal (no registry here serves it): keeps the application context for the
 * database. The app defines no tables.
 */
public final class LitePal {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
