/*
 * Holds open_id, nicknae, an int sex and avatarUrl, each with a plain getter and setter. No value
 * is validated or derived.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * The WeChat account linked to the user.
 */
public class WechatUserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String open_id;
    private String nicknae;
    /**
     * sex is an int that stays 0 until set; its codes are not defined in this class.
     */
    private int sex;
    private String avatarUrl;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getNicknae() {
        return nicknae;
    }

    public void setNicknae(String nicknae) {
        this.nicknae = nicknae;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
