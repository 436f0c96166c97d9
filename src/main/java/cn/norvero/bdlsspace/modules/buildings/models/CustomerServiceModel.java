package cn.norvero.bdlsspace.modules.buildings.models;

import java.io.Serializable;

/**
 * The customer service of a building: its name and the group chat it answers in.
 */
public class CustomerServiceModel implements Serializable {

    private String name;
    private int groupId;

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
