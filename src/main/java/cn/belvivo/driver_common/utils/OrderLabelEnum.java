/*
 * Defines the four order labels as single bits of a 4-bit flag. Each constant stores its bit
 * position, its value and a display text, and the value is always 1 shifted left by the position.
 * OrderLabelUtils combines and tests labels through these values, and getMaxLabelDecimalValue
 * gives the largest possible combination.
 */
package cn.belvivo.driver_common.utils;

/***
 * @Description:
 *           订单标签枚举，订单标签有接力单,回家单，一口价，企业单等
 * 0(最左侧) 0 0 0    0(最右侧)
 *           |  |  |    |
 *          |   |   |    接力单
 *         |    |    回家单
 *        |     一口价
 *      企业单
 *
 *  这个一个4位二进制数，最左侧的0表示企业单，右边依次为一口价，回家单，接力单,
 *   以上共四种类型，1代表有该标签，0代表没有，比如1001就代表该订单是接力单+企业单
 */
public enum OrderLabelEnum {

    /**
     * The positions 0 to 3 and values 1, 2, 4 and 8 must stay in step: isContainGivenLabel shifts
     * by rightIndex, while sums use decimalValue.
     */
    RELAY_ORDER(0,1,"接力单"),
    HOME_ORDER(1,2,"回家单"),
    FIX_PRICE(2,4,"一口价"),
    COMPANY_ORDER(3,8,"企业单");

    /**
     * These fields are package-visible and not final, so code in the same package could change a
     * constant's values at run time.
     */
    int rightIndex;
    int decimalValue;
    String desc;

    /***
     *
     * @param rightIndex 二进制标签从右到左数的偏移量包括0,比如标签类型回家单的值为2，
     *                   即0010,此时的偏移量就是1(从右到左从0开始计数)
     *
     * @param decimalValue  十进制数比如回家单是2，一口价是4
     * @param desc 标签的描述
     */
    OrderLabelEnum(int rightIndex, int decimalValue, String desc) {
        this.rightIndex = rightIndex;
        this.decimalValue = decimalValue;
        this.desc = desc;

    }

    /***
     * 获得最大的十进制数
     * @return 四种标签最大的十进制数,返回int类型
     */
    public static int getMaxLabelDecimalValue(){
        // Summing every value gives 1+2+4+8 = 15, meaning all four bits are set. This equals the
        // maximum only because each value is a distinct bit.
        int maxDecimalValue = 0;
       for (OrderLabelEnum orderLabelEnum : OrderLabelEnum.values()){
          maxDecimalValue+=orderLabelEnum.getDecimalValue();
       }
        return maxDecimalValue;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public int getDecimalValue() {
        return decimalValue;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "OrderLabelEnum{" +
                "rightIndex=" + rightIndex +
                ", decimalValue=" + decimalValue +
                ", desc='" + desc + '\'' +
                '}';
    }
}
