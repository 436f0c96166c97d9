/*
 * Persists per-user app state in the single private SharedPreferences file "Sandbox" and keeps
 * parsed copies in memory so repeated reads can skip JSON parsing. Values are stored either as
 * primitives or as strings: raw JSON, JSONObject/JSONArray text, or Gson-serialized models. The
 * parser classes turn those strings back into models on read. Instances come from getInstance,
 * which keeps one object per user id, but every instance reads and writes the same file, so only
 * the in-memory caches differ between them. Each list getter returns a new ArrayList, so adding or
 * removing items on the result leaves any cache untouched.
 */
package com.caltevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.GsonInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.AnnouncementModel;
import com.caltevan.models.CompaniesModel;
import com.caltevan.models.FeaturesModel;
import com.caltevan.models.FeedCommentModel;
import com.caltevan.models.InvoiceTypeModel;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.models.UserAccountModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.AnnouncementParser;
import com.caltevan.network.parsers.CompanyParser;
import com.caltevan.network.parsers.FeaturesParser;
import com.caltevan.network.parsers.FeedParser;
import com.caltevan.network.parsers.InvoiceTypeParser;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.network.parsers.UserAccountParser;
import com.caltevan.network.parsers.UserProfileParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preferences to persist and read data
 */
@AnalystInstrumented
public class SandboxPreferences {
    private static final String TAG = SandboxPreferences.class.getSimpleName();
    /**
     * All instances open this one file name, so a value written through one user's instance is
     * visible through every other instance; keys not formatted with an id are shared by all of
     * them.
     */
    private static final String PREF_NAME = "Sandbox";
    private static final String PARAM_BUDDY_REQUESTS = "buddy_requests";
    private static final String PARAM_RECEIVE_NOTIFICATIONS = "receive_notifications";
    /**
     * Formatted with a feed id through String.format(Locale.ENGLISH, ...), so feed 42 gives the
     * key "feed_comments_42"; the English locale keeps the digits ASCII whatever the device locale
     * is.
     */
    private static final String PARAM_FEED_COMMENTS = "feed_comments_%s";
    private static final String PARAM_BALANCE = "balance";
    private static final String PARAM_BEANS = "beans";
    /**
     * Formatted with a jid to give one key per contact profile. This differs from the key used by
     * saveUserProfile(Context, String, JSONObject), which writes under the bare user id.
     */
    private static final String PARAM_USER_PROFILE = "user_profile_%s";
    private static final String PARAM_PHONEBOOK_CONTACTS = "PARAM_PHONEBOOK_CONTACTS";

    /**
     * Maps a user id to its instance. getInstance adds entries and nothing in this class removes
     * them, so an instance and its caches stay reachable while the class is loaded.
     */
    private static Map<String, SandboxPreferences> instances = new HashMap<String, SandboxPreferences>();
    private static final String PARAM_INVOICE_BALANCE = "invoice_balance";
    private static final String PARAM_INVOICE_TYPES = "param_invoice_types";
    private static final String PARAM_ANNOUNCEMENTS = "PARAM_ANNOUNCEMENTS";
    private static final String PARAM_COMPANY_ID = "PARAM_COMPANY_ID";
    private static final String PARAM_USER_ACCOUNT = "PARAM_USER_ACCOUNT";
    private static final String PARAM_SHOW_KEYBOARD = "PARAM_SHOW_KEYBOARD";
    private static final String PARAM_FIRST_RUN = "PARAM_FIRST_RUN";
    private static final String PARAM_COMPANY_INVITATIONS_COUNT = "COMPANY_INVITATIONS_COUNT";
    private static final String PARAM_ANNOUNCEMENT_COUNT = "ANNOUNCEMENT_COUNT";
    private static final String PARAM_UPDATE_AVAILABLE = "PARAM_UPDATE_AVAILABLE";
    private static final String PARAM_UPDATE_URL = "PARAM_UPDATE_URL";
    private static final String PARAM_UPDATE_VERSION = "PARAM_UPDATE_VERSION";
    private static final String PARAM_FOOD_URL = "PARAM_FOOD_URL";
    private static final String PARAM_FEATURES = "PARAM_FEATURES";
    private static final String PARAM_URL_NEWS = "PARAM_URL_NEWS";
    private static final String PARAM_URL_EVENTS = "PARAM_URL_EVENTS";
    private static final String PARAM_URL_RESERVATIONS = "PARAM_URL_RESERVATIONS";
    private static final String PARAM_URL_INVOICE = "PARAM_URL_INVOICE";

