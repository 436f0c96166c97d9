/*
 * Reads the instance settings from SandboxApp.context's resources on each call of assertInstance,
 * so that context must be set first. InstanceModel gets the domain, port, hashed-login flag and
 * addresses built as the server followed by a path. HtmlStaticUrls gets the mobile web address and
 * the message count address, and SandboxPreferences stores the food address.
 */
package cn.norvero.bdlsspace.controllers;

import android.content.res.Resources;

import cn.norvero.bdlsspace.HtmlStaticUrls;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;

import com.caltevan.akario.model.InstanceModel;
import com.caltevan.utils.SandboxPreferences;

/**
 * Defines the connection settings (InstanceModel, HtmlStaticUrls, the shop site's address) from the
 * instance settings in the app's resources. The system property "bdls.server" replaces the server
 * address they name.
 */
public class InstanceController {

    public static void assertInstance() {
        Resources res = SandboxApp.context.getResources();
        // Without the property, the server resource is used. A server S and a path P give S
        // followed directly by P, since nothing is inserted between them.
        String server = System.getProperty("bdls.server", res.getString(R.string.instance_server));
        // mobileWeb goes twice into defineInstanceModel and into both HtmlStaticUrls calls, so all
        // of them share one address.
        String mobileWeb = server + res.getString(R.string.instance_mobile_web_path);
        InstanceModel.defineInstanceModel(res.getString(R.string.instance_domain),
                res.getInteger(R.integer.instance_port),
                server + res.getString(R.string.instance_file_server_path),
                server + res.getString(R.string.instance_rest_api_path),
                res.getBoolean(R.bool.instance_hashed_login),
                server + res.getString(R.string.instance_image_path),
                mobileWeb,
                server + res.getString(R.string.instance_crm_path),
                false, false, mobileWeb);
        HtmlStaticUrls.InitUrl(mobileWeb);
        HtmlStaticUrls.InitQRShareLink(mobileWeb);
        HtmlStaticUrls.MSG_COUNT = server + res.getString(R.string.instance_msg_count_path);
        new SandboxPreferences(SandboxApp.context).setFoodURL(server + res.getString(R.string.instance_food_path));
    }
}
