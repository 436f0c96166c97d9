/*
 * Keeps a process-wide registry of Activity instances so that one call can finish every registered
 * screen other than NewMainActivity and then open NewMainActivity with a GO_TO_ORDER_LIST flag set
 * to true. Callers add and remove activities themselves, and every access to the list locks the
 * list.
 */
package cn.norvero.bdlsspace.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.norvero.bdlsspace.modules.main.activities.NewMainActivity;

import java.util.ArrayList;
import java.util.Collection;

public class ActivityUtils {

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static ActivityUtils instance = null;
    private final Collection<Activity> activities = new ArrayList<>();

    public static ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            synchronized (activities) {
                activities.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    }

    public void backToMainActivityOrderListFragment(Context context) {
        // A null context skips both the finishing and the navigation.
        if (context != null) {
            synchronized (activities) {
                // finish() only asks each activity to close; entries stay in the list until
                // removeActivity is called for them.
                for (Activity activity : activities) {
                    if (!(activity instanceof NewMainActivity)) {
                        activity.finish();
                    }
                }
            }
            Intent intent = new Intent(context, NewMainActivity.class);
            intent.putExtra("GO_TO_ORDER_LIST", true);
            context.startActivity(intent);
        }
    }
}
