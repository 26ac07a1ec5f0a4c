/*
 * STAND-IN for the Weibo SDK (served by no registry here): only the members the app calls.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
