package com.belvivo.im.imui.bean.response;

/**
 * An uploaded voice message: its file on the voice server.
 */
public class VoicePath {

    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
