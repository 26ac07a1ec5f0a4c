/*
 * A text share body whose summary is its content.
 */
package com.belvivo.cccx_sharesdk.sharedbody;

import com.belvivo.cccx_sharesdk.FlavourName;

/**
 * 文本数据格式
 */
public class MessageBody extends SharedBody {

    private final String mContent;

    public MessageBody(FlavourName flavourName, String content) {
        super(flavourName, 1);
        mContent = content;
    }

    @Override
    public String getSummary() {
        return getContent();
    }

    public String getContent() {
        // Gives "" for null content, so getSummary never returns null for this body.
        return mContent == null ? "" : mContent;
    }
}
