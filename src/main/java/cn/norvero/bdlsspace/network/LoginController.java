/*
 * Turns a login server response into a running session. It reads the "user", "token" and "client"
 * objects, stores them in BstXMPPPreferences, starts the XMPP connection and builds the current
 * user. It then fills the session roster and groups from the local database, fetches friends on a
 * background task and logs into JMessage. Preferences must be written before setCurrentUser,
 * because it reads the rest user id from there. The static flags are shared state: the scenario
 * methods turn them into result codes. The two AsyncTask classes run those scenarios off the UI
 * thread.
 */
package cn.norvero.bdlsspace.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.chat.ChatConstant;
import cn.norvero.bdlsspace.modules.chat.event.CustomEvent;
import cn.norvero.bdlsspace.modules.chat.utils.FileHelper;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.utils.Des4;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.VolleyError;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.asynctasks.LoginSuccessTask;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.db.controller.GroupDBController;
import com.caltevan.akario.db.controller.RosterDBController;
import com.caltevan.akario.group_chats.model.GroupChatModel;
import com.caltevan.akario.http.HttpResult;
import com.caltevan.akario.http.MyHttpRequest;
import com.caltevan.akario.model.RosterModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.network.parsers.MemberParser;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

@AnalystInstrumented
public class LoginController {

    /**
     * Set on every saveWechatDataAndSetAuth call and stays readable afterwards.
     */
    public static boolean wechatUserFount = false;
    /**
     * Read by both scenario methods. isLoginOnOtherDevice yields 169 and takes priority over
     * isUnauthorized, which yields 401.
     */
    public static boolean isUnauthorized = false;
    public static boolean isLoginOnOtherDevice = false;
    /**
     * Kept in a static field because Picasso holds targets only weakly, and a local target could
     * be collected before the bitmap arrives. Each downloadHeadImage call replaces it.
     */
    private static Target avatarTarget;

    /*
    * 保存后台返回的数据，用于wechat登录
    * */
    public static int saveWechatDataAndSetAuth(Context context, JSONObject respone, boolean isLogIn) {
        String xmpp_username = "";
        String user_token = "";
        String refresh_token = null;
        int client_id = 0;

        BstXMPPPreferences pref = BstXMPPPreferences.getInstance(context);
        JSONObject user = JsonUtils.getJsonObject(respone, "user");
        // A user object with no keys counts as no linked account, but the token and client parts
        // below are still saved.
        if (user.length() == 0) {
            wechatUserFount = false;
        } else {
            wechatUserFount = true;
            xmpp_username = JsonUtils.getString(user, "xmpp_username");
            pref.setXMPPUserName(xmpp_username);
            pref.setRestUserId(JsonUtils.getInt(user, "id"));
        }
        JSONObject token = JsonUtils.getJsonObject(respone, "token");
        // Each part is written only when non-empty, so stored values stay as they were when a part
        // is missing.
        if (token.length() > 0) {
            user_token = JsonUtils.getString(token, "token");
            pref.setToken(user_token);
            refresh_token = JsonUtils.getString(token, "refresh_token");
            pref.setRefreshToken(refresh_token);
        }
        JSONObject client = JsonUtils.getJsonObject(respone, "client");
        if (client.length() > 0) {
            client_id = JsonUtils.getInt(client, "id");
            pref.setClient_id(client_id);
        }
        // Login runs only when the caller asked for it and a user was found. For example,
        // "user":{} with isLogIn true saves the tokens, skips login and returns 2001.
        if (isLogIn && wechatUserFount) {
            setAuthAndLogin(context, xmpp_username, user_token, refresh_token, client_id);
            if (CurrentSession.getGuestUUserLoginState() == 1) {
                CurrentSession.incrementGuestUUserLoginState();
            }
        }
        // 2000 means a user was found and 2001 means none was.
        return wechatUserFount ? 2000 : 2001;
    }

    /**
     * Unlike the WeChat save above, this writes every field without checking for empty objects,
     * and returns false only for null input.
     */
    public static boolean setAuthFromWechatRegistration(Context context, JSONObject json_data) {
        boolean result = false;
        if (json_data == null) {
            result = false;
        } else {
            String xmpp_username;
            String refresh_token;
            int client_id;
            BstXMPPPreferences pref = BstXMPPPreferences.getInstance(context);
            JSONObject user = JsonUtils.getJsonObject(json_data, "user");
            xmpp_username = JsonUtils.getString(user, "xmpp_username");
            pref.setXMPPUserName(xmpp_username);
            // The rest user id has to be saved before setAuthAndLogin, whose setCurrentUser call
            // reads it back from preferences.
            pref.setRestUserId(JsonUtils.getInt(user, "id"));
            JSONObject token = JsonUtils.getJsonObject(json_data, "token");
            String user_token = JsonUtils.getString(token, "token");
            pref.setToken(JsonUtils.getString(token, "token"));
            refresh_token = JsonUtils.getString(token, "refresh_token");
            pref.setRefreshToken(refresh_token);
            JSONObject client = JsonUtils.getJsonObject(json_data, "client");
            client_id = JsonUtils.getInt(client, "id");
            pref.setClient_id(client_id);
            result = setAuthAndLogin(context, xmpp_username, user_token, refresh_token, client_id);
        }
        return result;
    }


