/*
 * Makes a Gson that writes characters such as < and & as they are instead of unicode escapes.
 */
package com.dorvivia.webcli.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtil {

    public static Gson createGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
