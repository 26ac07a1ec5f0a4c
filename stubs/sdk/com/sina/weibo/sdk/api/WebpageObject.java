/*
 * STAND-IN for the Weibo SDK (served by no registry here): only the members the app calls.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public byte[] thumbData;
    public String title;
    public String description;
    public String actionUrl;
}
