package cn.belvivo.driver_common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money as the screens show it: yuan with two decimals, "¥" in front.
 */
public class MoneyUtil {

    public static String getPriceWithRmb(double price) {
        return "¥" + new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount text as money; text that is no number is shown as it is. */
    public static String getPriceWithRmb(String price) {
        try {
            return getPriceWithRmb(Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            return "¥" + price;
        }
    }

    /** True when the text is an amount above zero. */
    public static boolean isMoreThanZero(String price) {
        try {
            return new BigDecimal(price.trim()).signum() > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
