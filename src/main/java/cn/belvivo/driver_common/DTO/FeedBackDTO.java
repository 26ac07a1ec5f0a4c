/*
 * Describes a feedback form as a title plus groups, each pairing one target string with its list
 * of tag strings. FeedbackTargetTagBean holds one group, and FeedBackTag holds a single tag name
 * with a selection flag. Every field starts as null or false and is set only from outside.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * 反馈类型
 * <p/>
 */

public class FeedBackDTO implements Serializable {
    /**
     * feedbackTittle : 乘客信息反馈
     * feedbackTargetTag : [{"feedbackTag":["不愿上车","没有联系方式","不愿给五星","不愿给好评"],"feedbackTarget":"乘客环节异常"},{"feedbackTag":["某某垃圾","渣渣"],"feedbackTarget":"四大环节异常"},{"feedbackTag":["不愿出发","不愿出发不愿出发不愿出发","不愿出发不愿出发"],"feedbackTarget":"接单环节异常"},{"feedbackTag":["反馈A","反馈B"],"feedbackTarget":"行驶环节异常"},{"feedbackTag":["反馈i","反馈j","反馈k"],"feedbackTarget":"支付环节异常"},{"feedbackTag":["反馈新标签反馈新标签","反馈新标签反馈新标签","反馈新标签反馈新标签"],"feedbackTarget":"乘客信息反馈"},{"feedbackTag":["反馈新标签","反馈新标签","反馈新标签"],"feedbackTarget":"其他反馈"}]
     */

    private String feedbackTittle;
    /**
     * feedbackTag : ["不愿上车","没有联系方式","不愿给五星","不愿给好评"]
     * feedbackTarget : 乘客环节异常
     */

    private List<FeedbackTargetTagBean> feedbackTargetTag;

    public String getFeedbackTittle() {
        return feedbackTittle;
    }

    public void setFeedbackTittle(String feedbackTittle) {
        this.feedbackTittle = feedbackTittle;
    }

    public List<FeedbackTargetTagBean> getFeedbackTargetTag() {
        return feedbackTargetTag;
    }

    public void setFeedbackTargetTag(List<FeedbackTargetTagBean> feedbackTargetTag) {
        this.feedbackTargetTag = feedbackTargetTag;
    }

    /**
     * FeedbackTargetTagBean is static, so it can be built without a FeedBackDTO instance; its
     * getters return the stored lists themselves.
     */
    public static class FeedbackTargetTagBean implements Serializable {
        private String feedbackTarget;
        private List<String> feedbackTag;

        public String getFeedbackTarget() {
            return feedbackTarget;
        }

        public void setFeedbackTarget(String feedbackTarget) {
            this.feedbackTarget = feedbackTarget;
        }

        public List<String> getFeedbackTag() {
            return feedbackTag;
        }

        public void setFeedbackTag(List<String> feedbackTag) {
            this.feedbackTag = feedbackTag;
        }
    }

    /**
     * FeedBackTag has public fields and no accessors; isChoose starts false, and nothing here
     * fills it from FeedbackTargetTagBean.
     */
    public static class FeedBackTag implements Serializable {

        public String tagName;
        public boolean isChoose;

    }
}