    /**
     * Parsed list of feed comments of specific feed
     */
    private HashMap<Integer, List<FeedCommentModel>> feedComments = new HashMap<Integer, List<FeedCommentModel>>();
    /**
     * Current user's profile, set by either saveUserProfile overload or lazily by getProfileById;
     * once set, getProfileById returns it for any user id passed in.
     */
    private UserProfileModel userProfile;
    private SharedPreferences sharedPreferences;
    /**
     * Last successfully parsed invoice types, used as the fallback when stored JSON fails to
     * parse.
     */
    private Collection<? extends InvoiceTypeModel> invoiceTypes;
    private List<AnnouncementModel> announcements;
    private CompaniesModel company;
    /**
     * Per-jid cache of profiles, filled only by initProfileFromJid after its parse call returns
     * without throwing.
     */
    private HashMap<String, UserProfileModel> userProfiles = new HashMap<String, UserProfileModel>();
    /**
     * Null means not yet read from storage; getBuddyRequests loads it once.
     */
    private List<MemberRequestModel> buddyRequests;
    /**
     * Same lazy role as buddyRequests for matched phonebook contacts, loaded by
     * getMatchingContacts and replaced by saveMatchingContacts.
     */
    private List<MemberRequestModel> matchingContacts;

    public SandboxPreferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context is used only when creating an instance, so a later call with another context
     * still returns the first instance for that id. A null userId works as an ordinary HashMap
     * key.
     */
    public static SandboxPreferences getInstance(Context context, String userId) {
        SandboxPreferences preferences = instances.get(userId);
        if (preferences != null) {
            return preferences;
        }
        preferences = new SandboxPreferences(context);
        instances.put(userId, preferences);
        return preferences;
    }

