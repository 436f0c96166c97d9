/*
 * Null-tolerant helpers over jaxmpp XML elements that read a named child's text or an attribute,
 * parse the jid attribute into a JID, and append children or attributes. A null element, or a name
 * that StringUtil.isNull flags, makes readers return null and writers skip the change. The name,
 * avatar and affiliation getters are fixed-name shortcuts onto getFieldValue.
 */
package com.caltevan.utils.xml;

import android.support.annotation.Nullable;

import com.caltevan.utils.StringUtil;

import java.util.List;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class ElementUtils {

    @Nullable
    public static String getNameField(@Nullable Element element) throws XMLException {
        return getFieldValue(element, "name");
    }

    @Nullable
    public static String getAvatarField(@Nullable Element element) throws XMLException {
        return getFieldValue(element, "avatar");
    }

    @Nullable
    public static String getAffiliationField(@Nullable Element element) throws XMLException {
        return getFieldValue(element, "affiliation");
    }

    @Nullable
    public static String getFieldValue(@Nullable Element element, @Nullable String field) throws XMLException {
        String result = null;
        if (element != null && !StringUtil.isNull(field)) {
            List<Element> list = element.getChildren(field);
            for (Element e : list) {
                result = e.getValue();
                break;
            }
        }
        return result;
    }



    @Nullable
    public static JID getJidAttribute(@Nullable Element element) throws XMLException {
        JID jid = null;
        String j = getAttributeValue(element, "jid");
        if (StringUtil.notNull(j)) {
            jid = JID.jidInstance(j);
        }
        return jid;
    }

    @Nullable
    public static Element addField(@Nullable Element element,
                                   @Nullable String name,
                                   @Nullable String value) throws XMLException {
        // Same as the four-argument form, with a null namespace.
        return addField(element,name,null,value);
    }

    @Nullable
    public static Element addField(@Nullable Element element,
                                   @Nullable String name,
                                   @Nullable String xmlns,
                                   @Nullable String value) throws XMLException {
        Element e = null;
        if (element != null && !StringUtil.isNull(name)) {
            e = new DefaultElement(name,value,xmlns);
            element.addChild(e);
        }
        return e;
    }



    @Nullable
    public static Element addAttribute(@Nullable Element element,
                                       @Nullable String name,
                                       @Nullable String value) throws XMLException {
        if (element !=null) {
            if (StringUtil.isNull(name)) {
                return null;
            } else if (StringUtil.isNull(value)) {
                return null;
            } else {
                element.setAttribute(name, value);
            }
        }
        return element;
    }

    @Nullable
    public static Element addAttribute(@Nullable Element element,
                                       @Nullable String name,
                                       @Nullable Object value) throws XMLException {
        if (element !=null) {
            if (StringUtil.isNull(name)) {
                return null;
            } else if (value == null) {
                return null;
            } else {
                element.setAttribute(name, value.toString());
            }
        }
        return element;
    }

    @Nullable
    public static String getAttributeValue(@Nullable Element element,
                                           @Nullable String nameAttribute) throws XMLException {
        String value = null;
        if (element !=null && !StringUtil.isNull(nameAttribute)) {
            value = element.getAttribute(nameAttribute);
        }
        return value;
    }

}
