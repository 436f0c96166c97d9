/*
 * Inflates a grid of chat action entries into this layout and fills it with four AppBean entries:
 * picture, take photo, location and audio, handed to an AppsAdapter. The boolean given to the
 * constructor is stored before init runs and becomes the third flag of the location entry. The
 * picture and camera entries always get true, and the audio entry always gets false.
 */
package cn.norvero.bdlsspace.modules.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.adapters.AppsAdapter;
import cn.norvero.bdlsspace.modules.chat.bean.AppBean;

import com.caltevan.utils.GetResourceUtil;

import java.util.ArrayList;

public class SimpleAppsGridView extends RelativeLayout {
	
	protected View view;

	private boolean isLocation = false;
	
	public SimpleAppsGridView(Context context, boolean isService) {
		// The boolean is forwarded to the three-argument constructor, which stores it as
		// isLocation.
		this(context, null, isService);
	}

	public SimpleAppsGridView(Context context, AttributeSet attrs, boolean isLocation) {
		super(context, attrs);
		// It must be assigned before init runs, because init reads it when building the location
		// entry.
		this.isLocation = isLocation;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches view_apps to this layout, so view refers to
		// this layout itself, and init finds gv_apps inside it.
		view = inflater.inflate(R.layout.view_apps, this);
		init();
	}
	
	protected void init(){
		GridView gv_apps = (GridView) view.findViewById(R.id.gv_apps);
		//初始化AppBeans数据
		
		ArrayList<AppBean> mAppBeanList = new ArrayList<AppBean>();
		//图片
		mAppBeanList.add(new AppBean(R.drawable.icon_photo, GetResourceUtil.getString(getContext(),R.string.chataction_picture), true));
		//拍照
		mAppBeanList.add(new AppBean(R.drawable.icon_camera, GetResourceUtil.getString(getContext(),R.string.chataction_takephoto), true));
		
		//位置
		mAppBeanList.add(new AppBean(R.drawable.icon_location, GetResourceUtil.getString(getContext(),R.string.chataction_local), isLocation));

		// 语音电话
		mAppBeanList.add(new AppBean(R.drawable.icon_audio,GetResourceUtil.getString(getContext(), R.string.chataction_video), false));
		// The entry order in the list is the order the grid shows them: picture, camera, location,
		// audio.
		gv_apps.setAdapter(new AppsAdapter(getContext(), mAppBeanList));
	}
}
