/*
 * Builds a full-window cover for an activity through Builder, and show copies the given configs,
 * places the first page's picture and attaches the cover to the window's decor view. The cover is
 * its own click listener, so each tap advances the shared index current and lays out the single
 * ImageView again. After the final page the view removes itself from its parent. Calling show
 * again while still attached starts over from the first page without adding the view a second
 * time.
 */
package cn.norvero.bdlsspace.widget.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.widget.model.GuidModelConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide: a dimmed cover over the whole activity showing the guide pictures one at a
 * time, each placed by its GuidModelConfig. A tap shows the next picture; after the last the cover
 * goes away.
 */
public class MyGuidView extends RelativeLayout implements View.OnClickListener {

    private final Activity activity;
    private final ImageView imageView;
    private final List<GuidModelConfig> pages = new ArrayList<>();
    private int current;

    private MyGuidView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(ContextCompat.getColor(activity, R.color.guide_cover));
        // Being clickable, the cover consumes every tap, so views beneath it in the window get
        // none while a page shows.
        setClickable(true);
        setOnClickListener(this);
        imageView = new ImageView(activity);
        // With wrap_content sizes this lets the ImageView keep the picture's aspect ratio.
        imageView.setAdjustViewBounds(true);
        addView(imageView);
    }

    public void show(List<GuidModelConfig> configs) {
        // The configs are copied, so later changes to the caller's list do not alter the pages; a
        // null or empty list returns before the cover is attached.
        pages.clear();
        if (configs != null) {
            pages.addAll(configs);
        }
        if (pages.isEmpty()) {
            return;
        }
        current = 0;
        showPage(pages.get(current));
        // Adding a view that already has a parent throws, so a repeated show only swaps the page.
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void showPage(GuidModelConfig config) {
        // A fresh LayoutParams per page keeps one page's alignment rules from carrying over to the
        // next.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int[] gravity = config.getGravity();
        if (gravity != null) {
            for (int rule : gravity) {
                // A zero entry means no rule; RelativeLayout's rule 0 (LEFT_OF) needs an anchor
                // and is never meant here.
                if (rule != 0) {
                    params.addRule(rule);
                }
            }
        }
        // Offsets are in dp: an offsetX of 10 on a screen of density 2 gives a 20 px left margin.
        params.setMargins(dp(config.getOffsetX()), dp(config.getOffsetY()), dp(config.getOffsetR()), dp(config.getOffsetB()));
        imageView.setLayoutParams(params);
        imageView.setImageResource(config.getImageRes());
    }

    @Override
    public void onClick(View v) {
        current++;
        if (current < pages.size()) {
            showPage(pages.get(current));
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    /**
     * The cast truncates: 3 dp at density 1.5 is 4.5 px and becomes 4.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public MyGuidView build() {
            return new MyGuidView(activity);
        }
    }
}
