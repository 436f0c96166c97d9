/*
 * Opens a piece of content data according to its runtime type. Push-to-talk and file data go to
 * MediaController, and location data starts LocationActivity. Room-product, payment-agent and
 * service-message data open a web-view fragment inside DetailActivityNoCollapsing. The instanceof
 * chain is checked in order and the first match wins.
 */
package cn.norvero.bdlsspace.controllers;

import android.content.Context;
import android.content.Intent;

import cn.norvero.bdlsspace.modules.location.activities.LocationActivity;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.model.contentdata.LocationContentData;
import com.caltevan.akario.model.contentdata.PaymentAgentContentData;
import com.caltevan.akario.model.contentdata.PushToTalkContentData;
import com.caltevan.akario.model.contentdata.RoomProductContentData;
import com.caltevan.akario.model.contentdata.SandboxServiceMessageContentData;

public class ContentDataController {
    public static void openContentData(Context mContext, ContentData mData, FileModel fileModel) {
        // A null context returns at once, since every branch needs it to start a screen.
        if (mContext == null) {
            return;
        }
        // Null or unmatched data falls through every instanceof check, and nothing happens.
        if (mData instanceof PushToTalkContentData) {
            MediaController.openFileContentData(mData, fileModel, mContext);
        } else if (mData instanceof FileContentData) {
            MediaController.openFileContentData(mData, fileModel, mContext);
        } else if (mData instanceof LocationContentData) {
            Intent intent = new Intent(mContext, LocationActivity.class);
            // The whole content object travels under the "location_result" extra key.
            intent.putExtra("location_result", mData);
            mContext.startActivity(intent);
        } else if (mData instanceof RoomProductContentData) {
            // Room products pass their URL and name as the first two makeArguments values; the
            // other two web-view branches pass only the URL, with the rest null.
            DetailActivityNoCollapsing.openWithFragment(mContext, FragmentWebView.class.getName(), FragmentWebView.makeArguments(((RoomProductContentData) mData).getUrl(), ((RoomProductContentData) mData).getName(), null, null), true);
        } else if (mData instanceof PaymentAgentContentData) {
            DetailActivityNoCollapsing.openWithFragment(mContext, FragmentWebView.class.getName(), FragmentWebView.makeArguments(((PaymentAgentContentData) mData).getUrl(), null, null, null), true);
        } else if (mData instanceof SandboxServiceMessageContentData) {
            DetailActivityNoCollapsing.openWithFragment(mContext, FragmentWebView.class.getName(), FragmentWebView.makeArguments(((SandboxServiceMessageContentData) mData).getUrl(), null, null, null), true);
        }
    }
}
