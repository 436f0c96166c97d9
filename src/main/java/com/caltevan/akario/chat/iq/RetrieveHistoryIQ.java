package com.caltevan.akario.chat.iq;

import com.caltevan.utils.StringUtil;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.IQ;

/**
 * Message archive query (XEP-0313, urn:xmpp:mam:0) for the history with one peer: a data form
 * with the peer, the time window and the company, and a result set (XEP-0059) with the page size
 * and the message ids to page after or before. The answers come as messages carrying the query id.
 */
public class RetrieveHistoryIQ extends IQ {

    public static final String XMLNS_MAM = "urn:xmpp:mam:0";
    private static final String XMLNS_DATA = "jabber:x:data";
    private static final String XMLNS_RSM = "http://jabber.org/protocol/rsm";

    /**
     * with, the ids and companyId are left out when empty; start and end when 0 or less, count
     * when 0 or less.
     */
    public RetrieveHistoryIQ(String with, long start, long end, String queryId, int count,
                             String after, String before, String companyId) throws XMLException {
        super(new DefaultElement("iq"));
        Element query = new DefaultElement("query", null, XMLNS_MAM);
        if (StringUtil.notNull(queryId)) {
            query.setAttribute("queryid", queryId);
        }

        Element form = new DefaultElement("x", null, XMLNS_DATA);
        form.setAttribute("type", "submit");
        Element formType = addField(form, "FORM_TYPE", XMLNS_MAM);
        formType.setAttribute("type", "hidden");
        if (StringUtil.notNull(with)) {
            addField(form, "with", with);
        }
        if (start > 0) {
            addField(form, "start", StringUtil.formatXMPPTime(start));
        }
        if (end > 0) {
            addField(form, "end", StringUtil.formatXMPPTime(end));
        }
        if (StringUtil.notNull(companyId)) {
            addField(form, "companyid", companyId);
        }
        query.addChild(form);

        Element set = new DefaultElement("set", null, XMLNS_RSM);
        if (count > 0) {
            set.addChild(new DefaultElement("max", String.valueOf(count), null));
        }
        if (StringUtil.notNull(after)) {
            set.addChild(new DefaultElement("after", after, null));
        }
        if (StringUtil.notNull(before)) {
            set.addChild(new DefaultElement("before", before, null));
        }
        query.addChild(set);

        addChild(query);
    }

    private static Element addField(Element form, String var, String value) throws XMLException {
        Element field = new DefaultElement("field");
        field.setAttribute("var", var);
        field.addChild(new DefaultElement("value", value, null));
        form.addChild(field);
        return field;
    }
}
