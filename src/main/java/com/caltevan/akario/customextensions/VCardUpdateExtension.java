/*
 * Builds an XMPP `x` element in the vcard-temp:x:update namespace whose `photo` child holds the
 * SHA-1 hash of the avatar bytes given to the constructor, for attaching to outgoing stanzas.
 */
package com.caltevan.akario.customextensions;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.utils.CryptoUtils;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.ElementWrapper;

public class VCardUpdateExtension extends ElementWrapper {

    public static final String NAME = "x";

    public static final String NAMESPACE = "vcard-temp:x:update";
    private String avatarHash = "sha1-hash-of-image";
    public VCardUpdateExtension(byte[] avatarArray)
    {
        super(new DefaultElement(getElementName(), null, getNamespace()));
        try {
            // If hashing throws, the error is logged, no photo child is added and avatarHash keeps
            // its initial value.
            avatarHash = CryptoUtils.hash(avatarArray, "SHA-1");
            this.addChild(new DefaultElement("photo", avatarHash, null));
        }catch (Exception e)
        {
            XMPPServiceController.printStackTrace(e);
        }
    }

    public static String getElementName() {
        return NAME;
    }

    public static String getNamespace() {
        return NAMESPACE;
    }
}
