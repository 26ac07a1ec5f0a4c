package cn.belvivo.embedment.DTO;

import java.io.Serializable;

/**
 * A spooled events file: its name, upload id, its own key (psd) and that key sealed with the collector's public key, when it was made, its upload state and slice count/index.
 */
public class FileDTO implements Serializable {

    private String filename;
    private String UID;
    private String psd;
    private String key;
    private long time;
    private int state;
    private int count;
    private int index;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
