/*
 * Chat message bean read and written by Gson. Every field carries @Expose and a @SerializedName
 * equal to its own name, so a Gson built to honour @Expose still maps each field to the JSON key
 * of the same name. It mixes payload data (type, text, id, time, media links) with local UI state
 * flags and local file paths for images and voice.
 */
package com.belvivo.im.imui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    @Expose
    @SerializedName("link")
    public String link;

    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Gson uses the implicit no-arg constructor, so a key absent from the JSON leaves messageType
     * as "" and isPreview and isPlaying as false.
     */
    @Expose
    @SerializedName("messageType")
    public String messageType = "";

    @Expose
    @SerializedName("sendtype")
    public int sendtype;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("imagePath")
    public String imagePath;

    @Expose
    @SerializedName("isLeft")
    public boolean isLeft;

    @Expose
    @SerializedName("isLoading")
    public boolean isLoading;

    @Expose
    @SerializedName("isPreview")
    public boolean isPreview = false;

    @Expose
    @SerializedName("isPlaying")
    public boolean isPlaying = false;

    @Expose
    @SerializedName("isDown")
    public boolean isDown;

    @Expose
    @SerializedName("imageWidth")
    public int imageWidth;

    @Expose
    @SerializedName("imageHeight")
    public int imageHeight;

    @Expose
    @SerializedName("voiceName")
    public String voiceName;

    @Expose
    @SerializedName("voicePath")
    public String voicePath;

    @Expose
    @SerializedName("voiceInterval")
    public int voiceInterval;

    @Expose
    @SerializedName("isImageReady")
    public boolean isImageReady;

    @Expose
    @SerializedName("isImageUploaded")
    public boolean isImageUploaded;
    @Expose
    @SerializedName("isImageDownloadException")
    public boolean isImageDownloadException;
    @Expose
    @SerializedName("msgId")
    public String msgId;
    @Expose
    @SerializedName("time")
    public long time;
    @Expose
    @SerializedName("hasSensitive")
    public boolean hasSensitive;

}
