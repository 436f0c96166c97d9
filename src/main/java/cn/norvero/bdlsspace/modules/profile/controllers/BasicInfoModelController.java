/*
 * Collects the non-empty names from a list of BasicInfoModel into a new string list, and returns
 * an empty list for null input.
 */
package cn.norvero.bdlsspace.modules.profile.controllers;

import android.text.TextUtils;

import com.caltevan.models.BasicInfoModel;

import java.util.ArrayList;
import java.util.List;

public class BasicInfoModelController {

    public static List<String> convertToStringsList(List<BasicInfoModel> company) {
        List<String> companies;
        if (company == null) {
            companies = new ArrayList<>();

        } else {
            companies = new ArrayList<>();
            for (BasicInfoModel model : company) {
                String name = model.getName();
                // Null and zero-length names are skipped, so models named A, null and B give a
                // list of A and B.
                if (!TextUtils.isEmpty(name))
                    companies.add(name);
            }
        }
        return companies;
    }
}
