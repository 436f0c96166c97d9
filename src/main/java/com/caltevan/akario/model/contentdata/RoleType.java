package com.caltevan.akario.model.contentdata;

/**
 * Role of a roster user within the company.
 */
public enum RoleType {
    Admin,
    Member
}
