/*
 * Builds small, medium and large avatar URLs for a company by passing the fixed kind "company" and
 * the company id to the inherited helpers.
 */
package cn.norvero.bdlsspace.modules.companies.controllers;

import com.caltevan.akario.controller.AvatarURLController;

public class CompanyAvatarURLController extends AvatarURLController {

    public static String smallUrl(final int company_id) {
        return smallUrl("company", company_id);
    }

    public static String mediumUrl(final int company_id) {
        return mediumUrl("company", company_id);
    }

    public static String largeUrl(final int company_id) {
        return largeUrl("company", company_id);
    }

}
