package com.caltevan.akario.model.contentdata;

/**
 * How a client request reaches the server: over the XMPP connection or over HTTP.
 */
public enum RequestType {
    Xmpp,
    Http
}
