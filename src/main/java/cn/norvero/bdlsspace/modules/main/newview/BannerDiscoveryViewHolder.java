/*
 * A RecyclerView row that shows a title, a paged banner of ActItem images and an introduction. The
 * banner advances by itself. run(activity) schedules a Timer that fires every 3000 ms, and each
 * tick posts runnable to the activity's UI thread, which moves the pager forward one page and
 * wraps to the first. DiscoveryAdapter calls run on each bind, and the attach listener calls it
 * again on reattach. Detaching cancels the timer and clears isRuning, which keeps a single timer
 * per holder. The inner pager adapter inflates one page per banner item and reports clicks with
 * type 7.
 */
package cn.norvero.bdlsspace.modules.main.newview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.modules.dashboard.views.SandboxViewPager;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.utils.ImageController;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerDiscoveryViewHolder extends DiscoveryViewHolder {
    private TextView title;
    private TextView introduction;
    private TextView more;

	private View rootView;
    private View bannerContainer;
	private SandboxViewPager banner;
	private BannersViewPagerAdapter bannersAdapter;

    BannerDiscoveryViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.act_title);
		rootView = itemView;
        bannerContainer = itemView.findViewById(R.id.img_container);
		banner = (SandboxViewPager) itemView.findViewById(R.id.vp_main);
		bannersAdapter = new BannersViewPagerAdapter(SandboxApp.context);
		banner.setAdapter(bannersAdapter);
		// Reattachment restarts scrolling only if run has already stored an activity. A holder
		// that was never bound with one stays still.
		banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (activity != null) {
					run(activity);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// A cancelled java.util.Timer cannot take new tasks, so the field is nulled and
				// isRuning cleared. The next run then creates a fresh Timer.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				isRuning = false;
			}
		});
        introduction = (TextView) itemView.findViewById(R.id.act_introduction);
        more = (TextView) itemView.findViewById(R.id.act_more);
    }

	@Override
	public void onBindViewHolder(final ActItem item, int position) {
		if (item.getTitle() != null && !item.getTitle().equals("")) {
			title.setText(item.getTitle());
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		int size = 0;
		if (item.getItems() != null) {
			size = item.getItems().size();
		}

		//海报行
		bannersAdapter.setBanners(item.getItems());
		// After the list is replaced, this together with POSITION_NONE in the pager adapter makes
		// every page rebuild from the new list.
		bannersAdapter.notifyDataSetChanged();
		
        if (item.getIntroduction() != null && !item.getIntroduction().equals("")) {
            introduction.setText(item.getIntroduction());
            introduction.setVisibility(View.VISIBLE);
        } else {
            introduction.setVisibility(View.GONE);
        }

	}

	/**
	 * True from the moment a timer is scheduled until the view detaches. It stops repeated binds
	 * from stacking extra timers.
	 */
	private boolean isRuning;
	private Timer timer;
	private Activity activity;
	private Runnable runnable = new Runnable(){
		@Override
		public void run() {
			// Moves to the next page and wraps past the last. With 3 banners on page 2, cur
			// becomes 3, which is more than 2, so it goes back to 0. With 0 banners the limit is
			// -1, so cur is always 0.
			int cur = banner.getCurrentItem() + 1;
			if(cur > banner.getAdapter().getCount()-1) cur = 0;
			banner.setCurrentItem(cur, true);
			banner.setScrollDurationFactor(5.0);
		}
	};
	/**
	 * The activity is stored even when a timer is already running, so a later reattach uses the
	 * most recent one.
	 */
	public void run(final Activity activity){
		this.activity = activity;
		if(!isRuning){
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread. The pager must only be changed on
					// the UI thread, so the step is posted there.
					activity.runOnUiThread(runnable);
				}

			}, 0, 3000); 
			isRuning = true;
		}
	}
	
	public class BannersViewPagerAdapter extends PagerAdapter{

		private List<ActItem> banners;
		private Context context;
		private LayoutInflater inflater;

		public BannersViewPagerAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setBanners(List<ActItem> banners){
			this.banners = banners;
		}

		@Override
		public int getCount() {
			return CollectionUtils.size(banners);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every existing page is stale, so
			// notifyDataSetChanged destroys and re-instantiates them all.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key object, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ActItem model = banners.get(position);
			View view = null;
			
			if(model != null){
				// Inflated with attachToRoot false and then added by hand, which pairs with the
				// removeView in destroyItem.
				view = inflater.inflate(R.layout.item_dashboard_header_banner_page, container, false);
				ImageController.setImageThumbnail(context,(ImageView) view.findViewById(R.id.iv_background), model.getImgUrl(), R.drawable.bg_dashboard_banner_default);
				// Type 7 matches the view type that DiscoveryAdapter uses for banner rows.
				setItemClick(view, model, 7);
				container.addView(view);
			}
			
			return view;
		}
	}

    public static DiscoveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
       return new BannerDiscoveryViewHolder(LayoutInflater.from(SandboxApp.context).inflate(R.layout.item_act_banner,parent,false));
    }

}
