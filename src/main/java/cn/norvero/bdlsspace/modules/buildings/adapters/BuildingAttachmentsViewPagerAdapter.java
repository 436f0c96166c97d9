/*
 * Shows a building's pictures as ViewPager pages. It keeps its own copy of the list, inflates a
 * page for each position, and opens the photo viewer with the whole list when a page is tapped.
 */
package cn.norvero.bdlsspace.modules.buildings.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentPhotoView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.models.AttachmentModel;
import com.caltevan.utils.ImageController;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a building, one page each; tapping one opens them all in the photo viewer at
 * that picture.
 */
public class BuildingAttachmentsViewPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter: setItems copies the given list into it, so later changes to the
     * caller's list do not reach the pager.
     */
    private final ArrayList<AttachmentModel> items = new ArrayList<>();

    public BuildingAttachmentsViewPagerAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Does not notify the pager; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<AttachmentModel> attachments) {
        // A null list simply leaves the adapter empty.
        items.clear();
        if (attachments != null) {
            items.addAll(attachments);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem.
        return view == object;
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-inflate every page, even
     * ones whose picture did not change.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after the list changes.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching; addView below attaches it, and that call is required for the
        // page to appear.
        View page = inflater.inflate(R.layout.item_building_attachment_page, container, false);
        ImageView iv_image = (ImageView) page.findViewById(R.id.iv_attachment);
        AttachmentModel attachment = items.get(position);
        ImageController.setImageThumbnail(activity, iv_image, attachment.getContent(), R.drawable.bg_building_attachment_default);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets a fresh copy of the list, so later setItems calls do not change
                // what it shows; position picks the tapped picture, for example 2 opens the third.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentPhotoView.class.getName(),
                        FragmentPhotoView.makeArguments(new ArrayList<>(items), position), true);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view returned by instantiateItem, keeping container and pager in step.
        container.removeView((View) object);
    }
}
