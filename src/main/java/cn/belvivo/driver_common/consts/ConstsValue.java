package cn.belvivo.driver_common.consts;

import cn.belvivo.driver_common.DTO.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared across the screens while the app runs.
 */
public class ConstsValue {

    /** Debug build: skips the root check and enables the debug-only trip aids. */
    public static boolean mIsDebug = false;

    /** The reservation orders pushed to the driver, shown by the order center. */
    public static final List<Order> mOrders = new ArrayList<>();

    /** Signal strength as "dBm_carrier_generation", sent with failures. */
    public static String mDbm = "";

    /** 1 when the device is rooted, sent with requests. */
    public static int mIsJailBreak = 0;

    public static float mZoom = 16f;

    public static boolean mHasUnfilledOrder = false;
    public static long mUnfilledOrderNo = 0;
    public static int mUnfilledOrderStatus = 0;

    public static boolean mIsInTrip = false;
    public static boolean mIsBusy = false;
    public static boolean INNAVI = false;
    public static long SERVE_ORDERNO = -1;

    public static boolean mShowBookOrderList = false;
    public static boolean mInOrderCenter = false;
    public static boolean mOpenOrderCenter = false;
    public static boolean mInAutoConfirmOrder = false;

    public static boolean hasCheckVersion = false;

    /**
     * The position in mOrders of the order with the same order number, or, for a group (nanny)
     * order, the same group number; -1 when there is none. A number of 0 matches nothing.
     */
    public static int indexOf(Order order) {
        for (int i = 0; i < mOrders.size(); i++) {
            Order o = mOrders.get(i);
            if ((order.getOrderNo() != 0 && o.getOrderNo() == order.getOrderNo())
                    || (order.getGroupNo() != 0 && o.getGroupNo() == order.getGroupNo())) {
                return i;
            }
        }
        return -1;
    }
}
