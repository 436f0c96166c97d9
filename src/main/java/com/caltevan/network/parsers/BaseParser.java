/*
 * Holds the JSON key names shared by the response parsers and has no methods; subclasses such as
 * the attachment, banner, chat group and company parsers read these constants unqualified through
 * inheritance.
 */
package com.caltevan.network.parsers;

public class BaseParser {
    /**
     * Each value is the literal key looked up in server JSON, so editing one changes what every
     * subclass reading it extracts.
     */
    public static final String PARAM_JID = "jid";
    public static final String PARAM_TITLE = "title";

    public static final String TRADE_ID = "trade_id";
    public static final String PAY_CHANNEL = "pay_channel";
    public static final String PROFILE = "profile";
    public static final String END_DATE = "end_date";
    public static final String START_DATE = "start_date";
    public static final String RENT_TYPE= "rent_type";
    public static final String PRICE= "price";
    public static final String HOT = "hot";
    public static final String ROOMNAME = "room_name";
    public static final String ROOMTYPE = "room_type";

    /**
     * ID is read by the attachment, banner, chat group and company parsers, and NAME by the chat
     * group and company parsers; STATUS supplies both the invitation status and the nested
     * verify-record status in CompanyParser.
     */
    public static final String ID = "id";
    public static final String NAME= "name";
    public static final String CAPITAL ="capital";
    public static final String DESCRIPTION ="description";
    public static final String ADDRESS = "address";
    public static final String PHONE = "phone";
    public static final String EMAIL ="email";
    public static final String COMPANY_ID = "company_id";
    /**
     * A subclass that declares its own static field with the same name, as AppParser does for DATE
     * and URL, hides this one inside that class; the shown redeclarations use identical values.
     */
    public static final String DATE = "date";
    public static final String CHANGE_AMOUNT = "change_amount";
    public static final String FROM = "from";
    public static final String USERNAME = "username";
    public static final String STATUS = "status";
    public static final String KEY = "key";
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String MESSAGE = "message";
    public static final String CODE = "code";
    public static final String BALANCE = "balance";
    public static final String FAST_LINK = "fast_link";
    public static final String USER_ID = "user_id";

    public static final String MIN_PRICE = "min_price";
    public static final String MIN_VALID_PERIOD = "min_valid_period";
    public static final String VALID_PERIOD = "valid_period";
    public static final String SOURCE = "source";

    /**
     * ATTACHMENT_TYPE, CONTENT and PREVIEW, together with FILENAME and SIZE below, are the fields
     * AttachmentParser copies; CONTENT is also read by BannerParser.
     */
    public static final String ATTACHMENT = "attachment";
    public static final String ATTACHMENT_TYPE = "attachment_type";
    public static final String USER_ROLE = "user_role";
    public static final String CONTENT = "content";
    public static final String PREVIEW = "preview";

    public static final String CREATION_DATE = "creation_date";
    public static final String MODIFICATION_DATE = "modification_date";
    public static final String FILENAME = "filename";
    public static final String SIZE = "size";
    public static final String CARD_NAME = "card_name";
    public static final String CARD_IMAGE = "card_image";
    public static final String BUILDING_NAME = "building_name";
    public static final String FLOOR = "floor";
    public static final String LONGTITUDE = "longitude";
    public static final String LAITITUDE = "latitude";
    public static final String KEY_BAIDU = "key_baidu";
    public static final String ORDER_URL = "order_url";
    public static final String ORDER = "order";
    public static final String CITY = "city";
    public static final String SPECIFICATION_NAME = "specification_name";
    public static final String PAYMENT_DATE = "payment_date";
    public static final String ITEM = "item";
    public static final String GENDER = "gender";
    public static final String JOB_TITLE = "job_title";
    public static final String COMPANY = "company";
    public static final String MIN_UNIT_PRICE= "min_unit_price";
    public static final String SPECIFICATION = "specification";
    public static final String MAIN = "main";
    /**
     * GID is read as a long group id in ChatGroupParser, while COMPANY and BUILDING are read as
     * nested objects that are handed to other parsers.
     */
    public static final String GID = "gid";
    public static final String CARD = "card";
    public static final String INSTRUCTIONS = "instructions";
    public static final String BUILDING= "building";


}
