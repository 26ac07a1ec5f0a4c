/*
 * Encodes and decodes order label flags built from OrderLabelEnum bits. getLabelDecimalValue sums
 * a list of labels into one int. isContainGivenLabel tests one bit, and the other two methods
 * build on that test. One of them lists every combination that contains a given label; the other
 * turns an int back into display texts.
 */
package cn.belvivo.driver_common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 提供了一套判断订单标签包含选项的方法, 供订单相关组件使用.
 *   订单的标签分为:  回家单
 *                    接力单
 *                    一口价
 *                    企业单
 *
 */

public class OrderLabelUtils {

    /***
     *  OrderLabelEnum是一个标签枚举类，它定义了订单标签有多少种（接力，回家等），
     *  每个标签值代表一个可能的二进制位
     *  本方法目的就是把一组OrderLabelEnum标签取出每个标签代表的十进制的值，加起来得到一个最终总的十进制值，
     * @param orderLabelList 订单标签枚举组成的参数
     * @return
     */
    public static int getLabelDecimalValue(List<OrderLabelEnum> orderLabelList) {
        // A null or empty list yields 0, meaning no labels. Duplicates are not removed: listing
        // the home label twice gives 2+2 = 4, which then reads as the fixed-price bit.
        int decimalValue = 0;
        if(orderLabelList==null||orderLabelList.size()==0){
            return decimalValue;
        }
        for(OrderLabelEnum orderLabelEnum:orderLabelList){
            //得到每个标签的十进制值比如回家单的十进制值是2,一口价的十进制值是4包括接力单，企业单的十进制值也是(1,8)
            //把每个标签的十进制值加起来得到一个十进制总的值，比如要对 接力单 + 回家单求十进制总值，那么计算得到的就是3 (2进制是11，表示都有)
            decimalValue += orderLabelEnum.getDecimalValue();
        }

        return decimalValue;
    }

    /**
     * 判断所给的订单标签是否包含指定的标签，比如给定一个订单标签
     * 如4(二进制是100),问它是否包含回家单，那么会返回false,而如果是6(二进制是110)，
     * 问它是否包含回家单，那么会返回true
     * @param orderLabel 订单标签的二进制数
     * @param orderLabelEnum 订单标签枚举值
     * @return
     */
    public static boolean isContainGivenLabel(int orderLabel, OrderLabelEnum orderLabelEnum) {
        //取出标签对应的二进制位
        return (orderLabel >> orderLabelEnum.getRightIndex() & 1) == 1;

    }

    /***
     * 给定一个标签,求出所有包含该标签的十进制标签组合
     * 比如给定回家单(2),返回{15,14,11,10,7,6,3,2}
     * @param orderLabelEnum  给定的订单标签
     * @return 包含该标签的所有组合,按从大到小排列
     */
    public static List<Integer> getAllDecimalValOfEnum(OrderLabelEnum orderLabelEnum) {
        // The loop runs from 15 down to the label's own value, because smaller numbers cannot have
        // its bit set. For the home label (bit 1) this tests 15 down to 2 and keeps 15, 14, 11,
        // 10, 7, 6, 3 and 2. For the fixed-price label it yields 15, 14, 13, 12, 7, 6, 5 and 4.
        List<Integer> ret = new ArrayList<>();
        int orderLabelMaxDecimalVal = OrderLabelEnum.getMaxLabelDecimalValue();


        for(int i = orderLabelMaxDecimalVal; i >=orderLabelEnum.getDecimalValue(); i--){
            //i代表当前订单标签的十进制值
            if(isContainGivenLabel(i,orderLabelEnum)){
                ret.add(i);
            }
        }

        return ret;
    }


    /**
     * 给出二进制数的订单标签值orderLabel，获得订单标签所包含的提示描述信息
     * @param orderLabel 订单标签
     * @return List<String> 订单标签所包含的提示描述信息
     */
    public static List<String> getAllOrderLabel(int orderLabel){

        // The output order follows the checks below: relay, home, fixed price, then company. For
        // example, 9 (binary 1001) yields the relay text followed by the company text, and 0
        // yields an empty list. Bits above position 3 are ignored.
        List<String> orderLabelStr = new ArrayList<>();
        if(isContainGivenLabel(orderLabel,OrderLabelEnum.RELAY_ORDER)){
            //标签是接力单
            orderLabelStr.add(OrderLabelEnum.RELAY_ORDER.getDesc());
         }

        if(isContainGivenLabel(orderLabel,OrderLabelEnum.HOME_ORDER)){
            //标签是回家单
            orderLabelStr.add(OrderLabelEnum.HOME_ORDER.getDesc());
        }

        if(isContainGivenLabel(orderLabel,OrderLabelEnum.FIX_PRICE)){
            //标签是一口价
            orderLabelStr.add(OrderLabelEnum.FIX_PRICE.getDesc());
        }

        if(isContainGivenLabel(orderLabel,OrderLabelEnum.COMPANY_ORDER)){
            //标签是企业单
            orderLabelStr.add(OrderLabelEnum.COMPANY_ORDER.getDesc());
        }



        return orderLabelStr;

    }

}
