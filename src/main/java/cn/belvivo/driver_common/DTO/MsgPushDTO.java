/*
 * Carries one pushed message: type, id, time, title, content and voice text strings, an int
 * needVoice flag, an int driver message id, and a nested ParamsBean of extra settings. Every
 * member is a plain get/set pair with no validation. Ints and longs default to 0 and references to
 * null until set. ParamsBean holds a top type, message type and level, begin and end dates as
 * longs, and a url.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * 推送DTO
 */

public class MsgPushDTO implements Serializable{

    private String messageType;
    /**
     * Kept as an int rather than a boolean. The class gives no meaning to its values; it only
     * stores what is set.
     */
    private int needVoice;
    private String msgId;
    private String time;
    private String title;
    /**
     * Null until setParams is called, so callers must check it before reading nested fields.
     */
    private ParamsBean params;
    private String content;
    private int driverMessageId;
    private String voiceContent;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getNeedVoice() {
        return needVoice;
    }

    public void setNeedVoice(int needVoice) {
        this.needVoice = needVoice;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDriverMessageId() {
        return driverMessageId;
    }

    public void setDriverMessageId(int driverMessageId) {
        this.driverMessageId = driverMessageId;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    /**
     * This is an inner class, not a static one, so each ParamsBean holds a reference to an
     * enclosing MsgPushDTO. Creating one directly therefore needs an outer instance, as in
     * outer.new ParamsBean().
     */
    public class ParamsBean implements Serializable{

        private int topType;
        /**
         * Both dates are raw longs. Nothing here checks that beginDate comes before endDate.
         */
        private long beginDate;
        private int msgType;
        private long endDate;
        private int msgLevel;
        private String url;

        public int getTopType() {
            return topType;
        }

        public void setTopType(int topType) {
            this.topType = topType;
        }

        public long getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(long beginDate) {
            this.beginDate = beginDate;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public int getMsgLevel() {
            return msgLevel;
        }

        public void setMsgLevel(int msgLevel) {
            this.msgLevel = msgLevel;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
