/*
 * Displays one picture in a touch-enabled image view, loading it from a URL when one is passed and
 * otherwise from a local file path.
 */
package cn.norvero.bdlsspace.modules.chat.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.utils.ImageController;
import com.caltevan.utils.ViewTouchImage;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentShowImage extends BaseFragment {
    private String filePath = null;
    private String imageUrl = null;
    private ViewTouchImage vt_pic;

    /**
     * Builds the arguments that parseBundle reads back; either value may be null.
     */
    public static Bundle makeArguments(String filePath, String imageUrl){
        Bundle mBundle = new Bundle();
        mBundle.putString("filePath", filePath);
        mBundle.putString("imageUrl", imageUrl);
        return  mBundle;
    }
    private void parseBundle(){
        // Without arguments both fields stay null.
        Bundle mBundle = getArguments();
        if(mBundle != null){
            imageUrl =  mBundle.getString("imageUrl");
            filePath = mBundle.getString("filePath");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so both fields are set before any base-class
        // setup runs.
        parseBundle();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(String TAG, Object callerObject, JSONArray response) {

    }

    @Override
    public void onSuccess(String TAG, Object callerObject, JSONObject response) {

    }

    @Override
    public void onSuccess(String TAG, Object callerObject, String response) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_image;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View v) {
        vt_pic = (ViewTouchImage) v.findViewById(R.id.vt_pic);
        // TextUtils.isEmpty is true for both null and empty, and then the cached local file is
        // shown centered inside; a non-empty URL takes priority over the path, and both paths use
        // a transparent placeholder.
        if(TextUtils.isEmpty(imageUrl)){
            ImageController.setImageThumbnailByCacheCenterInside(activity, vt_pic, filePath, R.color.transparent);
        }else {
            ImageController.setImageThumbnail(activity, vt_pic, imageUrl, R.color.transparent);
        }
    }
}
