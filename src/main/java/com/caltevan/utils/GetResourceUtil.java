package com.caltevan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Display;
import android.view.Window;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.CountryModel;
import com.caltevan.akario.model.contentdata.LanguageType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetResourceUtil {

    public static final String TAG = GetResourceUtil.class.getSimpleName();

    /**
     * Get current display width in pixels
     * @param context Context
     * @return width in pixels
     * @throws NullPointerException if context is null
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     *
     * @param context Context
     * @return app's interface language
     */
    public static String getLanguage(Context context){
        // The saved app language wins over the device locale. A null preference, or any value
        // other than CHINESE or ENGLISH, keeps the device language code.
        LanguageType languageType = BstXMPPPreferences.getInstance(context).getLanguageType();
        String language = Locale.getDefault().getLanguage();
        if(languageType != null) {
            switch (languageType){
                case CHINESE:
                    language = Locale.CHINESE.getLanguage();
                    break;
                case ENGLISH:
                    language = Locale.ENGLISH.getLanguage();
                    break;
                default:
                    break;
            }
        }
        return language;
    }

    /**
     * Get current Display layout height in pixels, this height excludes the status bar and the action bar
     * @param activity Current Activity
     * @return height in pixels
     * @throws NullPointerException if activity is null
     */
    public static int getDisplayLayoutHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible frame is taken as the status bar height. For example, 1920 px
        // screen - 72 px status bar - 168 px action bar = 1680.
        int statusBarHeight = rectangle.top;
        int layoutHeight = activity.getResources().getDisplayMetrics().heightPixels;
        TypedArray a = activity.obtainStyledAttributes(new int[] {
                android.R.attr.actionBarSize
        });
        // This falls back to 0 when the theme defines no actionBarSize.
        float actionBarHeight = a.getDimension(0, 0);
        return (layoutHeight - statusBarHeight - (int) actionBarHeight);
    }

    /**
     * Get current Display layout height in pixels, this height includes ONLY status bar and exclude
     * the actionbar space(Make sure you use this function in a no actionbar style activity)
     * @param activity  Current Activity
     * @return height in pixels
     */
    public static int getDisplayLayoutHeightForNoActionBarScreen(Activity activity) {
        if (activity == null)
            return 0;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Get string from string resources
     * @param c         Context
     * @param resId     resource id
     * @return String
     */
    public static String getString(Context c, int resId) {
        return (null == c) ? null : getString(c.getResources(), resId);
    }

    /**
     * Get string from string resources
     * @param res    Resources
     * @param resId  resource id
     * @return String
     */
    public static String getString(Resources res, int resId) {
        // A resId of 0 gives "" instead of a resource lookup. The varargs overload below passes 0
        // straight to Resources.
        return (null == res) ? null : ((0 == resId) ? "" : res.getString(resId));
    }

    /**
     * Get string from string resources with formatting arguments
     * @param c         Context
     * @param resId     resource id
     * @param args      Formatting arguments
     * @return String
     */
    public static String getString(Context c, int resId, Object... args) {
        return (null == c) ? null : getString(c.getResources(), resId, args);
    }

    /**
     * Get string from string resources with formatting arguments
     * @param res    Resources
     * @param resId  resource id
     * @param args   Formatting arguments
     * @return String
     */
    public static String getString(Resources res, int resId, Object... args) {
        return (null == res) ? null : res.getString(resId, args);
    }

    /**
     * Get color
     * @param c         Context
     * @param resId     resource id
     * @return color
     */
    public static int getColor(Context c, int resId) {
        // A null context gives 0, which is also the value of a fully transparent color.
        return (null == c) ? 0 : getColor(c.getResources(), resId);
    }

    public static int getColor(Resources res, int resId) {
        if (null == res) {
            return 0;
        }
        return res.getColor(resId);
    }


    /**
     * Get size by resId from resources
     * @param c         Context
     * @param resId     resource id
     * @return size
     */
    public static int getDimenPx(Context c,  int resId) {
        // getDimensionPixelOffset truncates, so 10.7 px becomes 10.
        return (null == c) ? 0 : c.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * Get string array from string array resources
     * @param c             Context
     * @param array         string array resource id
     * @return resource
     */
    public static String[] getStringArray(Context c, int array) {
        return (null == c) ? null : c.getResources().getStringArray(array);
    }


    /**
     * get text from assets
     * @param file
     * @return
     * @throws IOException
     */
    public static String getAssertJsonText(Context context,String file) throws IOException {
        // The file path is relative to the assets folder. Opening a missing asset throws
        // IOException.
        return (null == context) ? null : loadTextFile(context.getResources().getAssets()
                .open(file));
    }


    private static String loadTextFile(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int rsz = in.read(buffer);
            // Reads until read() returns -1 (or 0), collecting all bytes before decoding.
            if (rsz <= 0) {
                break;
            }
            out.write(buffer, 0, rsz);
        }
        // The bytes are decoded as GB2312, so asset files read this way must be stored in that
        // encoding.
        return new String(out.toByteArray(),"gb2312");

    }

    public static long generateRequestID() {
        // A random UUID keeps its variant bits at the top of this half. The id therefore always
        // has the sign bit set and carries 62 random bits.
        long requestId = UUID.randomUUID().getLeastSignificantBits();
        XMPPServiceController.showLog("requestId="+requestId);
        return  requestId;
    }

    public static String getCountryCode(Context context) {
        String default_china_area_code = getString(context, R.string.str_china_number);
        // Always returns "cn", whatever the context.
        return Locale.CHINA.getCountry().toLowerCase(Locale.ENGLISH);
    }


    private static final String DEF_LANGUAGE = "en_US";
    public static String getLanguageStr() {
        // The lookup key is the device language code, such as "zh". DEF_LANGUAGE is used when the
        // table gives no usable value.
        String strLanguage = LocalLanguageTable.localeLanguage.get(Locale.getDefault().getLanguage());
        if (StringUtil.isNull(strLanguage)) {
            strLanguage = DEF_LANGUAGE;
        }
        return strLanguage;
    }


    private static Map<String, CountryModel> countryData = null;
    private static Map<String, CountryModel> countryPhoneCodeData = null;
    private static final String PARAM_TAG = "country";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_PHONECODE = "phoneCode";

    /**
     * Parses only once. Later calls return the cached map and ignore the stream. If parsing throws
     * partway, the partly filled maps stay cached. A repeated code or phoneCode keeps the last
     * country read.
     */
    public static Map<String, CountryModel> parseXml(InputStream is) {
        if (null != countryData) {
            return countryData;
        }
        // Both maps are filled together, so the phone-code lookup sees the same countries as
        // countryData.
        countryPhoneCodeData = new HashMap<String, CountryModel>();
        countryData = new HashMap<String, CountryModel>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, "UTF-8");
            CountryModel countryModel = null;
            int event = xpp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodename = xpp.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        countryData = new HashMap<String, CountryModel>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (PARAM_TAG.equals(nodename)) {
                            String code = xpp.getAttributeValue(null, PARAM_CODE);
                            String phoneCode = xpp.getAttributeValue(null, PARAM_PHONECODE);
                            String name = xpp.getAttributeValue(null, PARAM_NAME);
                            countryModel = new CountryModel(code, phoneCode, name);
                            countryData.put(code, countryModel);
                            countryPhoneCodeData.put(phoneCode, countryModel);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }
                event = xpp.next();
            }
        } catch (Exception ex) {
            XMPPServiceController.printStackTrace(ex);
        }

        return countryData;
    }

    public static CountryModel getCountryModelByPhoneCountryCode(String phoneCountryCode) {
        // Returns null until parseXml has run at least once.
        if (null == countryPhoneCodeData || StringUtil.isNull(phoneCountryCode)) {
            return null;
        }
        return countryPhoneCodeData.get(phoneCountryCode);
    }



    /**
     * return the SD path
     *
     * @return
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
        }
        // Without mounted storage there is no SD path.
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * the save dir for the download file
     *
     * @return
     */
    public static String getSaveDirPath() {
        // The path ends with a separator, so callers append a file name directly. Without mounted
        // storage it is null.
        String sdPath = getSDPath();
        return sdPath == null ? null : sdPath + "/ezlink_download/";
    }
}
