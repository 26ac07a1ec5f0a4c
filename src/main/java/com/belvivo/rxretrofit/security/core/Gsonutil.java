/*
 * Supplies a Gson instance: the stored one when set, otherwise a newly created one.
 */
package com.belvivo.rxretrofit.security.core;

import com.google.gson.Gson;

public class Gsonutil {

    private static Gson gson;

    public synchronized static Gson newInstance() {

        if (gson == null) {
            return new Gson();
        } else {
            return gson;
        }

    }

}
