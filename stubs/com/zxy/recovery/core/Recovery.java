package com.zxy.recovery.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

/**
 * Stand-in for Recovery (no registry here serves it): init installs an uncaught-exception handler
 * that, while recovery is enabled, starts mainPage again in a new task after a crash and ends
 * the crashed process. It shows no recovery screen: recoverInBackground, recoverStack and silent
 * are accepted and not acted on.
 */
public class Recovery {

    public enum SilentMode {RECOVER_ACTIVITY_STACK}

    private boolean mDebug;
    private boolean mRecoverEnabled;
    private Class<? extends Activity> mMainPage;

    private static class Holder {
        private static final Recovery INSTANCE = new Recovery();
    }

    public static Recovery getInstance() {
        return Holder.INSTANCE;
    }

    public Recovery debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public Recovery recoverInBackground(boolean recoverInBackground) {
        return this;
    }

    public Recovery recoverStack(boolean recoverStack) {
        return this;
    }

    public Recovery mainPage(Class<? extends Activity> mainPage) {
        mMainPage = mainPage;
        return this;
    }

    public Recovery recoverEnabled(boolean recoverEnabled) {
        mRecoverEnabled = recoverEnabled;
        return this;
    }

    public Recovery silent(boolean silent, SilentMode mode) {
        return this;
    }

    public void init(Context context) {
        final Context app = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (mDebug) {
                Log.e("Recovery", "uncaught exception in " + thread.getName(), throwable);
            }
            if (mRecoverEnabled && mMainPage != null) {
                app.startActivity(new Intent(app, mMainPage)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                Process.killProcess(Process.myPid());
            } else if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
