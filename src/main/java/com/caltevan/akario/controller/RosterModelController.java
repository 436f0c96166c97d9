/*
 * Holds static helpers that fill contact and chat views and keep contact models up to date.
 * setName and setDisplayName draw names from the current session's roster cache, and setAvatar
 * renews an overdue avatar URL's time stamp before the thumbnail loads. parseVcardJsonResult reads
 * a vCard JSON string, passes its nested "location" object to parseLocation, copies the fields
 * onto the given JIDObject and, for a RosterModel, saves it back with
 * CurrentSession.putRosterModel. The remaining helpers map presence resources, gender values and
 * sentinel bare JIDs to drawables, strings or flags, and getFirstLetter derives list section
 * headers.
 */
package com.caltevan.akario.controller;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.db.controller.OverdueDBController;
import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.akario.model.LocationModel;
import com.caltevan.akario.model.RegionModel;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.akario.model.contentdata.GenderType;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.ParserUtils;
import com.caltevan.utils.PingYinUtil;
import com.caltevan.utils.StringUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

@AnalystInstrumented
public class RosterModelController {
    /**
     * Header that getFirstLetter returns when a name's first letter parses as a non-negative
     * integer, so that all names starting with a digit share one section.
     */
    public static final String PARAM_NUMERIC_HEADER = "#";

