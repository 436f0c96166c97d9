/*
 * Opens a fragment-hosting screen by packing a fragment class name, its argument bundle and a
 * with-memory flag into an Intent aimed at this activity, then starting it plainly, for an
 * Activity result, or for a Fragment result. Its lifecycle overrides only report create, resume,
 * start and stop events to the analyst tracing classes before passing each call on to
 * DetailActivityNoCollapsing.
 */
package cn.norvero.bdlsspace.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;

@AnalystInstrumented
public class ChatActivityNoCollapsing extends DetailActivityNoCollapsing implements TraceFieldInterface {
  @Override public void _nbs_setTrace(AnalystTraceUnit traceUnit) {}

  /**
   * Tracing starts before super.onCreate so the superclass setup falls inside the traced onCreate
   * span, which exitMethod closes once super returns.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    TraceAnalyst.startTracing(this.getClass().getName());
    try {
      TraceAnalyst.enterMethod(null, "ChatActivityNoCollapsing#onCreate", null);
    } catch (NoSuchFieldError e) {
      TraceAnalyst.enterMethod(null, "ChatActivityNoCollapsing#onCreate", null);
    }
    super.onCreate(savedInstanceState);
    TraceAnalyst.exitMethod();
  }

  public void onPostCreate(Bundle savedInstanceState) {
    EventTraceAnalyst.onPostCreateEvent(this.getClass().getName());
    super.onPostCreate(savedInstanceState);
  }

  public void onPostResume() {
    EventTraceAnalyst.onPostResumeEvent(this.getClass().getName());
    super.onPostResume();
  }

  @Override public void onStart() {
    ApplicationStateMonitor.activityStarted(this.getClass().getName());
    super.onStart();
  }

  @Override public void onStop() {
    ApplicationStateMonitor.activityStopped(this.getClass().getName());
    super.onStop();
  }

  public static void openWithFragment(Context context, String className, Bundle childBundle, boolean withMemory) {
    context.startActivity(makeIntent(context, className, childBundle, withMemory));
  }

  public static void openWithFragmentForResult(Activity activity, int requestCode, String className, Bundle childBundle, boolean withMemory) {
    activity.startActivityForResult(makeIntent(activity, className, childBundle, withMemory), requestCode);
  }

  /**
   * Starting through the fragment rather than its activity delivers the result to that fragment's
   * onActivityResult; the separate context is used only to build the Intent.
   */
  public static void openWithFragmentForResult(Fragment fragment, Context context, int requestCode, String className, Bundle childBundle, boolean withMemory) {
    fragment.startActivityForResult(makeIntent(context, className, childBundle, withMemory), requestCode);
  }

  /**
   * Uses the same extra keys that DetailActivity reads. A non-Activity context, such as an
   * application context, has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added; from an
   * Activity the new screen joins the caller's task.
   */
  @SuppressLint("WrongConstant") public static Intent makeIntent(Context context, String className, Bundle childBundle, boolean withMemory) {
    Intent intent = new Intent(context, ChatActivityNoCollapsing.class);
    if (!(context instanceof Activity))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    Bundle bundle = new Bundle();
    bundle.putString("fragment_class_name", className);
    bundle.putParcelable("child_bundle", childBundle);
    bundle.putBoolean("with_memory", withMemory);
    intent.putExtras(bundle);
    return intent;
  }
}
