/*
 * Holds custom permission names as string constants so code can refer to them by field instead of
 * repeating the literal text; the declaring class is a holder with no behaviour.
 */
package com.telledor.driverapp;

public final class Manifest {

    /**
     * Nested lowercase class groups the permission strings, so callers write
     * Manifest.permission.NAME.
     */
    public static final class permission {

        /**
         * <b>Value:</b>
         * <p>{@code "com.starride.driver.permission.C2D_MESSAGE"}</p>
         */
         public static final String C2D_MESSAGE = "com.starride.driver.permission.C2D_MESSAGE";

        /**
         * <b>Value:</b>
         * <p>{@code "com.starride.driver.permission.MIPUSH_RECEIVE"}</p>
         */
         public static final String MIPUSH_RECEIVE = "com.starride.driver.permission.MIPUSH_RECEIVE";
    }
}
