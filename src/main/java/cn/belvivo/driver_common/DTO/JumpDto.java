package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * A page to open from H5: its url and the JSON of its extra parameters.
 */
public class JumpDto implements Serializable {

    private String url;
    private String info;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