    /*
    * 此函数用于数据已保存之后
    * */
    public static boolean setAuthAndLogin(Context context, String xmpp_username, String user_token, String refresh_token, int client_id) {
        // Expects the XMPP username and rest user id to be stored already. Only the client id and
        // tokens are rewritten here.
        BstXMPPPreferences pref = BstXMPPPreferences.getInstance(context);
        pref.setClient_id(client_id);
        pref.setToken(user_token);
        pref.setRefreshToken(refresh_token);
        try {
            // A failure to start the connection is only logged; the session setup below still
            // runs.
            XMPPServiceController.initConnection();
        } catch (Exception e) {
            XMPPServiceController.printStackTrace(e);
        }
        RosterModel currentUser = setCurrentUser(context, xmpp_username);
        preloadDB(context, currentUser);
        getFriendsList(context);

        //jmessage login start
        loginJMessage(context,null);

        // Returns true whatever happened above; failures show up only in logs or in the JMessage
        // status.
        return true;
    }

    /**
     * Parses every value first, then writes them all, then runs the same login steps as
     * setAuthAndLogin. It returns false only for null input.
     */
    public static boolean saveAuthData(Context context, JSONObject json_data) {
        boolean result = false;
        if (json_data == null) {
            result = false;
        } else {
            String xmpp_username;
            String refresh_token;
            String user_token;
            int rest_user_id;
            int client_id;
            JSONObject user = JsonUtils.getJsonObject(json_data, "user");
            xmpp_username = JsonUtils.getString(user, "xmpp_username");
            rest_user_id = JsonUtils.getInt(user, "id");
            JSONObject token = JsonUtils.getJsonObject(json_data, "token");
            user_token = JsonUtils.getString(token, "token");
            refresh_token = JsonUtils.getString(token, "refresh_token");
            JSONObject client = JsonUtils.getJsonObject(json_data, "client");
            client_id = JsonUtils.getInt(client, "id");
            BstXMPPPreferences pref = BstXMPPPreferences.getInstance(context);
            pref.setRestUserId(rest_user_id);
            pref.setXMPPUserName(xmpp_username);
            pref.setClient_id(client_id);
            pref.setToken(user_token);
            pref.setRefreshToken(refresh_token);
            try {
                XMPPServiceController.initConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RosterModel currentUser = setCurrentUser(context, xmpp_username);
            preloadDB(context, currentUser);
            getFriendsList(context);

            //jmessage login
            loginJMessage(context,null);

            result = true;
        }
        return result;
    }

    /**
     * Called only after JMessage login returns code 0.
     */
    public static interface LoginInterfaceStatus {
        public void loginSuccess();
    }

    public static void loginJMessage(final Context context, final LoginInterfaceStatus loginInterfaceStatus) {
        // Two steps: first fetch the chat credentials with LoginRequest.password, then log into
        // JMessage with them.
        LoginRequest.password(context, new LoginRequest.LoginInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String xmpp_username = "";
                String password = "";

                // Missing or unreadable fields leave empty strings, and the JMessage login below
                // is still attempted with them.
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("xmpp_username")) {
                            xmpp_username = jsonObject.getString("xmpp_username");
                        }
                        if (jsonObject.has("password")) {
                            // The password arrives encoded and goes through Des4.decode. If that
                            // throws, the generic catch leaves password empty.
                            password = Des4.decode(jsonObject.getString("password"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The status is set to loading before the call. Only a code of 0 changes it again,
                // so other response codes leave it at loading.
                ChatConstant.jmessage_connect_status = ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_LOADING_CONNECT;
                JMessageClient.login(xmpp_username, password, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode == 0) {
                            ChatConstant.jmessage_connect_status = ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_SUCCESS_CONNECT;
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.MyEvent.EVENT_Login_SUCCESS));
                            // Only when the JMessage account has no avatar is the site avatar
                            // downloaded and uploaded.
                            if (JMessageClient.getMyInfo().getAvatar() == null) {
                                LoginController.downloadHeadImage(context);
                            }
                            if (loginInterfaceStatus != null) {
                                loginInterfaceStatus.loginSuccess();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int statusCode, VolleyError volleyError) {
                // Reached only when the credentials request fails, not when the JMessage login
                // fails.
                ChatConstant.jmessage_connect_status = ChatConstant.JMESSAGE_CONNECT_STATUS.JMESSAGE_FAIL_CONNECT;
            }
        });
    }

    /**
     * 下载用户头像
     */
    private static void downloadHeadImage(final Context cx) {
        //设置用户头像
        final int currentUserRestId = CurrentSession.getCurrentRestUserId();
        //中等尺寸头像地址
        String mediumPhotoUrl = MemberAvatarController.mediumUrl(currentUserRestId);
        // The download is asynchronous; the target below receives the bitmap later on its
        // callback.
        Picasso picasso = ImageController.getImageLoader(cx);
        avatarTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                //保存到本地后上传为聊天头像
                String path = FileHelper.createAvatarPath(String.valueOf(currentUserRestId));
                // The file name is derived from the rest user id, so each download for the same
                // user overwrites the same file.
                File dcimFile = new File(path);
                try {
                    FileOutputStream ostream = new FileOutputStream(dcimFile);
                    try {
                        // Quality 100 has no effect for PNG, which is lossless. The stream is
                        // closed before uploading so the file is complete on disk.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                        ostream.close();
                        // Skipped when compressing or closing throws, since the exception jumps to
                        // the catch.
                        setAvatarToJMessage(cx, dcimFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        picasso.load(mediumPhotoUrl).into(avatarTarget);

    }

    /**
     * Shows a short toast either way; on failure it appends JMessage's response message.
     */
    public static void setAvatarToJMessage(final Context cx, File file) {
        JMessageClient.updateUserAvatar(file, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    ToastUtil.showToastShort(cx, "头像更新成功");
                } else {
                    ToastUtil.showToastShort(cx, "头像更新失败" + responseMessage);
                }
            }
        });
    }

    /**
     * 标准登录后保存用户信息 : 用户名，国别区号，上次登陆RestId
     */
    public static boolean saveStandardLogin(Context context,
                                            JSONObject jsonObject, String phone, String code) {
        boolean result = false;
        if (jsonObject == null) {
            result = false;
        } else {
            // The result of saveAuthData is ignored, so this returns true for any non-null JSON.
            // The phone number and area code are stored only after the login steps have run.
            saveAuthData(context, jsonObject);
            BstXMPPPreferences pref = BstXMPPPreferences
                    .getInstance(context);
            pref.setUsername(phone);
            pref.setCountryCode(code);
            result = true;
        }

        return result;
    }


    /*
    *function:构建当前的登陆对象
    * */
    private static RosterModel generateCurrentUser(Context context,
                                                   String xmppUserName, String password, String userResource, Integer restUserId) throws XMLException {
        // The full JID has the form name@domain/resource, for example u123@<domain>/sandbox#2015.
        // A presence whose sender is that JID is attached to the user.
        RosterModel currentUser = new RosterModel(xmppUserName + "@" + XMPPServiceController.getDomainString() + "/" + userResource);
        currentUser.setRestUserId(restUserId);
        Presence presence = Presence.create();
        presence.setFrom(currentUser.getJID());
        currentUser.addPresence(presence);
        return currentUser;
    }

    private static void preloadDB(Context context, final RosterModel currentUser) {
        // Runs only while the session roster is empty, so a second login in the same process does
        // not reload from the database. Groups are loaded only in that case too.
        if (CurrentSession.getRosterModels().size() == 0) {
            for (RosterModel dbRoster : RosterDBController.loadRosterModelsFromDB(context)) {
                // Rows with no bare JID are skipped.
                if (dbRoster == null
                        || StringUtil.isNull(dbRoster.getBareJID()))
                    continue;
                else {
                    // The row for the logged-in user copies its profile fields onto currentUser
                    // and is not added to the roster. Every other row is added.
                    if (dbRoster.getBareJIDString().equalsIgnoreCase(currentUser.getBareJIDString())) {
                        currentUser.setDepartment(dbRoster.getDepartment());
                        currentUser.setDisplayName(dbRoster.getDisplayName());
                        currentUser.setEmail(dbRoster.getEmail());
                        currentUser.setMobilePhone(dbRoster.getMobilePhone());
                        currentUser.setRosterModelPicture(dbRoster.getRosterModelPicture());
                        currentUser.setTitle(dbRoster.getTitle());
                        continue;
                    } else {
                        CurrentSession.putRosterModel(context,dbRoster,false);
                    }
                }
            }
            for (GroupChatModel groupChatModel : GroupDBController.loadGroupModelsFromDB(context)) {
                CurrentSessionController.putGroupChatModel(context, groupChatModel, false);
            }
        }
    }

    private static void getFriendsList(final Context context) {
        // Fetches the friend list off the UI thread. It returns -1 when the request gives null. It
        // returns 1 otherwise, even when parsing fails and only a log is written.
        class FriendsListTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
            public AnalystTraceUnit _nbs_trace;

            public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
                try {
                    _nbs_trace = traceUnit;
                } catch (Exception e) {
                }
            }

            @Override
            protected Integer doInBackground(Object... params) {
                try {
                    // If the trace field cannot be resolved at run time, tracing falls back to a
                    // null trace unit.
                    TraceAnalyst.enterMethod(_nbs_trace, "LoginController$4#doInBackground", null);
                } catch (NoSuchFieldError e) {
                    TraceAnalyst.enterMethod(null, "LoginController$4#doInBackground", null);
                }
                HttpResult httpResult = MyHttpRequest.getFriendsList();
                if (httpResult == null) {
                    TraceAnalyst.exitMethod();
                    TraceAnalyst.unloadTraceContext(this);
                    return -1;
                }
                try {
                    CurrentSession.saveFriends(MemberParser.parseMembers(context, JSONArrayInstrumentation.init(httpResult.getResult())));
                } catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
                }
                TraceAnalyst.exitMethod();
                TraceAnalyst.unloadTraceContext(this);
                return 1;
            }
        }
        FriendsListTask task = new FriendsListTask();
        Object[] params = {0};
        // FriendsListTask is always an AsyncTask, so the instrumented execute is the branch taken.
        // The single parameter 0 is not read by doInBackground.
        if (task instanceof AsyncTask) {
            AsyncTaskInstrumentation.execute(task, params);
        } else {
            task.execute(params);
        }
    }

    private static void startLoginSuccessTask() {
        AsyncTaskController.startTask(new LoginSuccessTask(null));
    }


    /**
     * Reads the rest user id from preferences, so it must be saved before this call. On
     * XMLException it returns null and the session's current user is left unchanged.
     */
    private static RosterModel setCurrentUser(Context context, String xmppUserName) {
        RosterModel currentUser = null;
        try {
            currentUser = generateCurrentUser(context, xmppUserName, "", getUserResource(), BstXMPPPreferences.getInstance(context).getRestUserId());
            CurrentSession.setCurrentUser(currentUser);
        } catch (XMLException e) {
            XMPPServiceController.printStackTrace(e);
        }
        return currentUser;
    }

    /**
     * Always yields "sandbox#2015", which becomes the JID resource.
     */
    private static String getUserResource() {
        String shortClientName = "sandbox";
        int currentUUserVersion = 2015;
        return shortClientName + "#" + currentUUserVersion;
    }

    /**
     * 149 is the code for a plain successful login.
     */
    public static int getSuccessResult() {
        return 149;
    }

    public static int standardLoginSuccessScenario(
            Context context, JSONObject json_data, String phone, String code) {
        saveStandardLogin(context, json_data, phone, code);
        // Example: with both flags true the result is 169; with only isUnauthorized it is 401;
        // with neither it is 149. The save result does not affect the code.
        return isLoginOnOtherDevice ? 169 : (isUnauthorized ? 401:getSuccessResult());
    }

    /**
     * Same code choice as the standard scenario, but only the auth data is saved, with no phone
     * number or area code.
     */
    public static int refreshLoginSuccessScenario(Context context, JSONObject json_data) {
        saveAuthData(context, json_data);
        return isLoginOnOtherDevice ? 169 : (isUnauthorized ? 401 : getSuccessResult());
    }

    @AnalystInstrumented
    public static class StandardLoginSuccessTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
        public AnalystTraceUnit _nbs_trace;
        private BaseActivity context;
        private JSONObject object;
        private String username;//用户账号，目前是手机号
        /**
         * Passed on as the area code that saveStandardLogin stores.
         */
        private String phoneCode;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        public StandardLoginSuccessTask(BaseActivity context, JSONObject json_data, String username, String phhoneCode) {
            this.context = context;
            this.object = json_data;
            this.username = username;
            this.phoneCode = phhoneCode;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs for every result code, including 169 and 401.
            context.checkDisplayName();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            int result = standardLoginSuccessScenario(context, object, username, phoneCode);
            if (CurrentSession.getGuestUUserLoginState() == 1) {
                CurrentSession.incrementGuestUUserLoginState();
            }
            return result;
        }
    }

    @AnalystInstrumented
    public static class RefreshLoginSuccessTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
        public AnalystTraceUnit _nbs_trace;
        private BaseActivity context;
        private JSONObject object;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        public RefreshLoginSuccessTask(BaseActivity context, JSONObject json_data) {
            this.context = context;
            this.object = json_data;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            context.checkDisplayName();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            int result = refreshLoginSuccessScenario(context, object);
            if (CurrentSession.getGuestUUserLoginState() == 1) {
                CurrentSession.incrementGuestUUserLoginState();
            }
            return result;
        }
    }
}
