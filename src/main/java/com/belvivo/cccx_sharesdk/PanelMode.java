package com.belvivo.cccx_sharesdk;

/**
 * Which channels the share panel offers: DEFAULT offers WeChat, Moments, QQ and Weibo.
 */
public enum PanelMode {
    DEFAULT
}
