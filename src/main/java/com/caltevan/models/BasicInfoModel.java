package com.caltevan.models;

import java.io.Serializable;

/**
 * A named item of a list the user picks from, such as a hobby or an industry. info_id is the hobby
 * or industry itself, id the entry that links it to a profile or company.
 */
public class BasicInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int info_id;
    private String name;
    private boolean isChecked;

    public BasicInfoModel() {}

    public BasicInfoModel(int id, int info_id, String name) {
        this.id = id;
        this.info_id = info_id;
        this.name = name;
    }

    public BasicInfoModel(int id, int info_id, String name, boolean isChecked) {
        this(id, info_id, name);
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
