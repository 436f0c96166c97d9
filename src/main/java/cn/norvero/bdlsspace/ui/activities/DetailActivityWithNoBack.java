/*
 * Shows a fragment screen the user cannot leave by going back: it reuses DetailActivity's intent
 * extras, fragment creation and lifecycle reporting, but ignores back presses and keeps the action
 * bar's up arrow hidden. Because DetailActivity's toolbar navigation listener calls onBackPressed,
 * pressing that icon does nothing here as well.
 */
package cn.norvero.bdlsspace.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;

@AnalystInstrumented
public class DetailActivityWithNoBack extends DetailActivity implements TraceFieldInterface {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TraceAnalyst.startTracing(this.getClass().getName());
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

  /**
   * Hides DetailActivity.makeIntent rather than overriding it, so callers must name this class to
   * get an Intent targeting it; the extras are identical.
   */
  public static Intent makeIntent(Context context, String className, Bundle childBundle, boolean withMemory) {
    Intent intent = new Intent(context, DetailActivityWithNoBack.class);
    Bundle bundle = new Bundle();
    bundle.putString(FRAGMENT_CLASS_NAME, className);
    bundle.putParcelable(CHILD_BUNDLE, childBundle);
    bundle.putBoolean(WITH_MEMORY, withMemory);
    intent.putExtras(bundle);
    return intent;
  }

  /**
   * Swallows both system back and toolbar navigation presses, so neither pops the fragment back
   * stack nor finishes the activity.
   */
  @Override public void onBackPressed() {
    //do nothing
  }

  @Override public void onResume() {
    super.onResume();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // Hides the up arrow for this screen; onCreateOptionsMenu hides it again after the menu
      // creation deferred by DetailActivity.onResume's invalidateOptionsMenu.
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
  }

  /**
   * The superclass turns the up arrow on, so it is turned off again afterwards while the
   * superclass result is kept.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    boolean result = super.onCreateOptionsMenu(menu);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
    return result;
  }
}
