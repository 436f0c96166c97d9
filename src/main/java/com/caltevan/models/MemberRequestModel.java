package com.caltevan.models;

import com.caltevan.akario.model.contentdata.BuddyRequestType;

/**
 * A buddy request with the member it concerns. The request type is kept as the member's status
 * text, so a list saved as JSON reads back through MemberParser.parseBuddyRequests.
 */
public class MemberRequestModel extends MemberModel {
    private static final long serialVersionUID = 1L;

    private int ask_user_id;
    private String message;
    private String creation_date;

    /**
     * Null until a type is set.
     */
    public BuddyRequestType getRequestType() {
        String status = getStatus();
        return status == null ? null : BuddyRequestType.getBuddyRequestType(status);
    }

    public void setRequestType(BuddyRequestType requestType) {
        setStatus(requestType != null ? requestType.name() : null);
    }

    /**
     * Takes the member's id, profile, building and company; the request type stays as it is.
     */
    public void setMember(MemberModel member) {
        setId(member.getId());
        setProfile(member.getProfile());
        setBuilding(member.getBuilding());
        setCompany(member.getCompany());
    }

    /**
     * The user who sent the request.
     */
    public int getAsk_user_id() {
        return ask_user_id;
    }

    public void setAsk_user_id(int ask_user_id) {
        this.ask_user_id = ask_user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }
}
