/*
 * Keeps one shared, mutable config object per share channel in a static map filled when the class
 * loads. The init methods in ShareUtil write app ids into those objects, and getFlavour hands the
 * same instances to callers. Only QQ, Sina and the three WeChat channels get entries, so
 * getFlavour returns null for SMS and SYSTEM.
 */
package com.belvivo.cccx_sharesdk;

import java.util.HashMap;
import java.util.Map;

public class FlavoursConfig {

  private static Map<FlavourName,Flavour> configs = new HashMap<>();

  static {
    configs.put(FlavourName.QQ,new Flavour(FlavourName.QQ));
    configs.put(FlavourName.WX_MOMENT,new Flavour(FlavourName.WX_MOMENT));
    configs.put(FlavourName.WX_SESSION, new Flavour(FlavourName.WX_SESSION));
    // 微博
    configs.put(FlavourName.SINA, new FlavourSina(FlavourName.SINA));

    configs.put(FlavourName.WX_FAVOURITE, new Flavour(FlavourName.WX_FAVOURITE));
  }

  /**
   * The WeChat channels share the same appId, so one call sets all three entries.
   */
  public static void setWeChat(String appId){
    Flavour momentFlavour = configs.get(FlavourName.WX_MOMENT);
    momentFlavour.setAppId(appId);
    Flavour sessionFlavour = configs.get(FlavourName.WX_SESSION);
    sessionFlavour.setAppId(appId);
    configs.get(FlavourName.WX_FAVOURITE).setAppId(appId);
  }

  public static void setQQ(String appId){
    Flavour flavour = configs.get(FlavourName.QQ);
    flavour.setAppId(appId);
  }

  public static void setSina(String appId, String redirectUrl, String scope){
    // Assigning the private fields below works because FlavourSina is nested in this class;
    // FlavourSina itself has no setters.
    FlavourSina flavour = (FlavourSina) configs.get(FlavourName.SINA);
    flavour.setAppId(appId);
    flavour.redirectUrl = redirectUrl;
    flavour.scope = scope;
  }

  public static Flavour getFlavour(FlavourName flavourName){
    return configs.get(flavourName);
  }
  public static class Flavour {
    private FlavourName mFlavourName;
    public Flavour(FlavourName flavourName) {
      mFlavourName = flavourName;
    }

    public String getAppId() {
      return appId;
    }

    public void setAppId(String appId) {
      this.appId = appId;
    }

    private String appId;
  }
  public static class FlavourSina extends Flavour {
    public FlavourSina(FlavourName flavourName) {
      super(flavourName);
    }

    private String redirectUrl;
    private String scope;

    public String getRedirectUrl() {
      return redirectUrl;
    }

    public String getScope() {
      return scope;
    }
  }
}
