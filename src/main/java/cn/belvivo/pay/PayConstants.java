/*
 * Enumerations of the numeric and string codes used in pay requests: payment source, user type,
 * business line and payment channel. Each constant carries a fixed value set by its constructor
 * and read back through value() or getValue(). Nothing here maps a code back to its constant.
 */
package cn.belvivo.pay;

public class PayConstants {

    /**
     * description：支付来源
     *
     */
    public enum From {
        //充值
        RECHARGE(1),
        //支付
        PAY(2);

        /**
         * The constructor always overwrites this initializer, so value() returns 1 or 2.
         */
        private int value = 0;

        From(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

    }

    /**
     * description：用户类型【用户（乘客）：1；司机端：2,企业商家：3】
     *
     */
    public enum UserType {
        //用户（乘客）：1
        PASSENGER(1),
        //司机端：2
        DRIVER(2),
        //企业商家：3】
        COMPAMY(3);

        private int value = 0;
        UserType(int value) {
           this.value=value;
        }
        public int value() {
            return this.value;
        }
    }


    public enum BizLine {
        /**
         * The codes are not contiguous: no constant here uses 4.
         */
        VIP(1), TAXI(2), GREEN(3),AIDE(5),CHARGE_PILES(6);

        private int value;

        public int value(){
            return value;
        }

        BizLine(int value) {
            this.value = value;
        }
    }

    /**
     * description：支付渠道
     *
     */
    public enum PayChannel {
        //支付宝
        ALI_PAY("2"),
        //微信
        WEI_XIN("5"),
        //连连
        LIAN_LIAN("15"),
        //银联
        YIN_LIAN("16"),
        //招商银行H5
        ZHAO_SHANG_H5("6"),
        //招商银行App
        ZHAO_SHANG_APP("7"),
        //建设
        JIAN_SHE_APP_OR_H5("20"),
        //招行的app或h5动态检查
        ZHAO_SHANG_APP_OR_H5("10000"),
        //建行H5
        JIAN_SHE_H5("10001");

        PayChannel(String value) {
            this.value=value;
        }

        private String value;

        /**
         * PayUtilsBank writes this raw code into the business map under payType for the
         * ZHAO_SHANG_APP and ZHAO_SHANG_H5 cases.
         */
        public String getValue() {
            return this.value;
        }

        /**
         * Builds a readable label followed by "=" and the raw code, and codes without a case get
         * the default label. For example, WEI_XIN gives "weixin=5" and ZHAO_SHANG_APP_OR_H5 gives
         * "zhao_shang=10000".
         */
        @Override
        public String toString() {
           StringBuilder builder=new StringBuilder();
            switch (value) {
                case "2":
                    builder.append("ali_pay");
                    break;
                case "5":
                    builder.append("weixin");
                    break;
                case "15":
                    builder.append("lian_lian");
                    break;
                case "16":
                    builder.append("yin_lian");
                    break;
                case "6":
                    builder.append("zhao_shang_h5");
                    break;
                case "7":
                    builder.append("zhao_shang_app");
                    break;
                case "10000":
                    builder.append("zhao_shang");
                    break;
                case "8":
                    builder.append("jian_she");
                    break;
                default:
                    builder.append("未知");
                    break;
            }
            builder.append( "="+value);

            return builder.toString();
        }
    }

}
