/*
 * Shows a swipeable pager of full-screen image previews built from a serialized list of
 * PortfolioModel entries. onCreate takes the list from the arguments, removes entries whose id is
 * -1, then records the index of the first active entry. findViews then builds a
 * FragmentPagerAdapter over that same list. The adapter creates one FragmentShowMedia per entry
 * and opens at the active index. The save menu item downloads the file of whichever page is
 * currently visible.
 */
package cn.norvero.bdlsspace.modules.media.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.models.PortfolioModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentSwipableImagesPreview extends BaseFragment {
    private static final String IMAGES = "image";

    /**
     * Replaced in onCreate by the list from the arguments. The pager adapter keeps this same list
     * instance, so page positions and list indexes match.
     */
    private List<PortfolioModel> images = new ArrayList<>();

    private ViewPager vp_images;

    /**
     * Remains 0, the first page, when no entry is marked active.
     */
    private int activePortfolioIndex = 0;

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static Bundle makeArguments(List<PortfolioModel> portfolios) {
        final Bundle args = new Bundle();
        args.putSerializable(IMAGES, (Serializable) portfolios);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        if (args != null) {
            images = (List<PortfolioModel>) args.getSerializable(IMAGES);
            // The add entry goes first, so the active index counts only the images shown.
            eliminateAddPortfolioModel();
            processActiveItem();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipable_images_view;
    }

    /**
     * The first active entry wins. For example, with entries [inactive, active, active] the index
     * becomes 1, and any later active entries are ignored.
     */
    private void processActiveItem() {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).isActive()) {
                activePortfolioIndex = i;
                break;
            }
        }
    }

    /**
     * 去掉添加项目
     */
    private void eliminateAddPortfolioModel() {
        // Removing through the iterator avoids a ConcurrentModificationException. Every entry with
        // id -1 is dropped, not just the first.
        Iterator<PortfolioModel> iterator = images.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == -1)
                iterator.remove();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        vp_images = (ViewPager) view.findViewById(R.id.vp_images);
        // The adapter can only be attached once vp_images has been found.
        initViewPager();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.str_show_photo_screen_title);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.show_media, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case R.id.menu_save:
                // The pager's current position indexes straight into images, since the adapter was
                // built on the same list. The entry's content must be a FileContentData, or the
                // cast throws.
                final PortfolioModel model = images.get(vp_images.getCurrentItem());
                final FileContentData file = (FileContentData) model.getContent();

                // 文件远程路径
                String path = file.getUrl();
                // 新的文件名称
                String name = file.getFilename();

                // The file is saved under its own filename. The AsyncTask routing matches
                // FragmentShowMedia's save action.
                DownloadController.DownloadTask downloadTask = new DownloadController.DownloadTask(context, parentView, path, name);
                if (downloadTask instanceof AsyncTask) {
                    AsyncTaskInstrumentation.execute(downloadTask, 0);
                } else {
                    downloadTask.execute(0);
                }
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    private void initViewPager() {
        // The child fragment manager makes the page fragments belong to this fragment, not to the
        // activity.
        final MediaPagerAdapter adapter = new MediaPagerAdapter(getChildFragmentManager(), images);
        vp_images.setAdapter(adapter);
        // Called after setAdapter so the pager has items to jump to.
        vp_images.setCurrentItem(activePortfolioIndex);
    }

    public class MediaPagerAdapter extends FragmentPagerAdapter {

        /**
         * Same instance as the outer fragment's images list, not a copy.
         */
        final List<PortfolioModel> portfolioModels;

        MediaPagerAdapter(FragmentManager fm, List<PortfolioModel> _portfolioModels) {
            super(fm);
            portfolioModels = _portfolioModels;
        }

        @Override
        public Fragment getItem(int position) {
            final Fragment fragment;
            // Returns null for a position that validPosition rejects; otherwise the page is built
            // from that entry.
            if (!CollectionUtils.validPosition(portfolioModels, position))
                fragment = null;
            else {
                final PortfolioModel model = portfolioModels.get(position);
                fragment = new FragmentShowMedia();
                // The ContentData overload sets an empty local path, so each page loads its image
                // by URL.
                fragment.setArguments(FragmentShowMedia.createShowMediaFragmentBundle(model.getContent()));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from CollectionUtils.size over the same list the pages are
            // built from.
            return CollectionUtils.size(portfolioModels);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject, JSONObject response) {
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject, JSONArray response) {
    }

    @Override
    public void onSuccess(String requestTag, Object callerObject, String response) {
    }
}
