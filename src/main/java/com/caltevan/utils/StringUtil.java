/*
 * Static text helpers for XMPP chat code: blank checks that also count the word "null" as empty,
 * number and date formatting, sorting XMPP addresses by domain into conference, guest-chat and
 * customer-service kinds, display-name lookup, and a few input validators. The JID and BareJID
 * checks defer to the string versions through toString or getDomain, and isConferenceJid includes
 * the guest-chat and customer-service tests. The date helpers reuse shared static SimpleDateFormat
 * objects rather than building new ones per call.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;

public class StringUtil {

    /**
     * The quoted 'Z' is literal text, which is why formatXMPPTime sets this formatter to UTC
     * before each use.
     */
    private static SimpleDateFormat XMPPDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    private static SimpleDateFormat birthdayReadFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH);
    private static SimpleDateFormat birthdayWriteFormat= new SimpleDateFormat("MM/dd",Locale.ENGLISH);
    private static SimpleDateFormat chatTimeFormatDate = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    /**
     * Pattern letter k counts hours 1 to 24, so a time just after midnight prints as 24:05.
     */
    private static SimpleDateFormat chatTimeWithNoDate = new SimpleDateFormat("kk:mm", Locale.ENGLISH);
    /**
     * No locale is passed, so this formatter follows the device default locale.
     */
    private static SimpleDateFormat feedsDateFormat = new SimpleDateFormat("MM/dd/yyyy");

    public static boolean isEmpty(String str) {
        // Unlike isNull, only null or zero length count as empty here; " " and "null" are not
        // empty.
        return TextUtils.isEmpty(str);
    }

    public static String captureName(String name) {
        // Needs at least one character: an empty name makes substring(0, 1) throw.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }

    public static String get32UUID() {
        return get36UUID().replaceAll("-", "");
    }

    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // Keeps as many decimals as the input shows, up to two; indexOf > 0 means text starting
        // with the dot gets the whole-number pattern.
        if (text.indexOf(".") > 0) {
            // Digits after the dot: for "1234.5" this is 6 - 4 - 1 = 1, so the one-decimal pattern
            // gives "1,234.5".
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0.");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.0");
            } else {
                df = new DecimalFormat("###,##0.00");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // Text that fails to parse leaves number at 0, so "abc" formats as "0".
            number = Double.parseDouble(text);
        } catch (Exception e) {
        }

        return df.format(number);
    }

    public static boolean checkSameString(String s1, String s2) {
        boolean flag = false;

        if (s1 == null) {
            if (s2 == null) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            if (s2 == null) {
                flag = false;
            } else {
                flag = s1.equals(s2);
            }
        }

        return flag;
    }

    /**
     * 取出BareJID的String
     *
     * @param bareJID bareJID
     * @return bareJID.toString
     */
    public static String getBareJIDString(BareJID bareJID) {
        // Also returns "" when the JID's text is blank or "null", since isNull checks its string
        // form.
        if (isNull(bareJID)) return "";
        else return bareJID.toString();
    }

    /**
     * 取出JID的String
     *
     * @param jid jid
     * @return jid.toString
     */
    public static String getJIDString(JID jid) {
        if (isNull(jid)) return "";
        else return jid.toString();
    }


    /**
     * 判断string 是否为空
     *
     * @param str str
     * @return true ,null ; false ,not null
     */
    public static boolean isNull(String str) {
        // Example: null, "  " and "NULL" all count as null, while "null1" does not.
        return str == null || str.trim().isEmpty() || str.equalsIgnoreCase("null");
    }

    public static boolean isNull(Integer i) {
        // Zero and negative values count as null, so notNull(0) is false.
        return i == null || i <= 0;
    }


    public static Integer convertStringToInt(String s) {
        Integer i = 0;
        try {
            // On any parse failure, including null input, the result stays 0, the same as parsing
            // "0".
            i = Integer.parseInt(s);
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        return i;
    }

    public static String convertIntToString(Integer i) {
        return i == null ? "" : i.toString();
    }

    public static String convertIntToString(int i) {
        return String.valueOf(i);
    }

    /**
     * 判断bareJID 是否为空
     *
     * @param bareJID bareJID
     * @return true,null; false , not null
     */
    public static boolean isNull(BareJID bareJID) {
        if (bareJID == null) return true;
        else return isNull(bareJID.toString());
    }

    /**
     * 判断JID 是否为空
     *
     * @param jid jid
     * @return true,null; false , not null
     */
    public static boolean isNull(JID jid) {
        if (jid == null) return true;
        else return isNull(jid.toString());
    }

    public static boolean notNull(String str) {
        return !isNull(str);
    }

    public static boolean notNull(Integer i) {
        return !isNull(i);
    }

    public static boolean notNull(BareJID bareJID) {
        return !isNull(bareJID);
    }

    public static boolean notNull(JID jid) {
        return !isNull(jid);
    }

    /**
     * 判断字符串是否正确
     * 判断目标是否包含搜索字符串，或者目标中的任何一个单词是否以搜索字符串开头
     *
     * @param searchedString
     * @param comparableString
     */
    public static boolean isValidString(String searchedString, String comparableString) {
        // A blank search or "*" matches everything; otherwise both sides are lowercased and
        // matched by substring or by a word prefix.
        if (isNull(searchedString) || searchedString.equals("*")) return true;
        if (isNull(comparableString)) return false;
        searchedString = searchedString.toLowerCase(Locale.CHINESE);
        comparableString = comparableString.toLowerCase(Locale.CHINESE);
        // Example: "Jo" against "Mary Jones" becomes "jo" in "mary jones" and matches here.
        if (comparableString.contains(searchedString)) return true;
        String[] splitString = comparableString.split(" ");
        for (String aSplitString : splitString) {
            if (aSplitString.startsWith(searchedString)) {
                return true;
            }
        }
        return false;
    }

    public static int stringToInt(String str) {
        int tmp = 0;
        // Unlike convertStringToInt, blank or "null" text returns 0 here without a logged stack
        // trace.
        if (isNull(str)) return tmp;

        try {
            tmp = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            XMPPServiceController.printStackTrace(e);
        }

        return tmp;
    }

    public static String getUserName(String jidStr) {
        String finalName = "";
        if (!isNull(jidStr)) {
            JID jid = JID.jidInstance(jidStr);
            // In a conference JID the resource part holds the name; otherwise the localpart is
            // used, or the whole string when there is none.
            if (StringUtil.isConferenceJid(jid)) {
                finalName = jid.getResource();
            } else {
                String temp = jid.getLocalpart();
                if (StringUtil.notNull(temp)) {
                    finalName = temp;
                } else {
                    finalName = jidStr;
                }
            }
            // A conference JID without a resource falls back to its localpart here.
            if (StringUtil.isNull(finalName)) finalName = jid.getLocalpart();
            // Example: a JID that is only the server domain has no localpart, so finalName becomes
            // that domain text, matches getDomainString here and turns into the admin name. Any
            // conference, guest-chat or customer-service JID also ends with the admin name,
            // replacing the name picked above.
            if (finalName.equalsIgnoreCase(XMPPServiceController.getDomainString())) {
                finalName = getAdminName(CurrentSession.getService());
            } else if (isConferenceJid(jid)) {
                finalName = getAdminName(CurrentSession.getService());
            }
        }
        return finalName;
    }

    public static String getAdminName(Context context) {
        // Returns "" when no context or resources are available, which covers getUserName passing
        // a null session service.
        if (context == null) return "";
        Resources resources = context.getResources();
        if (resources == null) return "";
        return resources.getString(R.string.admin_name);
    }

    public static String getSecurityName(Context context) {
        if (context == null) return "";
        Resources resources = context.getResources();
        if (resources == null) return "";
        return resources.getString(R.string.str_security);
    }

    public static String formatBirthdayWithoutYear(String date) {
        String formatString = "";
        if (TextUtils.isEmpty(date)) {
            return formatString;
        }
        try {
            // Example: "1990/05/17" becomes "05/17"; text that fails to parse is logged and gives
            // "".
            formatString = birthdayWriteFormat.format(birthdayReadFormat.parse(date));
        } catch (ParseException e) {
            Log.e("test", "date exception = "+e.toString());
        }
        return formatString;
    }

    public static String formatXMPPTime(long time) {
        XMPPDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // DateFormat.format accepts a Number as epoch milliseconds, so the long is boxed and
        // formatted directly.
        return XMPPDateFormat.format(time);
    }

    public static String formatTime(long chat_time) {
        if (chat_time == 0) return "";
        try {
            // Values above one and a half times the current clock are rejected as empty; a
            // microsecond timestamp, about a thousand times the millisecond clock, falls there.
            if (chat_time > (System.currentTimeMillis() * 1.5d)) return "";
            return chatTimeWithNoDate.format(new Date(chat_time));
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
            return "";
        }
    }

    public static String formatDate(long chat_time) {
        // Compares calendar days as yyyy/MM/dd text in the device time zone; the same day gives
        // the fixed word "Today", and other days give MM/dd/yyyy.
        if (chatTimeFormatDate.format(new Date(chat_time)).equals(chatTimeFormatDate.format(new Date()))) {
            return "Today";
        }
        return getFormatDate(chat_time);
    }

    private static String getFormatDate(long l) {
        return feedsDateFormat.format(new Date(l));
    }

    public static boolean checkSameDay(long time1, long time2) {
        // Two times match when their yyyy/MM/dd text matches, so 23:59 and 00:01 on the next day
        // are different days.
        String timeN1 = chatTimeFormatDate.format(new Date(time1));
        String timeN2 = chatTimeFormatDate.format(new Date(time2));
        return timeN1.equals(timeN2);
    }

    public static String replace(String message, int start, String withString) throws Throwable {
        // start is 1-based: the character at index start - 1 is replaced. Example: "abc" with
        // start 2 and "X" gives "aXc"; start 0 makes substring throw.
        String top = message.substring(0, start - 1);
        String bottom = message.substring(start, message.length());
        return top + withString + bottom;

    }

    /**
     * jid is conference or not
     *
     * @param bareJID ：jid
     * @return true ：is conference jid
     * false : user Jid
     */
    public static boolean isConferenceJid(BareJID bareJID) {
        if (bareJID == null) return false;
        String domainStr = bareJID.getDomain();
        if (isNull(domainStr)) return false;
        // Substring test on the domain, so "conference." anywhere in it counts; guest-chat and
        // customer-service domains are treated as conferences too.
        return domainStr.contains("conference.") || isGuestChat(bareJID) || isCustomService(bareJID);
    }

    public static boolean isCustomService(BareJID bareJID) {
        if (bareJID == null) return false;
        String domainStr = bareJID.getDomain();
        if (isNull(domainStr)) return false;
        return domainStr.contains("customerservice.");
    }


    public static boolean isGuestChat(BareJID bareJID) {
        if (bareJID == null) return false;
        String domainStr = bareJID.getDomain();
        if (isNull(domainStr)) return false;
        return domainStr.contains("guestchat.");
    }

    public static boolean isGuestChat(JID jid) {
        if (jid == null) return false;
        return isGuestChat(jid.getBareJid());
    }

    /**
     * jid is conference or not
     *
     * @param jid ：jid
     * @return true ：is conference jid
     * false : user Jid
     */
    public static boolean isConferenceJid(JID jid) {
        if (jid == null) return false;
        return isConferenceJid(jid.getBareJid());
    }

    /**
     * check the message length must be shorter than 140
     * <p/>
     *
     * @param str ：message text
     * @return true ：Sorry, the status is too long.
     * false : ok
     */
    public static boolean checkMessage(String str) {
        // Length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
        // twice; null input throws.
        return str.length() > 140;
    }

    /**
     * convert the encoding of string
     *
     * @param src
     * @return UTF-8
     */
    public static String getUTF8String(String src) {
        if (TextUtils.isEmpty(src)) {
            src = "";
        } else {
            try {
                // Turns each character back into one Latin-1 byte and decodes those bytes as
                // UTF-8, which restores UTF-8 text that had been read as Latin-1; characters
                // outside Latin-1 become '?' first.
                src = new String(src.getBytes("iso-8859-1"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return src;
    }


    /**
     * check string contains numbers only.
     *
     * @param numberstring
     */
    public static boolean containsNumbersOnly(String numberstring) {
        if (TextUtils.isEmpty(numberstring))
            return false;
        return numberstring.matches("[0-9]+");
    }

    /**
     * Check identity.
     * @param identity
     */
    public static boolean isValidIddentity(String identity) {
        if (TextUtils.isEmpty(identity)) return false;
        // Accepts two forms. The first has 18 characters: a nonzero digit and five digits, a
        // four-digit year starting 18, 19, 2 or 3, month, day, three digits, and a final digit or
        // X. The second has 15 digits, with a two-digit year and no final check character.
        String IDENTITY_PATTERN =
                "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                        "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        return identity.matches(IDENTITY_PATTERN);
    }

    /**
     * check string is 'email' pattern.
     *
     * @param strEmail
     */
    public static boolean isEmail(String strEmail) {
        if (TextUtils.isEmpty(strEmail)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(strEmail).matches();
    }


    /**
     * float format
     *
     * @param f
     */
    public static String getTwoDecimalPositionFormattedString(float f) {
        // Uses the currency format of Locale.CHINA, so the value is rounded to two decimals and
        // prefixed with that locale's currency symbol.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
        return format.format(f);
    }

    /**
     * remove service name(@customer).
     *
     * @param src
     */
    public static String replaceServiceCustomer(String src) {
        return src.replace("@customer", "");
    }

    /**
     * check whether contains '@customer'.
     *
     * @param substring
     */
    public static boolean isContainCustomer(String substring) {
        return substring.contains("@customer");
    }

    /**
     * remove '@group'.
     *
     * @param substring
     */
    public static String replaceServiceGroup(String substring) {
        return substring.replace("@group", "");
    }

    public static String filterGroupName(List<MemberModel> chatMembers) {
        int count = 0;
        StringBuilder groupName = new StringBuilder();
        // At most the first three member names are joined with commas, and "..." is added only
        // when more than three exist. Example: five members A to E give "A,B,C...", two give
        // "A,B", and none give "".
        if (chatMembers.size() >= 3) {
            count = 3;
        } else {
            count = chatMembers.size();
        }
        for (int i = 0; i < count; i++) {
            groupName.append(chatMembers.get(i).getProfile().getName());
            if (i + 1 < count) {
                groupName.append(",");
            }
        }
        if (chatMembers.size() > 3) {
            groupName.append("...");
        }
        return groupName.toString();
    }

    public static boolean isContainGroup(String substring) {
        return substring.contains("@group");
    }
}
