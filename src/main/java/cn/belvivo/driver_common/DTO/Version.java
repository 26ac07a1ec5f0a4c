/*
 * Holds the server's answer about the newest release: a version string, a flag for a suggested
 * update, a flag for a forced one, a recommend count, a download address and a list of
 * change-description strings. All are plain fields. Nothing here compares version strings or ties
 * the two flags together, so each can be set on its own.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * 最新版本信息
 */
public class Version implements Serializable{

    //服务器最新版本
    private String version;
    //是否提示更新
    private boolean needUpdateFlag;
    //是否强制更新
    private boolean needForceUpdateFlag;
    //引导的次数
    private int recommendTimes;
    //下载地址
    private String appDownloadUrl;//app下载地址

    /**
     * Null when not set. The order of its elements is kept as received.
     */
    private List<String> updateDesc;//更新日志

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedUpdateFlag() {
        return needUpdateFlag;
    }

    public void setNeedUpdateFlag(boolean needUpdateFlag) {
        this.needUpdateFlag = needUpdateFlag;
    }

    public boolean isNeedForceUpdateFlag() {
        return needForceUpdateFlag;
    }

    public void setNeedForceUpdateFlag(boolean needForceUpdateFlag) {
        this.needForceUpdateFlag = needForceUpdateFlag;
    }

    /**
     * Defaults to 0 when unset. The class does not count or decrement it.
     */
    public int getRecommendTimes() {
        return recommendTimes;
    }

    public void setRecommendTimes(int recommendTimes) {
        this.recommendTimes = recommendTimes;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public List<String> getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(List<String> updateDesc) {
        this.updateDesc = updateDesc;
    }
}
