package cn.norvero.bdlsspace.controllers;

/**
 * Fixes the type segment to "person" for the shared background URL builder.
 */
public class MemberBackgroundController extends BackgroundController {
    public static String largeUrl(int id) {
        return largeUrl("person", id);
    }
}
