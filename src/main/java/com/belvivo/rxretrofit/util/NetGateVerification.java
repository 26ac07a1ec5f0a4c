package com.belvivo.rxretrofit.util;

/**
 * What the network gateway needs to know of the caller: who is logged in, and how far the
 * device's clock is from the gateway's.
 */
public class NetGateVerification {

    public static class CapParams {

        public String token;

        public String uid;

        /**
         * Gateway time minus device time, in ms.
         */
        public long capTimeOffset;
    }
}
