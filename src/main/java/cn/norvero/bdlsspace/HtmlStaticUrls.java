package cn.norvero.bdlsspace;

/**
 * The URLs stay empty until InstanceController sets them from a base URL.
 */
public class HtmlStaticUrls {
    public static String WHATH_IS_CHIDOU = "";
    public static String QR_SHARE_LINK = "";
    public static String MSG_COUNT = "";

    static public void InitUrl(String curStr) {
        WHATH_IS_CHIDOU = curStr + "/beans";
    }

    static public void InitQRShareLink(String curStr) {
        QR_SHARE_LINK = curStr + "/invite?id=";
    }
}