    /**
     * Set the latest roster value into the JID object
     *
     * @return if the roster value is updated
     */
    public static boolean setName(Context context, JIDObject jidObject) {
        boolean isUpdated = false;
        if (jidObject != null) {
            // Looks up the cached roster entry for this JID in the current session; the display
            // name is copied and true returned only when an entry is found, so a null jidObject or
            // an unknown contact leaves the object untouched and gives false.
            JIDObject rosterModel = CurrentSession.getRosterModelByJidObject(context, jidObject, null);
            if (rosterModel != null) {
                String displayName = rosterModel.getDisplayName();
                jidObject.setName(displayName);
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    /**
     * True only when the roster model's chat name equals "pubsub." followed by the XMPP domain; a
     * null model or context gives false instead of throwing.
     */
    private static boolean isPubsubRoster(JIDObject rosterModel, Context context) {
        boolean result = false;
        if (rosterModel != null && context != null)
            result = rosterModel.getNameForChats(context).equals("pubsub." + XMPPServiceController.getDomainString());
        return result;
    }

    private static Handler handler = null;

    /**
     * Rebuilds the shared handler on every call, bound to the main looper of the running XMPP
     * service, and sets it to null while no service is available.
     */
    private static Handler getHandler() {
        Context context = XMPPServiceController.getService();
        if (context == null)
            handler = null;
        else
            handler = new Handler(context.getMainLooper());
        return handler;
    }

    public static void setAvatar(Context context, JIDObject jidObject, ImageView iv_user) {
        if (jidObject != null) {
            String mediumAvatarUrl = jidObject.getMediumAvatarUrl();
            // checkOverdueUrl can only change the object's avatar time stamp, so it must run
            // before the URL is read for the thumbnail.
            checkOverdueUrl(context, jidObject, mediumAvatarUrl);
            // An overdue URL has just had its time stamp renewed, so the URL is read again.
            ImageController.setImageThumbnail(context, iv_user, jidObject.getMediumAvatarUrl(), getDefaultUserIconResId());
        }
    }

    public static void checkOverdueUrl(Context context, JIDObject jidObject, String url) {
        // A null or empty URL is never checked, so jidObject may be null only in that case; an
        // overdue URL sets the time stamp to the current time.
        if (!StringUtil.isNull(url)) {
            boolean isOverdue = OverdueDBController.checkUrlIsOverDue(context, url);
            if (isOverdue) {
                jidObject.setGetAvatarTimeStamp(System.currentTimeMillis());
            }
        }
    }

    public static String getObserverString(List<? extends JIDObject> observers) {
        // Joins the observers' names with " , " between them and none after the last, so names A,
        // B and C give "A , B , C"; a null or empty list gives "".
        String nameString = "";
        if (observers == null)
            return nameString;
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (JIDObject user : observers) {
            // The index is compared with size - 1 so the separator is left off after the final
            // name.
            if (i < observers.size() - 1)
                stringBuffer.append(user.getName() + " , ");
            else
                stringBuffer.append(user.getName());
            i++;
        }
        nameString = stringBuffer.toString();
        return nameString;
    }

    public static int getDefaultUserIconResId() {
        return R.drawable.ic_user_icon_default;
    }

    public static void setDisplayName(JIDObject jidObject, TextView tv_user_name) {
        if (tv_user_name != null && jidObject != null) {
            String displayName = jidObject.getName();
            // Falls back in order: the object's own name, then the session's cached roster display
            // name, then the bare username.
            if (StringUtil.notNull(displayName)) {
                tv_user_name.setText(displayName);
            } else {
                String cacheDisplayName = CurrentSessionController.getRosterDisplayNameByJid(jidObject, tv_user_name.getContext());
                if (StringUtil.notNull(cacheDisplayName)) {
                    tv_user_name.setText(cacheDisplayName);
                } else
                    tv_user_name.setText(jidObject.getUsername());
            }
        }
    }

    public static String getUserRegion(RosterModel rosterModel) {
        // Builds the region text from the work address in country, province, locality, district
        // order; a null model gives null rather than an empty string.
        return rosterModel == null ? null : new LocationModel(rosterModel.getWorkAddressCtry(), rosterModel.getWorkAddressProvince(), rosterModel.getWorkAddressLocality(), rosterModel.getWorkAddressDistrict()).toString();
    }

    public static void setGenderText(TextView tv, GenderType genderType) {
        if (tv != null) {
            tv.setText(getGenderStringId(genderType));
        }
    }

    public static int getGenderStringId(GenderType genderType) {
        // The "other" string is the default, so a null gender or any value besides Female and Male
        // shows as other.
        int genderStringId = R.string.str_other;
        if (genderType != null) {
            switch (genderType) {
                case Female:
                    genderStringId = R.string.str_female;
                    break;

                case Male:
                    genderStringId = R.string.str_male;
                    break;

                default:
                    // DO NOTHING
                    break;
            }
        }
        return genderStringId;
    }

    public static boolean isDisplayNameLoaded(RosterModel rosterModel) {
        // True only when both username and display name are non-empty and exactly equal; a missing
        // value on either side gives false.
        boolean isDisplayNameLoaded = false;
        if (rosterModel != null) {
            String username = rosterModel.getUsername();
            if (!StringUtil.isNull(username)) {
                String nameForChats = rosterModel.getDisplayName();
                if (!StringUtil.isNull(nameForChats)) {
                    isDisplayNameLoaded = username.equals(nameForChats);
                }
            }
        }
        return isDisplayNameLoaded;
    }

    public static boolean parseVcardJsonResult(Context context, String vcard, JIDObject jidObject) {
        boolean runUpdate = false;
        // Returns false without changes when the vCard is empty or not valid JSON, and each
        // optional field that is absent or of the wrong type stays null, or 0 for id.
        if (StringUtil.isNull(vcard)) {
            return runUpdate;
        }
        JSONObject raw = null;
        JSONObject address = null;
        String userid = null;
        String gender = null;
        String name = null;
        String email = null;
        String mobile = null;
        String whatsup = null;
        String aboutme = null;
        String hobbies = null;
        String skills = null;
        int id = 0;
        try {
            raw = JSONObjectInstrumentation.init(vcard);
        } catch (JSONException e2) {
            XMPPServiceController.printStackTrace(e2);
        }
        if (raw == null) {
            return runUpdate;
        }
        if (raw.has("id")) {
            try {
                id = raw.getInt("id");
            } catch (JSONException e1) {
                XMPPServiceController.printStackTrace(e1);
            }
        }
        if (raw.has("userid")) {
            try {
                userid = raw.getString("userid");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("gender")) {
            try {
                gender = raw.getString("gender");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("companyid")) {
            try {
                // The company id is read only for its type check; its value is not stored.
                raw.getInt("companyid");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("name")) {
            try {
                name = raw.getString("name");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("email")) {
            try {
                email = raw.getString("email");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("phone")) {
            try {
                mobile = raw.getString("phone");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("whatsup")) {
            try {
                whatsup = raw.getString("whatsup");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("location")) {
            try {
                // The location is a JSON string nested inside the vCard; it is parsed and applied
                // to the model right away, before the null check on jidObject below, which
                // parseLocation tolerates because it only writes to a RosterModel.
                address = JSONObjectInstrumentation.init(raw.getString("location"));
                parseLocation(address, jidObject);
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("aboutme")) {
            try {
                aboutme = raw.getString("aboutme");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("hobbies")) {
            try {
                hobbies = raw.getString("hobbies");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (raw.has("skills")) {
            try {
                skills = raw.getString("skills");
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        // A null target gives false even though the JSON parsed; from here on the result is always
        // true.
        if (jidObject == null)
            return Boolean.FALSE;
        XMPPServiceController.showLog("UPDATING VCARD FOR MODEL: " + jidObject.getDisplayName());
        // The JID, growth id, display name and title are written for every JIDObject, and absent
        // fields overwrite existing values with null, or 0 for the id.
        jidObject.setJID(JID.jidInstanceFromUserId(userid));
        jidObject.setSinceGrowthId(id);
        jidObject.setDisplayName(name);
        jidObject.setTitle(whatsup);
        // Plain JIDObjects stop here, since only a RosterModel carries gender, contact and profile
        // fields and is written back to the session cache.
        if (!(jidObject instanceof RosterModel))
            return Boolean.TRUE;
        RosterModel rm = (RosterModel) jidObject;
        rm.setGender(gender);
        rm.setMobilePhone(mobile);
        rm.setEmail(email);
        rm.setAboutMe(aboutme);
        rm.setHobbies(hobbies);
        rm.setSkills(skills);

        CurrentSession.putRosterModel(context, rm);

        return Boolean.TRUE;
    }

    /**
     * Builds up to four region levels from the location object and writes them to a RosterModel
     * only when something changed.
     */
    public static void parseLocation(JSONObject address, JIDObject jidObject) {
        RegionModel country = null;
        RegionModel province = null;
        RegionModel city = null;
        RegionModel district = null;
        String languageStr = null;

        if (address != null && address.has("language")) {
            try {
                languageStr = address.getString("language");
            } catch (JSONException e1) {
                XMPPServiceController.printStackTrace(e1);
            }
        }
        // Without a "language" key each level is a plain name string with no code; with one, each
        // level is an object holding "name" and "code". A level that fails either form is left
        // null.
        if (StringUtil.isNull(languageStr)) {
            // Default
            if (address != null && address.has("country")) {
                try {
                    country = new RegionModel(address.getString("country"), null);
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (address != null && address.has("province")) {
                try {
                    province = new RegionModel(address.getString("province"), null);
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (address != null && address.has("city")) {
                try {
                    city = new RegionModel(address.getString("city"), null);
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (address != null && address.has("district")) {
                try {
                    district = new RegionModel(address.getString("district"), null);
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
        } else {
            // Parse language
            if (address != null && address.has("country")) {
                try {
                    JSONObject countryObject = address.getJSONObject("country");
                    country = new RegionModel(countryObject.getString("name"), countryObject.getString("code"));
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (address != null && address.has("province")) {
                try {
                    JSONObject provinceObject = address.getJSONObject("province");
                    province = new RegionModel(provinceObject.getString("name"), provinceObject.getString("code"));
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (address != null && address.has("city")) {
                try {
                    JSONObject cityObject = address.getJSONObject("city");
                    city = new RegionModel(cityObject.getString("name"), cityObject.getString("code"));
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
            if (address != null && address.has("district")) {
                try {
                    JSONObject districtObject = address.getJSONObject("district");
                    district = new RegionModel(districtObject.getString("name"), districtObject.getString("code"));
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
            }
        }
        // Update location
        if (jidObject instanceof RosterModel) {
            RosterModel rm = (RosterModel) jidObject;
            // The stored location is replaced when any region key differs from the cached code, or
            // when the device language differs from the model's stored location language; in the
            // plain-string form languageStr is null, so null is stored as the language.
            boolean checkCodeResult = checkLocationCodeIsSame(rm, country, province, city, district);
            boolean checkLanguageResult = GetResourceUtil.getLanguage(XMPPServiceController.getService()).equals(rm.getLocationLanguage());
            if (!checkCodeResult || !checkLanguageResult) {
                rm.setWorkAddressCtry(country);
                rm.setWorkAddressDistrict(district);
                rm.setWorkAddressLocality(city);
                rm.setWorkAddressProvince(province);
                rm.setLocationLanguage(languageStr);
            }
        }
    }

    static boolean checkLocationLanguageIsSame(String languageStr) {
        // Compares against the default locale's language code, unlike parseLocation, which uses
        // GetResourceUtil.getLanguage on the service.
        return Locale.getDefault().getLanguage().equals(languageStr);
    }

    static boolean checkLocationCodeIsSame(RosterModel rm, RegionModel country, RegionModel province, RegionModel city, RegionModel district) {
        // Compares level by level, from country down to district, and returns false at the first
        // mismatch, so a country difference skips the other checks. A missing region counts as a
        // null key and is compared with the cached code like any other value.
        if (rm == null)
            return false;

        String cacheCountryCode = rm.getCountryCode();
        boolean checkCountryResult = StringUtil.checkSameString((country != null ? country.getKey() : null), cacheCountryCode);
        if (!checkCountryResult)
            return false;

        String cacheProvinceCode = rm.getProvinceCode();
        boolean checkProvinceResult = StringUtil.checkSameString((province != null ? province.getKey() : null), cacheProvinceCode);
        if (!checkProvinceResult)
            return false;

        String cacheCityCode = rm.getCityCode();
        boolean checkCityResult = StringUtil.checkSameString((city != null ? city.getKey() : null), cacheCityCode);
        if (!checkCityResult)
            return false;

        String cacheDistrictCode = rm.getDistrictCode();
        return StringUtil.checkSameString((district != null ? district.getKey() : null), cacheDistrictCode);
    }

    public static void createNameForChatMessageRosterModel(RosterModel rosterModel, ChatMessage message, TextView tv_sender_name) {
        // When there is no roster model the message must be non-null; your own messages show "me"
        // and others show the user part of the sender's JID.
        if (tv_sender_name != null) {
            if (rosterModel != null) {
                String rosterName = rosterModel.getNameForChats(tv_sender_name.getContext());
                tv_sender_name.setText(rosterName);
            } else {
                if (message.getIsFromMe()) {
                    tv_sender_name.setText(R.string.str_me);
                } else
                    tv_sender_name.setText(StringUtil.getUserName(message.getSenderJIDString()));
            }
        }
    }

    public static void createIconFromFullJID(JID from, ImageView ic_presence, Boolean defaultOnline) {
        String resource = from.getResource();
        // A JID without a resource has no client type to tell apart, so the caller's defaultOnline
        // choice picks the plain online or offline icon.
        if (StringUtil.isNull(resource)) {
            if (defaultOnline) {
                ic_presence.setBackgroundResource(R.drawable.icon_online);
            }else{
                ic_presence.setBackgroundResource(R.drawable.icon_offline);
            }
        } else {
            // Resource substrings are checked in this order, so a resource containing both "webim"
            // and "iphoneim" shows the PC icon; any other resource shows the plain online icon.
            if (resource.contains("webim")) {
                ic_presence.setBackgroundResource(R.drawable.icon_online_pc);
            } else if (resource.contains("iphoneim")) {
                ic_presence.setBackgroundResource(R.drawable.icon_online_phone);
            } else if (resource.contains("ipadim")) {
                ic_presence.setBackgroundResource(R.drawable.icon_online_tablet);
            } else {
                ic_presence.setBackgroundResource(R.drawable.icon_online);
            }
        }
    }

    public static void createIconFromPresence(Presence presence, ImageView ic_presence) {
        // A null or unavailable presence, or a sender address that fails to parse, shows the
        // offline icon; an available presence is treated as online even without a resource.
        if (presence != null && presence.isAvailable()) {
            try {
                JID from = presence.getFrom();
                createIconFromFullJID(from, ic_presence, true);
            } catch (XMLException e) {
                ic_presence.setBackgroundResource(R.drawable.icon_offline);
            }
        } else {
            ic_presence.setBackgroundResource(R.drawable.icon_offline);
        }
    }

    public static boolean isGroupChatMemberModel(JIDObject jidObject) {
        // These three checks compare the bare JID against fixed id strings that mark special list
        // entries rather than real contacts; a null object gives false.
        return jidObject == null ? false : "company_member_screen_group_chat_id".equals(jidObject.getBareJIDString());
    }

    public static boolean isGuestUserMemberModel(JIDObject jidObject) {
        return jidObject == null ? false : "company_member_screen_guest_user_id".equals(jidObject.getBareJIDString());
    }

    public static boolean isCompanyJoinRequestOptionModel(JIDObject jidObject) {
        return jidObject == null ? false : "company_join_request_option_id".equals(jidObject.getBareJIDString());
    }

    public static String getFirstLetter(String name) {
        String currentHeader = "";
        // The name is first converted with PingYinUtil.converterToFirstSpell, and the first
        // character of the result is upper-cased with the English locale so the output does not
        // vary with the device locale.
        if (name != null && name.length() > 0) {
            currentHeader = PingYinUtil.converterToFirstSpell(name).substring(0, 1).toUpperCase(Locale.ENGLISH);
        }
        // A header that parses as an integer of 0 or more, such as "3" from "3rd floor", is
        // replaced by "#"; anything else, including "" for a null or empty name when the -1
        // fallback applies, is returned as is.
        int intHeader = ParserUtils.getInteger(currentHeader, -1);
        if (intHeader >= 0) {
            return PARAM_NUMERIC_HEADER;
        } else {
            return currentHeader;
        }
    }
}
