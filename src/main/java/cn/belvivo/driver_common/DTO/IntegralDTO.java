/*
 * Holds a list of dynamic rules, each with a fence id, begin and end time strings, a double times,
 * a business type code and point data. Point data appears twice: points is a list of
 * IntegralListDTO, each wrapping its own list of x/y RulePointsBean values, and pointsStr is a
 * separate string that nothing here derives from points.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

public class IntegralDTO implements Serializable{
    private List<DynamicRulesBean> dynamicRules;

    public List<DynamicRulesBean> getDynamicRules() {
        return dynamicRules;
    }

    public void setDynamicRules(List<DynamicRulesBean> dynamicRules) {
        this.dynamicRules = dynamicRules;
    }

    public static class DynamicRulesBean implements Serializable{
        private String electronicFenceId;
        private String beginTime;
        private String endTime;
        private double times;
        private int bizType;
        private List<IntegralListDTO> points;
        private String pointsStr;

        public String getPointsStr() {
            return pointsStr;
        }

        public void setPointsStr(String pointsStr) {
            this.pointsStr = pointsStr;
        }

        public String getElectronicFenceId() {
            return electronicFenceId;
        }

        public void setElectronicFenceId(String electronicFenceId) {
            this.electronicFenceId = electronicFenceId;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * The getter turns the stored int into a label: 1, 2, 5 and 10 map to their names, and any
         * other code, including an unset 0, gives "". For example, 5 returns "帮忙" and 3 returns
         * "". Because it returns String while setBizType takes int, the raw code cannot be read
         * back through this class.
         */
        public String getBizType() {
            String bizStr = "";
            switch (bizType){
                case 1:
                    bizStr = "专车";
                    break;
                case 2:
                    bizStr = "企业";
                    break;
                case 5:
                    bizStr = "帮忙";
                    break;
                case 10:
                    bizStr = "自由行";
                    break;
            }
            return bizStr;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public double getTimes() {
            return times;
        }

        public void setTimes(double times) {
            this.times = times;
        }

        public List<IntegralListDTO> getPoints() {
            return points;
        }

        public void setPoints(List<IntegralListDTO> points) {
            this.points = points;
        }

        /**
         * RulePointsBean is a static nested class holding one x/y pair; IntegralListDTO refers to
         * it by its full nested name.
         */
        public static class RulePointsBean implements Serializable{
            private double x;
            private double y;

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }
        }
    }
}
