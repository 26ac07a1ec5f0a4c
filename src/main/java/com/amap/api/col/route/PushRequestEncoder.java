/*
 * Builds the poll query for PushClient from a PushRequestInfo. Uri.Builder percent-encodes each
 * value, and getEncodedQuery returns the text after '?' without the '?', e.g.
 * "product=a&orderId=1&userType=2&token=t&key=d".
 */
package com.amap.api.col.route;

import android.content.Context;
import android.net.Uri;

/** The push subscription as query parameters. */
public class PushRequestEncoder {

    public static String encode(PushRequestInfo info, Context context) {
        return new Uri.Builder().appendQueryParameter("product", info.getProduct())
                .appendQueryParameter("orderId", info.getOrderId())
                .appendQueryParameter("userType", String.valueOf(info.getUserType()))
                .appendQueryParameter("token", info.getToken())
                .appendQueryParameter("key", DeviceUtil2.getDeviceId(context)).build().getEncodedQuery();
    }
}
