/*
 * Plain mutable holder of a peer's name, phone and avatar reference; accessors store and return
 * values unchanged, and unset fields are null.
 */
package com.belvivo.im.imui.bean.response;

/**
 * A chat peer's name, phone and avatar.
 */
public class PhotoUrl {

    private String name;
    private String phone;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
