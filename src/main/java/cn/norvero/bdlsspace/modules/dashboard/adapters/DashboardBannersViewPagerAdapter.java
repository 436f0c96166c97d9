/*
 * A ViewPager adapter for dashboard banners. Each page shows the banner's image, and a tap opens
 * the banner's web URL in a detail activity. The banners list is set with setBanners, and getCount
 * reports its size through CollectionUtils.
 */
package cn.norvero.bdlsspace.modules.dashboard.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.utils.ImageController;

import java.util.List;

public class DashboardBannersViewPagerAdapter extends PagerAdapter {

    /**
     * This stays unset until setBanners is called. setBanners only stores the reference, so the
     * caller must notify the pager after changing it.
     */
    private List<SandboxMenuItem> banners;
    private Context context;
    private LayoutInflater inflater;

    public DashboardBannersViewPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(banners);
    }

    public void setBanners(List<SandboxMenuItem> banners) {
        this.banners = banners;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the page view that was returned as the key object.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If the banner at this position is null, no view is added and null is returned as the
        // key. isViewFromObject then matches no view for that page.
        View result = null;
        SandboxMenuItem model = banners.get(position);
        if(model != null){
            // The page is inflated detached and added to the container after its click handler is
            // set, because the pager expects instantiateItem to add the page itself.
            result = inflater.inflate(R.layout.item_dashboard_header_banner_page, container, false);
            //设置背景
            ImageController.setImageThumbnail(context, (ImageView) result.findViewById(R.id.iv_background), model.getImage_url(),
                    R.drawable.bg_dashboard_banner_default);

            ViewsController.setClickListener(result, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every exit path of this click handler calls onClickEventExit, so each enter
                    // trace is paired with an exit, including the early returns.
                    EventTraceAnalyst.onClickEventEnter(v,this);
                    WebInfo webInfo = model.getWebInfo();
                    // A banner with no web info or an empty URL traces the click but opens
                    // nothing.
                    if (webInfo == null) {
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                    String url = webInfo.getUrl();
                    if(TextUtils.isEmpty(url)){
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                    // The fragment gets the banner's URL, its title and the web info's cookies as
                    // arguments. The third argument is passed as null.
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, model.getTitle(), null, webInfo.getCookies()), true);
                    EventTraceAnalyst.onClickEventExit();
                }
            });
            container.addView(result);
        }
        return result;
    }
}
