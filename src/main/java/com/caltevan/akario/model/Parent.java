package com.caltevan.akario.model;

/**
 * Something a chat belongs to, such as the company or group that holds a group chat.
 */
public interface Parent {
}
