/*
 * Carries a driver number, an order number and a flag for whether talking is allowed on that
 * order. It implements Android's Parcelable so the whole object can be packed into a Parcel and
 * rebuilt from it. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: long, byte, string.
 */
package cn.belvivo.driver_common.DTO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单是否可以语音通话bean
 */

public class OrderCanTalkBean implements Parcelable {

    private long driverNo;
    private boolean isCanTalk;
    private String orderNo;

    public long getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(long driverNo) {
        this.driverNo = driverNo;
    }

    public boolean isCanTalk() {
        return isCanTalk;
    }

    public void setCanTalk(boolean canTalk) {
        isCanTalk = canTalk;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.driverNo);
        // The boolean is written as a single byte, 1 or 0. The reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isCanTalk ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderNo);
    }

    public OrderCanTalkBean() {
    }

    /**
     * Must mirror writeToParcel exactly. Reordering either side makes every later read pick up the
     * wrong field.
     */
    protected OrderCanTalkBean(Parcel in) {
        this.driverNo = in.readLong();
        this.isCanTalk = in.readByte() != 0;
        this.orderNo = in.readString();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel. newArray only allocates an array
     * of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<OrderCanTalkBean> CREATOR = new Parcelable.Creator<OrderCanTalkBean>() {
        @Override
        public OrderCanTalkBean createFromParcel(Parcel source) {
            return new OrderCanTalkBean(source);
        }

        @Override
        public OrderCanTalkBean[] newArray(int size) {
            return new OrderCanTalkBean[size];
        }
    };
}
