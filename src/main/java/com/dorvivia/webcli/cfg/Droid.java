/*
 * Static entry to the app's shared Configurator: init records the application context and returns
 * the configurator for chained setup, and the getters read values back from that same singleton by
 * key.
 */
package com.dorvivia.webcli.cfg;

import android.content.Context;
import android.os.Handler;

public final class Droid {

    /**
     * Stores getApplicationContext(), not the given context, so passing an Activity does not put
     * that Activity into the static configuration.
     */
    public static Configurator init(Context context) {
        Configurator.getInstance()
                .getLatteConfigs()
                .put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return Configurator.getInstance();
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Handler getHandler() {
        return getConfiguration(ConfigKeys.HANDLER);
    }
}
