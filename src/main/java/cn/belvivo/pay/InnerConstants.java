/*
 * Key under which PayUtilsBank stores the chosen bank pay-type code in the business map.
 */
package cn.belvivo.pay;

public class InnerConstants {
    public static final String  PAY_TYPE="payType";
}
