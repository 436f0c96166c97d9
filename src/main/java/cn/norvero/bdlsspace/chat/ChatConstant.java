/*
 * Shared constants for the chat module: Intent extra and parameter keys, local storage
 * directories, and integer request, result and message-type codes, plus one mutable connection
 * status. All members are static, so the status and directory fields act as process-wide state
 * shared by every user of the class.
 */
package cn.norvero.bdlsspace.chat;

public class ChatConstant {
    private static final String JCHAT_CONFIGS = "JChat_configs";
    public static final String PARAM_XMPP_USERNAME = "xmpp_username";
    public static final String PARAM_PASSWORD = "password";
    public static final String TARGET_ID = "targetId";
    public static final String GROUP_ID = "groupId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String CONV_TITLE = "conv_title";
    public static final String DELETE_MODE = "deleteMode";
    public static final String FROM_GROUP = "fromGroup";
    public static final String ATUSER = "atuser";
    public static enum JMESSAGE_CONNECT_STATUS {JMESSAGE_LOADING_CONNECT, JMESSAGE_SUCCESS_CONNECT, JMESSAGE_FAIL_CONNECT}
    /**
     * Starts as JMESSAGE_FAIL_CONNECT and is neither final nor volatile, so any code may reassign
     * it and every reader sees one process-wide value.
     */
    public static JMESSAGE_CONNECT_STATUS jmessage_connect_status = JMESSAGE_CONNECT_STATUS.JMESSAGE_FAIL_CONNECT;
    public static final String SERVICE_TARGET_ID = "service";
    public static final String FILE_PATH = "filePath";
    public static final String BUILDING_ID = "buildingId";
    /**
     * The three directories are non-final statics written as relative paths with no leading slash,
     * and callers may reassign them before use.
     */
    public static String PICTURE_DIR = "sdcard/sandbox/pictures/";
    public static String VIDEO_DIR = "sdcard/JChatDemo/sendFiles/";
    public static String FILE_DIR = "sdcard/sandbox/recvFiles/";

    public static final String IMAGE_URL = "imageUrl";
    /**
     * Codes here are not unique: TAKE_PHOTO_MESSAGE and GET_LOCAL_VIDEO are both 2, and
     * FILE_MESSAGE and PICK_IMAGE are both 4. A handler must therefore know which group a value
     * belongs to.
     */
    public static final int TAKE_PHOTO_MESSAGE = 2;
    public static final int IMAGE_MESSAGE = 1;
    public static final int GET_LOCAL_VIDEO = 2;
    public static final int FILE_MESSAGE = 4;
    public static final int CHAT_SUCCESS = 0;
    public static final int PICK_IMAGE = 4;
    public static final int PICKER_IMAGE_PREVIEW = 5;
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 6;
    public static final int GET_LOCAL_IMAGE = 7;
    public static final int RESULT_CODE_SELECT_PICTURE = 8;

    /**
     * Record Video
     */
    public static final int CAPTURE_VIDEO = 1;
    /**
     * GET_LOCAL_FILE and TAKE_LOCATION share 3, and TACK_VIDEO and TACK_VOICE reuse 5 and 6 from
     * PICKER_IMAGE_PREVIEW and PREVIEW_IMAGE_FROM_CAMERA.
     */
    public static final int GET_LOCAL_FILE = 3;
    public static final int TACK_VIDEO = 5;
    public static final int TACK_VOICE = 6;
    public static final int TAKE_LOCATION = 3;
    public static final int TAKE_PHOTO = 99;
    public static final int TAKE_VIDEO = 88;

    public static final int REQUEST_CODE_SELECT_ALBUM = 10;
    public static final int RESULT_CODE_SELECT_ALBUM = 11;
    public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int REQUEST_CODE_FRIEND_INFO = 16;
    public static final int RESULT_CODE_ME_INFO = 20;
    public static final int REQUEST_CODE_SEND_LOCATION = 24;
    public static final int RESULT_CODE_SEND_LOCATION = 25;
    public static final int REQUEST_CODE_SEND_FILE = 26;
    public static final int RESULT_CODE_SEND_FILE = 27;
    public static final int ON_GROUP_EVENT = 3004;

}
