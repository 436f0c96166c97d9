package com.caltevan.akario.xmpp.custompackets;

/**
 * What is to be done with an item (an attachment) when the edited object is saved.
 */
public enum ItemActions {
    ADD,
    REMOVE,
    UPLOAD,
    UPLOAD_ERROR,
    BAN
}
