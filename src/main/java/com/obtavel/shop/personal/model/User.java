/*
 * Data holder for the signed-in account; it implements Serializable so it can be stored as a
 * whole. The getters for checkid and cipher are named getZolCheck and getZolCipher, and new_user
 * has a setter only.
 */
package com.obtavel.shop.personal.model;

import java.io.Serializable;

/**
 * The signed-in user, kept serialized in preferences by UserSession. checkid and cipher are the
 * values appended for the chat host.
 */
public class User implements Serializable {
    private String ssid;
    private long userid;
    private String username;
    private boolean new_user;
    private String checkid;
    private String cipher;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public String getZolCheck() {
        return checkid;
    }

    public void setCheckid(String checkid) {
        this.checkid = checkid;
    }

    public String getZolCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }
}
