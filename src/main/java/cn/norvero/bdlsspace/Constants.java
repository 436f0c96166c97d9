/*
 * Holds the keys, codes and type values shared across the app, along with the guide cover layout
 * table. A static initializer cuts GUID_INFO_CONFIG into groups of seven ints and turns each group
 * into a GuidModelConfig in list. So list is filled once, when the class is first loaded, with one
 * entry per group and in table order. Changing the table means keeping each group at exactly seven
 * values in the same field order.
 */
package cn.norvero.bdlsspace;

import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.widget.model.GuidModelConfig;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String IMAGE_TYPE = "IMAGE_TYPE";

    // image type
    public static final int IMAGE_TYPE_BACKGROUND = 1;
    public static final int IMAGE_TYPE_AVATAR = 2;

    public static final String PARAM_VIDEO = "video";
    public static final String PARAM_IMAGE = "image";
    public static final String PARAM_UPDATED = "updated";
    public static final String FILE_TYPE = "file_TYPE";

    // location type
    public static final String WGS84 = "wgs84"; // GPS
    public static final String GCJ02 = "gcj02"; // 高德
    public static final String BD09 = "bd09"; // 百度

    /**
     * 选取的图片size
     */
    public static final int POST_ATTACHMENT_MAXSIZE = 1;

    // is send or error
    public static final int ERROR_INDEX = -1;

    // send type
    public static final String PARAM_NOTIFICATION_TYPE = "notification_type";
    public static final int EMAIL = 1;
    public static final int PHONE = 2;

    // sandbox service account
    public static final String SANDBOX_SERVICE_ACCOUNT = "service";

    public static final String TARGET_TYPE = "TARGET_TYPE";

    /**
     * placeholder in a notification text that is replaced by the sender's name
     */
    public static final String NOTIFICATION_SENDER = "$sender$";

    public static final String FROM_NOTIFICATION = "fromNotification";

    // week feature name
    public static final String FEATURE_NEWS = "news";
    public static final String FEATURE_EVENT= "event";

    // Location
    public static final String PARAM_LOCATION_RESULT = "location_result";

    // 定位位置信息code
    public static final int REQUEST_LOCATION_CODE = 101;
    public static final int RESULT_LOCATION_CODE = 102;

    private static final int RESULT_CODE = 1;

    public static final int FRAGMENT_CHAT_LIST = 1;

    public static final String FEATURE_RESERVATION = "reservation";
    public static final String FEATURE_COFFEE = "coffee";
    public static final String FEATURE_INVOICE = "invoice";

    // guide cover xml info config need pay attention to the index
    public static int[] GUID_INFO_CONFIG = new int[]{RelativeLayout.CENTER_HORIZONTAL, 0, 0, 50, 0, 0, R.drawable.guid_cover_one,
            RelativeLayout.ALIGN_PARENT_BOTTOM, 0, 50, 0, 0, 5, R.drawable.guid_cover_two,
            RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, 0, 0, 0, 5, R.drawable.guid_cover_three,
            RelativeLayout.ALIGN_PARENT_LEFT, 0, 0, 20, 0, 0, R.drawable.guid_cover_four};

    /**
     * Filled by the static block below. With the current 28-value table it holds four entries,
     * from guid_cover_one to guid_cover_four in that order.
     */
    public static List<GuidModelConfig> list = new ArrayList<>();

    // each guide entry takes 7 values: two gravity rules, offsets x/y/right/bottom, image resource
    static {
        // Stepping by 7 keeps i on the first value of each group. The table length must be a
        // multiple of 7; otherwise reading i + 6 in a partial last group throws inside the static
        // initializer and class loading fails.
        for (int i = 0; i < GUID_INFO_CONFIG.length; i += 7) {
            GuidModelConfig guideItem = new GuidModelConfig();
            // Each group maps in fixed positions to gravity, offsets and image. For example, the
            // group at i = 7 gives gravity {ALIGN_PARENT_BOTTOM, 0}, offsetX 50, offsetY 0,
            // offsetR 0, offsetB 5 and image guid_cover_two.
            guideItem.setGravity(new int[]{GUID_INFO_CONFIG[i], GUID_INFO_CONFIG[i + 1]});
            guideItem.setOffsetX(GUID_INFO_CONFIG[i + 2]);
            guideItem.setOffsetY(GUID_INFO_CONFIG[i + 3]);
            guideItem.setOffsetR(GUID_INFO_CONFIG[i + 4]);
            guideItem.setOffsetB(GUID_INFO_CONFIG[i + 5]);
            guideItem.setImageRes(GUID_INFO_CONFIG[i + 6]);
            list.add(guideItem);
        }
    }
}
