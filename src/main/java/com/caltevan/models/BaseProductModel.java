package com.caltevan.models;

import java.io.Serializable;

/**
 * What can be bought in a building: a room product or a member card. memberCard tells which.
 */
public class BaseProductModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private boolean memberCard;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isMemberCard() {
        return memberCard;
    }

    public void setMemberCard(boolean memberCard) {
        this.memberCard = memberCard;
    }
}
