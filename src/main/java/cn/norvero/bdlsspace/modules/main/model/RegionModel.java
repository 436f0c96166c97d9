package cn.norvero.bdlsspace.modules.main.model;

import java.io.Serializable;

/**
 * A region (country, province, city or district) and the number of communities in it.
 */
public class RegionModel implements Serializable {

    private int id;
    private String name;
    private int count;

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

    public void setCount(int count) {
        this.count = count;
    }
}
