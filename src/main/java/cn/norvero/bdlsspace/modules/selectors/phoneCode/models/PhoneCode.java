/*
 * Holds a country's id, name and phone code, set and read through plain accessors.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.models;

import java.io.Serializable;

/**
 * A country's phone code, e.g. China +86.
 */
public class PhoneCode implements Serializable {

    private int id;
    private String name;
    /**
     * Kept as text, so no digit check or prefix form is enforced here.
     */
    private String code;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
