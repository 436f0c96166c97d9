/*
 * Shortcuts that fix the type segment to "company", so largeUrl(7) yields
 * <domain>/company/7/background_large.jpg.
 */
package cn.norvero.bdlsspace.controllers;

public class CompanyBackgroundController extends BackgroundController {
    public static String smallUrl(int id) {
        return smallUrl("company", id);
    }
    public static String mediumUrl(int id) {
        return mediumUrl("company", id);
    }
    public static String largeUrl(int id) {
        return largeUrl("company", id);
    }
}
