/*
 * Shows chat messages by giving each Message a numeric view type and inflating that type's layout
 * in onCreateViewHolder. The view type depends on the loading flag, the messageType string and,
 * for chat content, the isLeft side, while system types ignore the side. The base class still
 * supplies binding through the subclass's bindView and the click wiring. The remaining helpers
 * rebind a single row when a clip's download ends or its playing state changes. They find the row
 * by msgId or by the message object.
 */
package com.belvivo.im.imui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvivo.im.R;
import com.belvivo.im.imui.bean.Message;

import java.util.ArrayList;
import java.util.TimeZone;

public abstract class ImAdapter extends BaseAdapter<Message> {
    public ImAdapter(Context context, ArrayList<Message> datas, int id) {
        super(context, datas, id);
    }

    /**
     * The layout id passed to the constructor is not used here. Every value getItemViewType can
     * return (-5, -4, -2, -1, 0 to 5, 11, 12, 14, 17, 19, 20 and 21) has its own case below.
     */
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null;
        MyHolder myHolder = null;
        switch (viewType) {
            case 0:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_left, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 1:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_right, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 2:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_picture_left, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 3:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_picture_right, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 4:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_voice_left, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 5:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_voice_right, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;

            case 11:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_advisory, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 12:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_self_service, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;

            case 14:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_transfer, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;

            case 17:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_in_queue, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;

            case 19:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_service, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 20:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_end_talk, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case 21:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_service_busy, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case -1:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_loading, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case -2:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_client_leave, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;

            case -4:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_no_date, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;
            case -5:
                inflate = LayoutInflater.from(mContext).inflate(R.layout.im_item_system_walk_info, parent, false);
                myHolder = new MyHolder(inflate, mContext);
                break;


        }
        // Click wiring runs after the switch, so each layout gets the same row listener and
        // registered child listeners.
        onclicChild(inflate, myHolder);
        itemOnclic(inflate, myHolder);
        return myHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading flag is checked first, so a loading row gets the loading layout whatever its
        // messageType.
        Message message = mDatas.get(position);
        if (message.isLoading) {
            return -1;
        } else {
            // system messages map directly; chat messages map by content type and side
            int position1;
            // messageType is compared with equals, so a non-loading message whose messageType is
            // null throws NullPointerException here.
            if (message.messageType.equals("11")) {
                position1 = 11;
            } else if (message.messageType.equals("12")) {
                position1 = 12;
            } else if (message.messageType.equals("14")) {
                position1 = 14;
            } else if (message.messageType.equals("18")) {
                // The view type need not equal the type string: "18" uses view type 17 and "-3"
                // uses 19, while the switch has no case for 18.
                position1 = 17;
            } else if (message.messageType.equals("-3")) {
                position1 = 19;
            } else if (message.messageType.equals("20")) {
                position1 = 20;
            } else if (message.messageType.equals("21")) {
                position1 = 21;
            } else if (message.messageType.equals("-2")) {
                position1 = -2;
            } else if (message.messageType.equals("-4")) {
                position1 = -4;
            } else if (message.messageType.equals("-5")) {
                position1 = -5;
            } else if (message.isLeft) {
                // First switch normalises the content type to 0..4, with -1 for anything else. The
                // second maps that to a left-side layout: for example, "2" gives 2, then 4, which
                // is the left voice layout. "3" falls back to 0, the left text layout.
                switch (message.messageType) {
                    case "0":
                        position1 = 0;
                        break;
                    case "1":
                        position1 = 1;
                        break;
                    case "2":
                        position1 = 2;
                        break;
                    case "3":
                        position1 = 3;
                        break;
                    case "-1000":
                        position1 = 4;
                        break;
                    default:
                        position1 = -1;
                        break;
                }
                switch (position1) {

                    case 0:
                        position1 = 0;
                        break;
                    case 1:
                        position1 = 2;
                        break;
                    case 2:
                        position1 = 4;
                        break;
                    case 3:
                        position1 = 0;
                        break;
                    case 4:
                        position1 = 0;
                        break;

                    default:
                        position1 = 0;
                }
            } else {
                // Right-side counterpart of the mapping above. For example, "1" gives 1, then 3,
                // which is the right picture layout. "3" and unknown types fall back to 1, the
                // right text layout.
                switch (message.messageType) {
                    case "0":
                        position1 = 0;
                        break;
                    case "1":
                        position1 = 1;
                        break;
                    case "2":
                        position1 = 2;
                        break;
                    case "3":
                        position1 = 3;
                        break;
                    case "-1000":
                        position1 = 4;
                        break;
                    default:
                        position1 = -1;
                        break;
                }
                switch (position1) {
                    case 0:
                        position1 = 1;
                        break;
                    case 1:
                        position1 = 3;
                        break;
                    case 2:
                        position1 = 5;
                        break;
                    case 3:
                        position1 = 1;
                        break;
                    case 4:
                        position1 = 1;
                        break;
                    default:
                        position1 = 1;
                }
            }
            // Left chat rows come out as 0, 2 or 4 and right ones as 1, 3 or 5, so each side has
            // an even or odd code for text, picture and voice.
            return position1;
        }

    }

    /**
     * The row of the clip with this msgId: the given position if it still holds it, else wherever
     * the list now holds it, or -1 once it is gone.
     */
    private int getPlayingPosition(String msgId, int position) {
        // TextUtils.equals treats two nulls as equal, so a null msgId matches a row whose msgId is
        // also null on this fast path.
        if (position >= 0 && position < mDatas.size() && TextUtils.equals(mDatas.get(position).msgId, msgId)) {
            return position;
        }
        // The scan returns the first matching row and needs a non-null msgId, so a null msgId that
        // misses the fast path gives -1.
        for (int i = 0; i < mDatas.size(); i++) {
            if (msgId != null && msgId.equals(mDatas.get(i).msgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The clip's download is over: the message stops pulsing and its current row is rebound.
     * Returns that row, or -1 once the list no longer holds it.
     */
    protected int downloadEnded(Message message) {
        // The flag is cleared on the object even when the list no longer holds it.
        message.isDown = false;
        // indexOf finds the row with Message.equals, so a different object that compares equal is
        // also found.
        int index = mDatas.indexOf(message);
        if (index != -1) {
            notifyItemChanged(index);
        }
        return index;
    }

    /** Whole local days since the epoch, so a day changes at local midnight. */
    protected static int localDay(long millis) {
        // The zone offset is added before dividing, so days change at local midnight, and
        // getOffset(millis) includes daylight time at that instant. At offset +8h, millis
        // 57,600,000 (16:00 UTC) gives 86,400,000 / 86,400,000 = day 1, while UTC alone would
        // still give day 0.
        return (int) ((millis + TimeZone.getDefault().getOffset(millis)) / (24 * 60 * 60 * 1000L));
    }

    /** Marks the clip's row as playing or not and rebinds it, while the list still holds it. */
    protected void setPlaying(String msgId, int position, boolean playing) {
        int index = getPlayingPosition(msgId, position);
        if (index != -1) {
            // Only the found message changes, so to stop one clip while starting another, the
            // caller makes one call for each clip.
            mDatas.get(index).isPlaying = playing;
            notifyItemChanged(index);
        }
    }
}
