/*
 * Hosts the two favorites lists as swipeable tabs. findViews first fills the fragment list with a
 * buildings page and a products page, then hands that list to a FragmentPagerAdapter on the
 * ViewPager and binds the tab strip to the pager. Tab titles are chosen by page position, so their
 * order must match initFragments. The message and network callbacks are left empty.
 */
package cn.norvero.bdlsspace.modules.favorites.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.SandboxSmartTabLayout;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFavoritesHome extends BaseFragment {

    private ViewPager viewPager = null ;

    private SandboxSmartTabLayout sstl_tabs = null ;

    /**
     * The same list object is given to BottomAreaAdapter, so the pager reads whatever
     * initFragments put here.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private FragmentFavoriteBuildingsList favoriteBuildingsList = null ;

    private FragmentFavoriteProductList favoriteProductList = null ;


    public static Bundle makeArguments() {
        return null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites_home;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View rootView) {
        // Must run before setAdapter, or the pager would see an empty list; clearing the list
        // first keeps repeated view creation from doubling the pages.
        initFragments() ;
        sstl_tabs = (SandboxSmartTabLayout) rootView.findViewById(R.id.sstl_tabs) ;
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager) ;
        // Uses the child fragment manager because the pages live inside this fragment.
        viewPager.setAdapter(new BottomAreaAdapter(getChildFragmentManager(), fragments));
        sstl_tabs.setSelectedItemTextColor(R.color.sandbox_theme_red);
        // The strip is bound to the pager only after the pager has its adapter, and init runs
        // last.
        sstl_tabs.setViewPager(viewPager) ;
        sstl_tabs.init() ;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.sb_user_favorites_title);
    }

    @Override
    public void onSuccess(String requestTag, Object token, String response) {

    }

    @Override
    public void onSuccess(String requestTag, Object token, JSONArray response) {

    }

    @Override
    public void onSuccess(String requestTag, Object token, JSONObject response) {

    }

    private void initFragments(){
        fragments.clear() ;

        favoriteBuildingsList = new FragmentFavoriteBuildingsList() ;
        fragments.add(favoriteBuildingsList) ;

        favoriteProductList = new FragmentFavoriteProductList() ;
        fragments.add(favoriteProductList) ;
    }

    public class BottomAreaAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments = new ArrayList<>();

        BottomAreaAdapter(FragmentManager manager, List<BaseFragment> fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(fragments);
        }

        @Override
        public String getPageTitle(int position) {
            // Position 0 is the buildings page and 1 the products page, matching initFragments;
            // any other position returns "not found".
            String pageTitle = "not found";
            switch (position) {
                case 0:
                    pageTitle = getString(R.string.sb_user_favorites_communities) ;
                    break;
                case 1:
                    pageTitle = getString(R.string.sb_user_favorites_products) ;
                    break;
            }
            return pageTitle;
        }


    }
}
