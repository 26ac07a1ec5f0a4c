/*
 * A mutable bean for one share request. Each field is written only by its setter and returned
 * unchanged by its getter. No field is validated, so an unset field stays 0 or null.
 */
package cn.belvivo.driver_common.h5;

/**
 * What a page asks to share: type (1 WeChat, 2 Moments, 3 QQ, 4 Weibo, 5 SMS), title, text, link
 * and picture.
 */
public class DriverShareModel {

    /**
     * Holds one of the 1–5 codes listed above; any other int is stored as given.
     */
    private int type;
    private String title;
    private String content;
    private String link;
    private String imgUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
