/*
 * Holds application-wide settings in one static map shared by the lazily created singleton. with*
 * calls store values and chain. configure() flips CONFIG_READY, and getConfiguration throws until
 * then. Interceptors accumulate in one static list whose reference is stored under INTERCEPTOR.
 * Web events are not kept in the map but passed straight to EventManager.
 */
package com.dorvivia.webcli.cfg;

import android.app.Activity;
import android.os.Handler;

import com.dorvivia.webcli.web.event.Event;
import com.dorvivia.webcli.web.event.EventManager;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

public final class Configurator {

    private static final HashMap<Object, Object> LATTE_CONFIGS = new HashMap<>();
    private static final Handler HANDLER = new Handler();
    private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
    /**
     * Runs once on first getInstance, so CONFIG_READY starts false before any with* call.
     */
    private Configurator() {
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        LATTE_CONFIGS.put(ConfigKeys.HANDLER, HANDLER);
    }

    static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    final HashMap<Object, Object> getLatteConfigs() {
        return LATTE_CONFIGS;
    }

    private static class Holder {
        private static final Configurator INSTANCE = new Configurator();
    }

    /**
     * Values may still be set or overwritten afterwards; only reads depend on this flag.
     */
    public final void configure() {
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }

    public final Configurator withInterceptor(Interceptor interceptor) {
        // Duplicates are kept, and the map holds the same list, so later additions show up through
        // INTERCEPTOR.
        INTERCEPTORS.add(interceptor);
        LATTE_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    public final Configurator withInterceptors(ArrayList<Interceptor> interceptors) {
        INTERCEPTORS.addAll(interceptors);
        LATTE_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    public final Configurator withActivity(Activity activity) {
        LATTE_CONFIGS.put(ConfigKeys.ACTIVITY, activity);
        return this;
    }

    public Configurator withJavascriptInterface(String name){
        LATTE_CONFIGS.put(ConfigKeys.JAVASCRIPT_INTERFACE, name);
        return  this;
    }

    public final Configurator withWebCache(boolean enable){
        LATTE_CONFIGS.put(ConfigKeys.WEB_CACHE_ENABLE, enable);
        return this;
    }

    public Configurator withWebEvent(String name,Event event){
        EventManager.getInstance().addEvent(name,event);
        return this;
    }

    public final Configurator withHappenErrorUrl(String url){
        LATTE_CONFIGS.put(ConfigKeys.HAPPEN_ERROR_PAGE, url);
        return this;
    }

    private void checkConfiguration() {
        final boolean isReady = (boolean) LATTE_CONFIGS.get(ConfigKeys.CONFIG_READY);
        if (!isReady) {
            throw new RuntimeException("Configuration is not ready,call configure");
        }
    }

    /**
     * The cast is unchecked, so a wrong type fails at the caller's assignment; a null value is
     * logged but still returned.
     */
    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key) {
        checkConfiguration();
        final Object value = LATTE_CONFIGS.get(key);
        if (value == null) {
            XLog.e("Configuration for " + key + " is null");
        }
        return (T) value;
    }
}
