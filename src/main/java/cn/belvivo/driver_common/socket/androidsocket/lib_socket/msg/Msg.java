package cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One frame of the push socket: its id (unique, given at construction; a reply carries the id of
 * the frame it answers), command, content, content length, timestamp, whether the server must
 * confirm it, and when it was sent. Parcelable, to pass between the app and SocketService.
 */
public class Msg implements Parcelable {

    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    private long id;
    private short cmd;
    private String content;
    private long length;
    private long timeStamp;
    private long sendedTime;
    private boolean needConfirm;

    public Msg() {
        id = sNextId.incrementAndGet();
    }

    protected Msg(Parcel in) {
        id = in.readLong();
        cmd = (short) in.readInt();
        content = in.readString();
        length = in.readLong();
        timeStamp = in.readLong();
        sendedTime = in.readLong();
        needConfirm = in.readByte() != 0;
    }

    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel in) {
            return new Msg(in);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(cmd);
        dest.writeString(content);
        dest.writeLong(length);
        dest.writeLong(timeStamp);
        dest.writeLong(sendedTime);
        dest.writeByte((byte) (needConfirm ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public short getCmd() {
        return cmd;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getSendedTime() {
        return sendedTime;
    }

    public void setSendedTime(long sendedTime) {
        this.sendedTime = sendedTime;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    /** Gives the frame a new unique id, to send it again as a new frame. */
    public void refreshId() {
        id = sNextId.incrementAndGet();
    }

    @Override
    public String toString() {
        return "Msg{id=" + id + ", cmd=" + cmd + ", needConfirm=" + needConfirm + ", length=" + length
                + ", timeStamp=" + timeStamp + ", content=" + content + "}";
    }
}
