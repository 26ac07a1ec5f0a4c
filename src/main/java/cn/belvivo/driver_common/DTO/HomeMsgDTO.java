/*
 * Holds the home-screen message summary: two status strings, policyRed and isAllRead, and a list
 * of DriverMessageDTO entries. Each entry keeps its id, type codes, title, level, end time,
 * content, read state, url and textId as stored values. Only getTopType changes a value on the way
 * out, turning an unset 0 into 3. Neither class is Serializable, unlike most other DTOs in this
 * package.
 */
package cn.belvivo.driver_common.DTO;

import java.util.List;

public class HomeMsgDTO {
    /**
     * isAllRead : 0
     * policyRed : 0
     * driverMessageDTOs : [{"id":100,"topType":3,"title":"迎新疆，赢钜奖","msgLevel":1,"msgType":11,"effectiveTimeEnd":"","content":"内容","readState":0,"url":""},{"id":101,"topType":2,"title":"2016年12月31日22:00-2016年1月1日04:00国庆维护，无法提供任何打车服务，请提前安排行程，期待假期结束，畅爽通车","msgLevel":1,"msgType":15,"effectiveTimeEnd":"","content":"","readState":1,"url":""},{"id":102,"topType":1,"title":"2016年12月30日24:00紧急维护无法提供服务，给您带来的不便，请多包涵","msgLevel":2,"msgType":15,"effectiveTimeEnd":"","content":"","readState":0,"url":""}]
     */
    private String policyRed;
    /**
     * policyRed and isAllRead are strings, so a check against a flag needs a string comparison
     * such as "0".equals(isAllRead); both are null until set.
     */
    private String isAllRead;
    /**
     * id : 100
     * topType : 3
     * title : 迎新疆，赢钜奖
     * msgLevel : 1
     * msgType : 11
     * effectiveTimeEnd :
     * content : 内容
     * readState : 0
     */

    private List<DriverMessageDTO> driverMessageDTOs;

    public String getPolicyRed() {
        return policyRed;
    }

    public void setPolicyRed(String policyRed) {
        this.policyRed = policyRed;
    }

    public String getIsAllRead() {
        return isAllRead;
    }

    public void setIsAllRead(String isAllRead) {
        this.isAllRead = isAllRead;
    }

    public List<DriverMessageDTO> getDriverMessageDTOs() {
        return driverMessageDTOs;
    }

    public void setDriverMessageDTOs(List<DriverMessageDTO> driverMessageDTOs) {
        this.driverMessageDTOs = driverMessageDTOs;
    }

    /**
     * DriverMessageDTO is static, so entries can be built on their own without a HomeMsgDTO.
     */
    public static class DriverMessageDTO {
        /**
         * id is stored as a String, so equality between messages must use equals rather than ==.
         */
        private String id;
//        topType:
//        1司机等级 信用分变化 （刷新）
//        2对公播报（刷新）
//        3公告（永久保留最新一条，无则不显示）
//        4活动（永久保留最新一条，无则不显示）
        private int topType;
        private int msgType;
        private String title;
//        1.普遍 2.重要 3.紧急
        private int msgLevel;
        private String effectiveTimeEnd;
        private String content;



        /**
         * readState is a primitive int, so a message without it reads 0.
         */
        private int readState;
        private String url;
    //        欢迎新用户直接发文字
        private String textId;

        public String getTextId() {
            return textId;
        }

        public void setTextId(String textId) {
            this.textId = textId;
        }

        /**
         * An unset or zero topType is reported as 3: a stored 0 returns 3, while any other value,
         * such as 1 or 4, comes back unchanged; the field itself still holds 0.
         */
        public int getTopType() {
            return topType == 0? 3 : topType;
        }

        public void setTopType(int topType) {
            this.topType = topType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
        public int getMsgLevel() {
            return msgLevel;
        }

        public void setMsgLevel(int msgLevel) {
            this.msgLevel = msgLevel;
        }


        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }



        public String getEffectiveTimeEnd() {
            return effectiveTimeEnd;
        }

        public void setEffectiveTimeEnd(String effectiveTimeEnd) {
            this.effectiveTimeEnd = effectiveTimeEnd;
        }

        public int getReadState() {
            return readState;
        }

        public void setReadState(int readState) {
            this.readState = readState;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
