package com.belvivo.cccx_sharesdk;

import java.io.Serializable;

/**
 * desc : 渠道名称枚举
 * <p>
 * 1. 微信
 * 2. QQ
 * 3. 微博
 * 4.短信
 * 5.系统分享
 * </p>
 */
public enum FlavourName implements Serializable {
  // 微信三个渠道
  WX_SESSION,WX_MOMENT,WX_FAVOURITE,
  /**
   * These values are the keys of FlavoursConfig and the cases switched on in ShareUtil.
   */
  QQ,SINA,SMS,SYSTEM

}
