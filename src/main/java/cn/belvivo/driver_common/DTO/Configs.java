/*
 * Holds the backend's settings as plain fields with getters and setters. The switches are ints and
 * lists rather than booleans, so this class gives no value a meaning and sets no defaults beyond
 * Java's. Voice prompts are a flat list of SpeechListBean entries, each tagged with a business
 * type and a process code; no map is built here, so finding the speech for a pair means scanning
 * the list.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * The driver app's settings from the backend: switches and the voice prompts per business and step.
 */
public class Configs implements Serializable {

    /**
     * Every int switch is 0 until set, so 0 is what a missing switch reads as.
     */
    private int bookOrderReceived;
    /**
     * A long, unlike the other numeric fields; no unit is set for it here.
     */
    private long imDialogShowTime;
    private int imOpen;
    private int phoneSwitch;
    private int showCollectUserInfo;
    private int showFirstAide;
    /**
     * Both lists are null until set, not empty, so readers must check before iterating.
     */
    private List<Integer> showSync;
    private List<SpeechListBean> speechList;
    private int usePOI;

    public int getBookOrderReceived() {
        return bookOrderReceived;
    }

    public void setBookOrderReceived(int bookOrderReceived) {
        this.bookOrderReceived = bookOrderReceived;
    }

    public long getImDialogShowTime() {
        return imDialogShowTime;
    }

    public void setImDialogShowTime(long imDialogShowTime) {
        this.imDialogShowTime = imDialogShowTime;
    }

    public int getImOpen() {
        return imOpen;
    }

    public void setImOpen(int imOpen) {
        this.imOpen = imOpen;
    }

    public int getPhoneSwitch() {
        return phoneSwitch;
    }

    public void setPhoneSwitch(int phoneSwitch) {
        this.phoneSwitch = phoneSwitch;
    }

    public int getShowCollectUserInfo() {
        return showCollectUserInfo;
    }

    public void setShowCollectUserInfo(int showCollectUserInfo) {
        this.showCollectUserInfo = showCollectUserInfo;
    }

    public int getShowFirstAide() {
        return showFirstAide;
    }

    public void setShowFirstAide(int showFirstAide) {
        this.showFirstAide = showFirstAide;
    }

    public List<Integer> getShowSync() {
        return showSync;
    }

    public void setShowSync(List<Integer> showSync) {
        this.showSync = showSync;
    }

    public List<SpeechListBean> getSpeechList() {
        return speechList;
    }

    public void setSpeechList(List<SpeechListBean> speechList) {
        this.speechList = speechList;
    }

    public int getUsePOI() {
        return usePOI;
    }

    public void setUsePOI(int usePOI) {
        this.usePOI = usePOI;
    }

    /**
     * One voice prompt: the text to speak for a business type and a process step. Nothing here
     * prevents two entries with the same pair.
     */
    public static class SpeechListBean implements Serializable {

        private int bizType;
        private int processCode;
        private String speech;

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public int getProcessCode() {
            return processCode;
        }

        public void setProcessCode(int processCode) {
            this.processCode = processCode;
        }

        public String getSpeech() {
            return speech;
        }

        public void setSpeech(String speech) {
            this.speech = speech;
        }
    }
}
