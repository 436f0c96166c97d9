/*
 * Displays one attachment with an optional detail caption and lets the user save it through the
 * options menu. The arguments bundle is built by createShowMediaFragmentBundle, and onCreate
 * copies its values into fields. When findViews runs, it binds the views and calls setViewValue.
 * For photo attachments, setViewValue loads the image from the local path if one is set, or else
 * from the remote URL. In that case processDefaultImage picks the placeholder drawable. The save
 * menu item downloads file_url under the detail text as its name.
 */
package cn.norvero.bdlsspace.modules.media.fragments;

import android.graphics.LightingColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ViewTouchImage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * show a single media view
 */
@AnalystInstrumented
public class FragmentShowMedia extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by the factory methods, which write them, and onCreate, which reads them
     * back into fields.
     */
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_PATH = "param_path";
    public static final String PARAM_ATTACH_TYPE = "param_attach_type";
    public static final String PARAM_DETAIL = "param_detail";
    public static final String PARAM_PLACEHOLDER = "param_placeholder";

    private ProgressBar pb_processing;
    private ViewTouchImage iv_show;
    private String file_path;
    private int attachmentType;
    private String file_url;
    private String detail;
    private TextView tv_detail;
    /**
     * Stays 0 when the bundle has no placeholder entry, because getInt returns 0 for a missing
     * key. processDefaultImage treats any value of 0 or less as "no explicit placeholder".
     */
    private int placeholderRedId;

    /**
     * Substrings searched for in the image URL by processDefaultImage to choose a default
     * drawable.
     */
    private static final String COMPANY = "company";
    private static final String PERSON = "person";
    private static final String AVATAR = "avatar";
    private static final String BACKGROUND = "background";

    /**
     * This overload stores no placeholder, so onCreate reads 0 and the placeholder is chosen from
     * the URL text instead.
     */
    public static Bundle createShowMediaFragmentBundle(String fileUrl, String filePath,
                                                       int type, String fileDetail) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, fileUrl);
        bundle.putInt(PARAM_ATTACH_TYPE, type);
        bundle.putString(PARAM_DETAIL, fileDetail);
        bundle.putString(PARAM_PATH, filePath);
        return bundle;
    }

    public static Bundle createShowMediaFragmentBundle(String fileUrl, String filePath,
                                                       int type, String fileDetail, int placeHolder) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, fileUrl);
        bundle.putInt(PARAM_ATTACH_TYPE, type);
        bundle.putString(PARAM_DETAIL, fileDetail);
        bundle.putString(PARAM_PATH, filePath);
        bundle.putInt(PARAM_PLACEHOLDER, placeHolder);
        return bundle;
    }

    /**
     * data must be a FileContentData, or the cast throws ClassCastException. The attachment type
     * is mapped from the file's MIME type, the filename becomes the caption, and the local path is
     * left empty so the image is looked up by URL.
     */
    public static Bundle createShowMediaFragmentBundle(ContentData data) {
        final FileContentData fileData = (FileContentData) data;
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, fileData.getUrl());
        bundle.putInt(PARAM_ATTACH_TYPE, FileModelController.getMediaFileTypeFromMIME(fileData.getType()));
        bundle.putString(PARAM_DETAIL, fileData.getFilename());
        bundle.putString(PARAM_PATH, "");
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        // Without arguments the strings stay null and attachmentType stays 0, so setViewValue
        // loads no image.
        if (args != null) {
            file_url = args.getString(PARAM_URL);
            attachmentType = args.getInt(PARAM_ATTACH_TYPE);
            detail = args.getString(PARAM_DETAIL);
            file_path = args.getString(PARAM_PATH);
            placeholderRedId = args.getInt(PARAM_PLACEHOLDER);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_showmedia;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.str_show_photo_screen_title);
    }

    @Override
    protected void findViews(View view) {
        pb_processing = (ProgressBar) view.findViewById(R.id.pb_processing);
        // Tints the indeterminate spinner with the theme's red colors.
        pb_processing.getIndeterminateDrawable().setColorFilter(
                new LightingColorFilter(resources.getColor(R.color.sandbox_theme_red), resources.getColor(R.color.sandbox_theme_red_70pc)));
        iv_show = (ViewTouchImage) view.findViewById(R.id.iv_show);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);

        // Must follow the view lookups, since setViewValue writes into tv_detail and iv_show.
        setViewValue();
    }

    private void setViewValue() {
        if (StringUtil.notNull(detail))
            tv_detail.setText(detail);

        // Only type 1 loads an image; any other type shows just the caption.
        switch (attachmentType) {
            // photo attachment
            case 1:
                loadImage();
                break;
        }
    }

    private void loadImage() {
        // A local path takes priority and always uses the generic photo placeholder. The URL
        // branch is the only one that uses processDefaultImage.
        if (StringUtil.notNull(file_path)) {
            ImageController.setImageThumbnailByCacheCenterInside(getActivity(), iv_show, file_path,
                    R.drawable.ic_photo_placeholder, pb_processing);
        } else {
            ImageController.setImageThumbnailCenterInside(getActivity(), iv_show, file_url,
                    processDefaultImage(file_url), pb_processing);
        }
    }

    /**
     * An explicit placeholder wins; otherwise the URL text decides. For example, with
     * placeholderRedId 0, a URL containing "avatar" and "company" gives the company avatar, and
     * one containing "background" and "person" gives the cover. A URL containing only "avatar"
     * keeps the generic photo placeholder. "avatar" is checked before "background", so a URL with
     * both follows the avatar rules.
     */
    private int processDefaultImage(String url) {
        int photoId = R.drawable.ic_photo_placeholder;

        if (placeholderRedId > 0)
            photoId = placeholderRedId;
        else if (!TextUtils.isEmpty(url)) {
            if (url.contains(AVATAR)) {
                if (url.contains(COMPANY))
                    photoId = R.drawable.ic_default_company_avatar;
                else if (url.contains(PERSON))
                    photoId = R.drawable.ic_default_avatar;
            } else if (url.contains(BACKGROUND)) {
                if (url.contains(COMPANY))
                    photoId = R.drawable.ic_default_company_background;
                else if (url.contains(PERSON))
                    photoId = R.drawable.ic_default_cover;
            }
        }
        return photoId;
    }

    @Override
    protected void setListeners() {
        // Clicks on the root view only record trace events; they change nothing on screen.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject,
                          JSONObject response) {
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject,
                          JSONArray response) {
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject, String response) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the show_media items in the menu, even if another component
        // already added items.
        menu.clear();
        inflater.inflate(R.menu.show_media, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case R.id.menu_save:
                // 文件远程路径
                String path = file_url;

                // The download uses the remote URL, never the local path, and names the file after
                // the caption. When the task is an AsyncTask it runs through
                // AsyncTaskInstrumentation; otherwise execute is called directly.
                DownloadController.DownloadTask downloadTask = new DownloadController.DownloadTask(context, parentView, path, detail);
                if (downloadTask instanceof AsyncTask) {
                    AsyncTaskInstrumentation.execute(downloadTask, 0);
                } else {
                    downloadTask.execute(0);
                }
                isHandled = true;
                break;

            default:
                // Items other than save fall through to the base class, whose result is returned
                // unchanged.
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

}
