package cn.belvivo.driver_home.module.maintain;

import java.io.Serializable;

/**
 * One maintenance notice for the driver: its title, text and when it was published.
 */
public class MaintainItemBean implements Serializable {

    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
