package cn.norvero.bdlsspace.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;

/**
 * A DetailActivity whose toolbar does not collapse, with an optional right menu ("menu_id").
 */
@AnalystInstrumented
public class DetailActivityNoCollapsing extends DetailActivity {

  @Override protected int getLayoutId() {
    return R.layout.activity_detail_no_collapsing_toolbar;
  }

  /**
   * Inflates the right menu named by "menu_id", if any, and shows the up arrow.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    if (rightMenuResId != 0) {
      getMenuInflater().inflate(rightMenuResId, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  public static void openWithFragment(Context context, String className, Bundle childBundle, boolean withMemory) {
    context.startActivity(makeIntent(context, className, childBundle, withMemory));
  }

  public static void openWithFragmentForResult(Activity activity, int requestCode, String className, Bundle childBundle, boolean withMemory) {
    activity.startActivityForResult(makeIntent(activity, className, childBundle, withMemory), requestCode);
  }

  /**
   * The result goes to the fragment's onActivityResult; the context only builds the intent.
   */
  public static void openWithFragmentForResult(Fragment fragment, Context context, int requestCode, String className, Bundle childBundle, boolean withMemory) {
    fragment.startActivityForResult(makeIntent(context, className, childBundle, withMemory), requestCode);
  }

  /**
   * A context that is not an activity (application, service, receiver) gets FLAG_ACTIVITY_NEW_TASK.
   */
  @SuppressLint("WrongConstant") public static Intent makeIntent(Context context, String className, Bundle childBundle, boolean withMemory) {
    Intent intent = new Intent(context, DetailActivityNoCollapsing.class);
    if (!(context instanceof Activity))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    bundle.putString(FRAGMENT_CLASS_NAME, className);
    bundle.putParcelable(CHILD_BUNDLE, childBundle);
    bundle.putBoolean(WITH_MEMORY, withMemory);
    intent.putExtras(bundle);
    return intent;
  }
}
