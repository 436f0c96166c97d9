/*
 * Pairs one invitation id with the company it invites to and the invitation's status, each with a
 * plain getter and setter.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * An invitation to join a company; status is the server's ("pending", "accepted"...).
 */
public class CompanyInvitationModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int invitation_id;
    private CompaniesModel company;
    /**
     * Free text; nothing here limits it to known values or changes it when the invitation is
     * answered.
     */
    private String status;

    public int getInvitation_id() {
        return invitation_id;
    }

    public void setInvitation_id(int invitation_id) {
        this.invitation_id = invitation_id;
    }

    public CompaniesModel getCompany() {
        return company;
    }

    public void setCompany(CompaniesModel company) {
        this.company = company;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
