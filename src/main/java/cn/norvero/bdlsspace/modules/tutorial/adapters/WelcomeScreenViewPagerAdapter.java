/*
 * Supplies the tutorial ViewPager's pages, one per image id, where the last position is a login
 * fragment instead of an image page. The fragment made for that last page is kept and registered
 * with the activity, so that messages passed to notifyLoginHandle reach it.
 */
package cn.norvero.bdlsspace.modules.tutorial.adapters;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.norvero.bdlsspace.modules.login.bdlsfragments.FragmentLogin;
import cn.norvero.bdlsspace.modules.tutorial.fragments.TutorialFragment;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * WelcomeScreenViewPagerAdapter is used to create the fragment for the ViewPager item
 */
public class WelcomeScreenViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set only when getItem builds the last page, so it stays null until then and
     * notifyLoginHandle drops any message that arrives earlier.
     */
    private FragmentLogin fragment = null;
    private List<Integer> images = new ArrayList<>();
    private BaseActivity baseActivity;

    public WelcomeScreenViewPagerAdapter(BaseActivity baseActivity, FragmentManager fragmentManager, List<Integer> images) {
        super(fragmentManager);
        this.images = images;
        this.baseActivity = baseActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // For four image ids, positions 0 to 2 each get a TutorialFragment with that image and
        // position 3 gets a FragmentLogin, so the image at the last index is never shown.
        if (position == getCount() - 1) {//if the last position
            fragment = new FragmentLogin();
            // Registering the login page as the activity's current fragment happens each time this
            // page is rebuilt.
            baseActivity.setCurrentFragment(fragment);
            return fragment;
        } else {
            TutorialFragment tutorialFragment = new TutorialFragment();
            tutorialFragment.setResId(images.get(position));
            return tutorialFragment;
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public void notifyLoginHandle(Message message) {
        if (fragment != null)
            fragment.handleMessage(message);
    }
}
