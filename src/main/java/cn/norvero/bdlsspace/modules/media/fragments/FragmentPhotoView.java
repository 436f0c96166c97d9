/*
 * Shows a swipeable pager of zoomable images taken from a list of attachments and opens it at a
 * chosen page. Callers build the arguments with makeArguments; onCreate copies the list and
 * position from them, and findViews builds an adapter that creates one PhotoView per page and
 * loads each image from the attachment's content. The message and network callbacks inherited from
 * BaseFragment are overridden with empty bodies.
 */
package cn.norvero.bdlsspace.modules.media.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.bm.library.PhotoView;
import com.caltevan.models.AttachmentModel;
import com.caltevan.utils.ImageController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片展示界面
 */
public class FragmentPhotoView extends BaseFragment {
    private static final String IMAGES = "image";
    private static final String POSITION = "position";
    private ViewPager mPager;
    private List<AttachmentModel> attachmentModelList = new ArrayList<>();
    /**
     * -1 means no start page; it is replaced by the argument value in onCreate.
     */
    private int positon = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_view;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * The list is cast to Serializable, so callers must pass a serializable List implementation or
     * the cast throws.
     */
    public static Bundle makeArguments(List<AttachmentModel> images, int positon) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(IMAGES, (Serializable) images);
        bundle.putInt(POSITION, positon);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            List<AttachmentModel> attachmentModels = (List<AttachmentModel>) bundle.getSerializable(IMAGES);
            // A null or empty list keeps the current contents, so the pager then has no pages on
            // first creation.
            if (null != attachmentModels && attachmentModels.size() > 0) {
                attachmentModelList.clear();
                attachmentModelList.addAll(attachmentModels);
            }
            // Bundle.getInt returns 0 when the key is missing, so a bundle without a position
            // opens at the first page.
            positon = bundle.getInt(POSITION);
        }
    }

    @Override
    protected void findViews(View v) {
        mPager = (ViewPager) v.findViewById(R.id.pager);
        // The page margin is 15 dp converted to pixels; for example, a density of 2.0 gives a
        // 30-pixel gap.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));// Margin between views
        mPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return attachmentModelList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // matches a page to its view.
                return view == o;

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(activity);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Each image is loaded from the attachment's content with a transparent
                // placeholder.
                ImageController.setImageThumbnail(activity, photoView, attachmentModelList.get(position).getContent(), R.color.transparent);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Out-of-range positions are ignored; for example, with 3 images a position of 3 or -1
        // leaves the pager on its first page.
        if (mPager != null && positon > -1 && positon < attachmentModelList.size()) {
            mPager.setCurrentItem(positon);
        }
    }


    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }
}
