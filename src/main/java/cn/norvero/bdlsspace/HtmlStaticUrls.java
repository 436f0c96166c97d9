package cn.norvero.bdlsspace;

/**
 * Both URLs stay empty until their Init method is called with a base URL.
 */
public class HtmlStaticUrls {
    public static String WHATH_IS_CHIDOU = "";
    public static String QR_SHARE_LINK = "";

    static public void InitUrl(String curStr) {
        WHATH_IS_CHIDOU = curStr + "/beans";
    }

    static public void InitQRShareLink(String curStr) {
        QR_SHARE_LINK = curStr + "/invite?id=";
    }
}
