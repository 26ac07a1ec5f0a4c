/*
 * Wraps one list of RulePointsBean x/y pairs, so a rule's points field can hold several separate
 * point lists.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

public class IntegralListDTO implements Serializable {
    private List<IntegralDTO.DynamicRulesBean.RulePointsBean> points;

    public List<IntegralDTO.DynamicRulesBean.RulePointsBean> getPoints() {
        return points;
    }

    public void setPoints(List<IntegralDTO.DynamicRulesBean.RulePointsBean> points) {
        this.points = points;
    }
}