    /**
     * Save status of receiving notifications
     *
     * @param receiveNotification status to save
     */
    public void saveReceiveNotifications(boolean receiveNotification) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PARAM_RECEIVE_NOTIFICATIONS, receiveNotification);
        editor.apply();
    }

    /**
     * Status of receiving notifications
     *
     * @return receive notifications or not
     */
    public Boolean isReceiveNotifications() {
        // False when nothing was saved. The primitive result is auto-boxed, so the returned
        // Boolean is never null.
        return sharedPreferences.getBoolean(PARAM_RECEIVE_NOTIFICATIONS, false);
    }

    /**
     * Keep profile of user in memory
     *
     * @param userProfileModel The user model
     */
    public void saveUserProfile(UserProfileModel userProfileModel) {
        // Memory only: storage is untouched, so a new instance reloads whatever was last persisted
        // under the user id.
        userProfile = userProfileModel;
    }

    /**
     * Save profile of user
     *
     * @param userId      The user id
     * @param jsonObject profile to save in JSOnObject
     */
    public void saveUserProfile(Context context, String userId, JSONObject jsonObject) {
        // The parsed model becomes the in-memory profile, while the raw JSON is what persists,
        // under the bare userId that getProfileById reads back.
        userProfile = UserProfileParser.parseProfile(context, jsonObject);
        String data = null;
        // A null jsonObject leaves data null, and putting a null string removes the key in
        // Android, so getProfileById later parses its "{}" default.
        if (jsonObject != null) {
            data = jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(userId, data);
        editor.apply();

    }

    /**
     * Get profile by user id
     *
     * @return current users profile
     */
    public UserProfileModel getProfileById(Context context, String userId) {

        // The cached profile is returned whatever userId is passed, so storage is only parsed when
        // the field is still null; a missing key parses as the empty object "{}". A JSONException
        // is swallowed and leaves userProfile null, so the next call tries again.
        if (userProfile == null) {
            try {
                userProfile = UserProfileParser.parseProfile(context, JSONObjectInstrumentation.init(sharedPreferences.getString(userId, "{}")));
            } catch (JSONException e) {
            }
        }
        return userProfile;
    }

    /**
     * Get buddy requests available
     *
     * @param context Application context
     * @return buddy requests available
     */
    public List<MemberRequestModel> getBuddyRequests(Context context) {
        // Storage is read once per instance: a missing key gives an empty list, and a parse
        // failure is logged and also gives an empty list, so after this block buddyRequests is
        // never null.
        if (buddyRequests == null) {
            String buddyRequestsJson = sharedPreferences.getString(PARAM_BUDDY_REQUESTS, null);
            if (buddyRequestsJson == null) {
                buddyRequests = new ArrayList<MemberRequestModel>();
            } else {
                try {
                    buddyRequests = MemberParser.parseBuddyRequests(context, JSONArrayInstrumentation.init(buddyRequestsJson));
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                    buddyRequests = new ArrayList<MemberRequestModel>();
                }
            }
        }
        // Shallow copy: the list is new, but the MemberRequestModel objects are the cached ones.
        return new ArrayList<MemberRequestModel>(buddyRequests);
    }

    /**
     * Save buddy requests available
     *
     * @param buddyRequests buddy requests to save
     */
    public void saveBuddyRequests(List<MemberRequestModel> buddyRequests) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String buddyRequestsString = null;
        try {
            Gson gson = new Gson();
            // The caller's list is serialized and then kept as the cache itself, so later edits
            // the caller makes to that list show up in getBuddyRequests.
            buddyRequestsString = gson instanceof Gson ? GsonInstrumentation.toJson(gson, buddyRequests) : gson.toJson(buddyRequests);

            this.buddyRequests = buddyRequests;
        } catch (Exception e) {
            // When serialization throws, the cache keeps its old value while buddyRequestsString
            // stays null, so the key is removed below and storage and memory can differ until
            // storage is read again.
            XMPPServiceController.printStackTrace(e);
        }
        editor.putString(PARAM_BUDDY_REQUESTS, buddyRequestsString);
        editor.apply();
    }

    /**
     * Merge new matching contacts with the stored ones and persist them
     */
    public void saveMatchingContacts(Context context, List<MemberRequestModel> newContacts) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // getMatchingContacts returns a copy, so the merge below never edits the cached list
        // directly.
        List<MemberRequestModel> contacts = getMatchingContacts(context);

        if (contacts != null) {
            // With no stored contacts, the new list is persisted unchanged.
            if (!contacts.isEmpty()) {
                // Drops from newContacts every entry whose getId() equals a stored contact's, then
                // appends all stored contacts, so stored entries win over incoming ones. Example:
                // new [A id 1, B id 2] and stored [C id 2, D id 3] drop B and give [A, C, D].
                // Duplicates within newContacts itself are kept. The caller's list is changed in
                // place and must support remove and addAll.
                for (int i = 0; i < newContacts.size(); i++) {
                    MemberRequestModel memberRequestModel = newContacts.get(i);
                    for (int j = 0; j < contacts.size(); j++) {
                        if (memberRequestModel.getId() == contacts.get(j).getId()) {
                            newContacts.remove(i);
                            // Stepping i back after a removal makes the next pass test the element
                            // that shifted into index i.
                            i--;
                            break;
                        }
                    }
                }
                newContacts.addAll(contacts);
            }
        }


        String contactsJson = null;
        try {
            Gson gson = new Gson();
            contactsJson = gson instanceof Gson ? GsonInstrumentation.toJson(gson, newContacts) : gson.toJson(newContacts);

            // The merged list becomes the cache only when serialization succeeded; otherwise null
            // is written, removing the key, while the cache keeps its old contents.
            this.matchingContacts = newContacts;
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        editor.putString(PARAM_PHONEBOOK_CONTACTS, contactsJson);
        editor.apply();
    }

    /**
     * Get buddy matching contact requests available
     *
     * @param context Application context
     * @return buddy requests contacts available
     */
    public List<MemberRequestModel> getMatchingContacts(Context context) {
        // Same lazy load as getBuddyRequests, parsed with MemberParser.parseBuddyRequests, but
        // from the phonebook contacts key.
        if (matchingContacts == null) {
            String contactsJson = sharedPreferences.getString(PARAM_PHONEBOOK_CONTACTS, null);
            if (contactsJson == null) {
                matchingContacts = new ArrayList<MemberRequestModel>();
            } else {
                try {
                    matchingContacts = MemberParser.parseBuddyRequests(context, JSONArrayInstrumentation.init(contactsJson));
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                    matchingContacts = new ArrayList<MemberRequestModel>();
                }
            }
        }
        // Shallow copy of the cache, as in getBuddyRequests.
        return new ArrayList<MemberRequestModel>(matchingContacts);
    }

    /**
     * Save feed comments to cache
     *
     * @param comments raw data of feed comments to save
     * @param feed_id  identifier of feed
     */
    public void saveFeedComments(String comments, int feed_id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the raw string without parsing and without touching the feedComments map, so a
        // feed this instance has already parsed keeps returning the earlier list.
        editor.putString(String.format(Locale.ENGLISH, PARAM_FEED_COMMENTS, feed_id), comments);
        editor.apply();
    }

    /**
     * Get feed comments of specific feed
     */
    public List<FeedCommentModel> getFeedComments(Context context, Integer feed_id) {
        // The per-feed map is checked first. Only a successful parse is cached, so a missing key
        // or a failed parse is read from storage again on every call and yields an empty list.
        List<FeedCommentModel> feedCommentModels = feedComments.get(feed_id);
        if (feedCommentModels == null) {
            String items = sharedPreferences.getString(String.format(Locale.ENGLISH, PARAM_FEED_COMMENTS, feed_id), null);
            if (items == null) {
                feedCommentModels = new ArrayList<FeedCommentModel>();
            } else {
                try {
                    feedCommentModels = FeedParser.parseFeedCommentList(context, JSONArrayInstrumentation.init(items));
                    feedComments.put(feed_id, feedCommentModels);
                } catch (Exception e) {
                    XMPPServiceController.printStackTrace(e);
                    feedCommentModels = new ArrayList<FeedCommentModel>();
                }
            }
        }
        // New list each call, so callers can change it without altering the cached one.
        return new ArrayList<FeedCommentModel>(feedCommentModels);
    }

    /**
     * Save balance of user
     *
     * @param balance to save from server
     */
    public void saveBalance(String balance) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_BALANCE, balance);
        editor.apply();
    }

    /**
     * Retrieve balance of current user
     *
     * @return balance of current user
     */
    public String getBalance() {
        // Empty string when no balance was saved.
        return sharedPreferences.getString(PARAM_BALANCE, "");
    }

    /**
     * Save bean of user
     *
     * @param beans to save from server
     */
    public void saveBeans(int beans) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PARAM_BEANS, beans);
        editor.apply();
    }

    /**
     * Retrieve bean of current user
     *
     * @return bean of current user
     */
    public int getBeans() {
        // 0 when no beans value was saved.
        return sharedPreferences.getInt(PARAM_BEANS, 0);
    }

    /**
     * Save invoice balance of user
     *
     * @param invoiceBalance invoice balance to save
     */
    public void saveInvoiceBalance(float invoiceBalance) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(PARAM_INVOICE_BALANCE, invoiceBalance);
        editor.apply();
    }

    /**
     * Retrieve invoice balance of current user
     *
     * @return invoice balance of current user
     */
    public float getInvoiceBalance() {
        // 0 when no invoice balance was saved.
        return sharedPreferences.getFloat(PARAM_INVOICE_BALANCE, 0);
    }

    /**
     * Save invoice types
     *
     * @param result raw JSON array of invoice types
     */
    public void saveInvoiceTypes(String result) {
        try {
            // Parsing runs first, but a failure does not stop the raw string from being stored.
            // Storage can then hold JSON that getInvoiceTypes also fails to parse, while
            // invoiceTypes keeps its previous value.
            invoiceTypes = InvoiceTypeParser.parseInvoiceTypes(JSONArrayInstrumentation.init(result));
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_INVOICE_TYPES, result);
        editor.apply();
    }

    /**
     * Retrieve saved invoice types
     *
     * @return invoice types
     */
    public Collection<? extends InvoiceTypeModel> getInvoiceTypes() {
        // Unlike the lazy getters, this re-parses stored JSON on every call. A missing or empty
        // value, or a parse error, falls back to the last parsed invoiceTypes, or to an empty list
        // when nothing was ever parsed.
        String invoiceType = sharedPreferences.getString(PARAM_INVOICE_TYPES, null);
        if (!TextUtils.isEmpty(invoiceType)) {
            try {
                invoiceTypes = InvoiceTypeParser.parseInvoiceTypes(JSONArrayInstrumentation.init(invoiceType));
            } catch (Exception e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (invoiceTypes == null) {
            return new ArrayList<InvoiceTypeModel>();
        }
        return new ArrayList<InvoiceTypeModel>(invoiceTypes);
    }

    /**
     * Save announcements
     *
     * @param array The announcements array to save
     */
    public void saveAnnouncements(JSONArray array) {
        try {
            // Same order as saveInvoiceTypes: parse into the cache, then store the raw JSON even
            // if parsing failed. A null array stores null, which removes the key.
            announcements = AnnouncementParser.parseAnnouncements(array);
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        String json = null;
        if (array != null) {
            json = array instanceof JSONArray ? JSONArrayInstrumentation.toString(array) : array.toString();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_ANNOUNCEMENTS, json);
        editor.apply();
    }

    /**
     * Retrieve saved announcements
     *
     * @return announcements
     */
    public List<AnnouncementModel> getAnnouncements() {
        // Re-parses on every call, like getInvoiceTypes, falling back to the last parsed
        // announcements or an empty list.
        String announcement = sharedPreferences.getString(PARAM_ANNOUNCEMENTS, null);
        if (!TextUtils.isEmpty(announcement)) {
            try {
                announcements = AnnouncementParser.parseAnnouncements(JSONArrayInstrumentation.init(announcement));
            } catch (Exception e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        if (announcements == null) {
            return new ArrayList<AnnouncementModel>();
        }
        return new ArrayList<AnnouncementModel>(announcements);
    }

    /**
     * Writes to the jid-formatted key that initProfileFromJid reads. A null object is ignored and
     * keeps any earlier value. The userProfiles map is not updated, so a profile already cached
     * for this jid is still what getUserProfileWithJid returns.
     */
    public void saveUserProfile(JSONObject jsonObject, String jid) {
        if (jsonObject != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(String.format(Locale.ENGLISH, PARAM_USER_PROFILE, jid),
                    jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString());
            editor.apply();
        }
    }

    private UserProfileModel initProfileFromJid(Context context, String jid) {
        UserProfileModel userProfileModel = null;
        try {
            // A null default is passed when the jid has no stored profile. Any exception from init
            // or parsing is logged, and the method then returns null without caching anything.
            userProfileModel = UserProfileParser.parseProfile(context, JSONObjectInstrumentation.init(sharedPreferences.getString(String.format(Locale.ENGLISH, PARAM_USER_PROFILE, jid), null)));
            userProfiles.put(jid, userProfileModel);
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }

        return userProfileModel;
    }

    public UserProfileModel getUserProfileWithJid(Context context, String jid) {

        UserProfileModel model = null;
        // With no current user, the profile is always read from storage. For the current user's
        // own jid it goes through getProfileById, which reads the bare jid key, so that profile
        // must have been saved with the jid as the user id. For other jids the userProfiles map is
        // tried before storage.
        RosterModel currentUser = CurrentSession.getCurrentUser();
        if (currentUser == null) {
            model = initProfileFromJid(context, jid);
        } else if (TextUtils.equals(jid, currentUser.getJIDString())) {
            model = getProfileById(context, jid);
        } else {

            model = userProfiles.get(jid);

            if (model == null) {
                model = initProfileFromJid(context, jid);
            }

        }
        return model;
    }

    public CompaniesModel saveMyCompany(Context context, JSONObject jsonObject) {
        // The model is parsed and cached before storing, and then returned. A null jsonObject
        // stores null, removing the key, so a later getMyCompany on a fresh instance parses "{}".
        company = CompanyParser.getParsedCompany(context, jsonObject);
        String data = null;
        if (jsonObject != null) {
            data = jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_COMPANY_ID, data);
        editor.apply();
        return company;
    }

    /**
     * Keep company of user in memory
     *
     * @param company company to keep
     */
    public void saveMyCompanyToMemory(CompaniesModel company) {
        // Memory only: storage keeps what saveMyCompany last wrote, and a new instance reads that
        // back.
        this.company = company;

    }

    /**
     * Get company of current user
     *
     * @return company of current user
     */
    public CompaniesModel getMyCompany(Context context) {

        // Lazy load with "{}" as the default when nothing is stored. A JSONException is logged and
        // leaves company null, so the next call tries again.
        if (company == null) {
            try {
                company = CompanyParser.getParsedCompany(context, JSONObjectInstrumentation.init(sharedPreferences.getString(PARAM_COMPANY_ID, "{}")));
            } catch (JSONException e) {
                XMPPServiceController.printStackTrace(e);
            }
        }
        return company;
    }

    public void saveUserBasicAccount(JSONObject jsonObject) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null object removes the stored account, after which getUserBasicAccount passes its
        // null default to init.
        editor.putString(PARAM_USER_ACCOUNT, (jsonObject != null ?
                (jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString())
                : null));
        editor.apply();
    }

    public UserAccountModel getUserBasicAccount() {
        UserAccountModel userAccountModel = null;
        try {
            // Not cached: the account is parsed from storage on every call, and any exception is
            // logged and gives null.
            userAccountModel = UserAccountParser.parseUserBasicAccount(JSONObjectInstrumentation.init(sharedPreferences.getString(PARAM_USER_ACCOUNT, null)));
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        return userAccountModel;
    }

    public void showKeyboardOnStarUp(boolean show) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PARAM_SHOW_KEYBOARD, show);
        editor.apply();
    }

    public boolean needToShowKeyboardOnStartUp() {
        // False until showKeyboardOnStarUp(true) has been saved.
        return sharedPreferences.getBoolean(PARAM_SHOW_KEYBOARD, false);
    }

    public void setIsFirstRun(boolean b) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PARAM_FIRST_RUN, b);
        editor.apply();
    }

    public boolean isFirstRun() {
        // Defaults to true, so a fresh install counts as a first run until setIsFirstRun(false) is
        // saved.
        return sharedPreferences.getBoolean(PARAM_FIRST_RUN, true);
    }

    public void incrementCompanyInvitationCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Reads the stored count rather than a cached one, so 3 becomes 4. apply() updates the
        // in-memory preferences at once, so two calls in a row give 5 even before the disk write
        // finishes.
        int count = getCompanyInvitationsCount();
        editor.putInt(PARAM_COMPANY_INVITATIONS_COUNT, ++count);
        editor.apply();
    }

    public int getCompanyInvitationsCount() {
        return sharedPreferences.getInt(PARAM_COMPANY_INVITATIONS_COUNT, 0);
    }

    public void resetCompanyInvitationCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes 0 instead of removing the key; the getter's default is also 0, so both read the
        // same.
        editor.putInt(PARAM_COMPANY_INVITATIONS_COUNT, 0);
        editor.apply();
    }

    public void incrementAnnouncementCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same read, increment and write as the invitation counter, for announcements.
        int count = getAnnouncementsCount();
        editor.putInt(PARAM_ANNOUNCEMENT_COUNT, ++count);
        editor.apply();
    }

    public int getAnnouncementsCount() {
        return sharedPreferences.getInt(PARAM_ANNOUNCEMENT_COUNT, 0);
    }

    public void resetAnnouncementsCount() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PARAM_ANNOUNCEMENT_COUNT, 0);
        editor.apply();
    }

    public void setIsUpdateAvailable(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PARAM_UPDATE_AVAILABLE, status);
        editor.apply();
    }

    public boolean isUpdateAvailable() {
        // False when no update was recorded.
        return sharedPreferences.getBoolean(PARAM_UPDATE_AVAILABLE, false);
    }

    /**
     * Unlike the news, events and reservations setters, this stores empty and null values too.
     * Null removes the key, and getUpdatePath then falls back to "".
     */
    public void setUpdatePath(String url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_UPDATE_URL, url);
        editor.apply();
    }

    public String getUpdatePath() {
        return sharedPreferences.getString(PARAM_UPDATE_URL, "");
    }

    public void setAvailableUpdateVersion(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_UPDATE_VERSION, value);
        editor.apply();
    }

    public String getAvailableUPdateVersion() {
        return sharedPreferences.getString(PARAM_UPDATE_VERSION, "");
    }

    /**
     * No emptiness check, as in setUpdatePath, so an empty or null URL replaces or removes the
     * saved one.
     */
    public void setFoodURL(String foodUrl) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_FOOD_URL, foodUrl);
        editor.apply();
    }

    public String getFoodURL() {
        return sharedPreferences.getString(PARAM_FOOD_URL, "");
    }

    public void saveFeatures(JSONArray array) {
        // A null array is ignored, so previously saved features stay in place.
        if (array != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PARAM_FEATURES,
                    array instanceof JSONArray ? JSONArrayInstrumentation.toString(array) : array.toString());
            editor.apply();
        }
    }

    public List<FeaturesModel> getFeatures() {
        List<FeaturesModel> list = new ArrayList<FeaturesModel>();
        try {
            // An unsaved key passes an empty string to JSONArrayInstrumentation.init. Any
            // exception from init or parsing is logged through MLog and leaves the list empty, so
            // the result is never null.
            list.addAll(FeaturesParser.parseFeatures(JSONArrayInstrumentation.init(sharedPreferences.getString(PARAM_FEATURES, ""))));
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
        return list;
    }

    public void saveNewsUrl(String newsUrl) {
        // Empty or null URLs are skipped, so these URL setters never clear a saved value, and the
        // getters return "" only when nothing was saved.
        if (!TextUtils.isEmpty(newsUrl)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PARAM_URL_NEWS, newsUrl);
            editor.apply();
        }
    }

    public String getNewsUrl() {
        return sharedPreferences.getString(PARAM_URL_NEWS, "");
    }

    public void saveEventsUrl(String eventsUrl) {
        // Skips empty values, like saveNewsUrl.
        if (!TextUtils.isEmpty(eventsUrl)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PARAM_URL_EVENTS, eventsUrl);
            editor.apply();
        }
    }

    public String getEventsUrl() {
        return sharedPreferences.getString(PARAM_URL_EVENTS, "");
    }

    public void saveReservationsUrl(String reservationsUrl) {
        // Skips empty values, like saveNewsUrl.
        if (!TextUtils.isEmpty(reservationsUrl)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PARAM_URL_RESERVATIONS, reservationsUrl);
            editor.apply();
        }
    }

    public String getReservationsUrl() {
        return sharedPreferences.getString(PARAM_URL_RESERVATIONS, "");
    }

    /**
     * A null model stores null, removing the key so getInvoiceFeature returns null. Otherwise the
     * model is saved as Gson JSON.
     */
    public void saveInvoiceFeature(FeaturesModel featuresModel) {
        String json = null;
        if (featuresModel != null) {
            Gson gson = new Gson();
            json = gson instanceof Gson ? GsonInstrumentation.toJson(gson, featuresModel) : gson.toJson(featuresModel);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_URL_INVOICE, json);
        editor.apply();
    }

    public FeaturesModel getInvoiceFeature() {
        String string = sharedPreferences.getString(PARAM_URL_INVOICE, "");

        FeaturesModel model = null;
        // An empty string, meaning nothing saved, gives null. A Gson parse error is swallowed
        // without logging and also gives null.
        if (!TextUtils.isEmpty(string)) {
            try {
                Gson gson = new Gson();
                model = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, string, FeaturesModel.class) : gson.fromJson(string, FeaturesModel.class);
            } catch (Exception e) {
            }
        }
        return model;
    }
}
