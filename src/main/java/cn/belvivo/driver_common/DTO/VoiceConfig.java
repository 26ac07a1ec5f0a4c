/*
 * Groups voice text strings for four business lines, each in its own static nested Serializable
 * class held by one field. Vip and Bussiness share the same three texts (arrive, start, end).
 * FreeWalker adds reachDestinationVoice, and Aide adds photoVoice. Because the nested classes are
 * static, they can be created without a VoiceConfig instance. Each group is null until its setter
 * is called, and each text inside a group is null until set.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * voice config
 */
public class VoiceConfig implements Serializable{

    /**
     * 自由人
     */
    private FreeWalker freeWalker;

    /**
     * vip
     */
    private Vip vip;

    /**
     * 商务专车
     */
    private Bussiness bussiness;

    /**
     * 代驾
     */
    private Aide aide;


    /**
     * Each of the four group getters returns the stored reference or null, so callers must check
     * it before reading a voice text.
     */
    public Aide getAide() {
        return aide;
    }

    public void setAide(Aide aide) {
        this.aide = aide;
    }

    public FreeWalker getFreeWalker() {
        return freeWalker;
    }

    public void setFreeWalker(FreeWalker freeWalker) {
        this.freeWalker = freeWalker;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public Bussiness getBussiness() {
        return bussiness;
    }

    public void setBussiness(Bussiness bussiness) {
        this.bussiness = bussiness;
    }

    /**
     * 自由人
     */
    public static class FreeWalker implements Serializable{
        /**
         * These nested fields have no access modifier, so any class in the same package can read
         * or write them directly and bypass the setters.
         */
        String reachDestinationVoice;

        public String getReachDestinationVoice() {
            return reachDestinationVoice;
        }

        public void setReachDestinationVoice(String reachDestinationVoice) {
            this.reachDestinationVoice = reachDestinationVoice;
        }

        public String getArriveVoice() {
            return arriveVoice;
        }

        /**
         * A field declared between methods behaves exactly like one declared at the top. Where a
         * declaration sits has no effect on its default or its access.
         */
        String arriveVoice;

        public void setArriveVoice(String arriveVoice) {
            this.arriveVoice = arriveVoice;
        }

        public String getStartVoice() {
            return startVoice;
        }

        public void setStartVoice(String startVoice) {
            this.startVoice = startVoice;
        }

        public String getEndVoice() {
            return endVoice;
        }

        public void setEndVoice(String endVoice) {
            this.endVoice = endVoice;
        }

        String startVoice;
        String endVoice;
    }

    /**
     * Vip and Bussiness hold identical fields but are separate types, so a value of one cannot be
     * passed where the other is expected.
     */
    public static class Vip implements Serializable{
        String arriveVoice;

        public String getArriveVoice() {
            return arriveVoice;
        }

        public void setArriveVoice(String arriveVoice) {
            this.arriveVoice = arriveVoice;
        }

        public String getStartVoice() {
            return startVoice;
        }

        public void setStartVoice(String startVoice) {
            this.startVoice = startVoice;
        }

        public String getEndVoice() {
            return endVoice;
        }

        public void setEndVoice(String endVoice) {
            this.endVoice = endVoice;
        }

        String startVoice;
        String endVoice;
    }

    public static class Bussiness implements Serializable{
        String arriveVoice;

        public String getArriveVoice() {
            return arriveVoice;
        }

        public void setArriveVoice(String arriveVoice) {
            this.arriveVoice = arriveVoice;
        }

        public String getStartVoice() {
            return startVoice;
        }

        public void setStartVoice(String startVoice) {
            this.startVoice = startVoice;
        }

        public String getEndVoice() {
            return endVoice;
        }

        public void setEndVoice(String endVoice) {
            this.endVoice = endVoice;
        }

        String startVoice;
        String endVoice;
    }

    /**
     * Aide carries the three common texts plus photoVoice. Unlike FreeWalker, it has no
     * reachDestinationVoice.
     */
    public static class Aide implements Serializable {
        String arriveVoice;

        public String getArriveVoice() {
            return arriveVoice;
        }

        public void setArriveVoice(String arriveVoice) {
            this.arriveVoice = arriveVoice;
        }

        public String getStartVoice() {
            return startVoice;
        }

        public void setStartVoice(String startVoice) {
            this.startVoice = startVoice;
        }

        public String getEndVoice() {
            return endVoice;
        }

        public void setEndVoice(String endVoice) {
            this.endVoice = endVoice;
        }

        String startVoice;
        String endVoice;

        /**
         * Like every text here, this returns null until setPhotoVoice is called.
         */
        public String getPhotoVoice() {
            return photoVoice;
        }

        public void setPhotoVoice(String photoVoice) {
            this.photoVoice = photoVoice;
        }

        String photoVoice;
    }

}
