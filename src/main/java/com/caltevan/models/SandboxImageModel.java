package com.caltevan.models;

/**
 * One of the preset avatar and cover pictures the server offers.
 */
public class SandboxImageModel extends AttachmentModel {
}
