/*
 * Binds one room from a map search result into a list row and opens that room's web detail page
 * when the row is tapped. findViews looks up the row views and registers the holder as the row's
 * click listener. updateView fills the views from the model's room data. onClick builds a mobile
 * web URL from the model id and shows it in a web view fragment.
 */
package cn.norvero.bdlsspace.modules.main.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.main.model.MapRoomModel;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class MapRoomItemViewHolder extends BaseFlexibleViewHolder<MapRoomModel> {

    private ImageView iv_map_room_image ;
    private TextView tv_map_room_name ;
    private ImageView iv_map_room_type_tag ;
    private TextView tv_map_room_area_size ;
    private TextView tv_map_space_man ;
    private TextView tv_map_room_price ;
    private TextView tv_map_room_unit ;
    private TextView tv_map_room_building_name;

    public MapRoomItemViewHolder(View itemView, Activity activity, FlexibleAdapter adapter) {
        // Uses a non-sticky header by default.
        super(itemView, activity, adapter, false);
    }

    public MapRoomItemViewHolder(View view, Activity activity, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, activity, adapter, stickyHeader);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);

        iv_map_room_image = (ImageView)rootView.findViewById(R.id.iv_map_room_image);
        tv_map_room_name = (TextView)rootView.findViewById(R.id.tv_map_room_name );
        iv_map_room_type_tag = (ImageView) rootView.findViewById(R.id.iv_map_room_type_tag);
        tv_map_room_area_size = (TextView)rootView.findViewById(R.id.tv_map_room_area_size);
        tv_map_space_man = (TextView)rootView.findViewById(R.id.tv_map_space_man) ;
        tv_map_room_price = (TextView)rootView.findViewById(R.id.tv_map_room_price );
        tv_map_room_unit = (TextView)rootView.findViewById(R.id.tv_map_room_unit) ;
        tv_map_room_building_name = (TextView)rootView.findViewById(R.id.tv_map_room_building_name);
        // Taps anywhere on the row arrive at this holder's onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        super.updateView();
        MapRoomModel model = getModel();

        // Nothing is bound while no model is set, so a recycled row keeps whatever it showed
        // before.
        if (model!=null){
            // The first attachment's content is the thumbnail source, with the default image as
            // placeholder. The default image is also used when there are no attachments. The
            // attachments list itself is not null-checked, unlike the leasing sets below.
            if (model.getRoomModel().getAttachments().size()>0){
                ImageController.setImageThumbnail(activity,iv_map_room_image,
                        model.getRoomModel().getAttachments().get(0).getContent(),R.drawable.ic_default_company);
            }else {
                iv_map_room_image.setImageResource(R.drawable.ic_default_company);
            }
            tv_map_room_name.setText(String.valueOf(model.getRoomModel().getName()));
            tv_map_room_area_size.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_sandbox_room_building_description),
                    model.getRoomModel().getArea(),model.getRoomModel().getAllowed_people()));

            // The type tag is visible only when the room has at least one leasing set.
            if(model.getRoomModel().getLeasing_sets()!=null && model.getRoomModel().getLeasing_sets().size()>0){
                ViewController.setVisible(true,iv_map_room_type_tag);
            }else {
                ViewController.setVisible(false,iv_map_room_type_tag);
            }

            tv_map_room_price.setText(String.valueOf(model.getRoomModel().getPrice()));
            // A slash is prefixed so the unit reads after the price. For example, price 300 and
            // unit "day" show "300" and "/day".
            tv_map_room_unit.setText(String.valueOf("/"+model.getRoomModel().getUnitPrice()));

            tv_map_room_building_name.setText(String.format(GetResourceUtil.getString(activity,
                    R.string.sb_sandbox_my_room_building_name), model.getRoomModel().getBuildingName()));
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole click handling for event tracing.
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);

        // Reads the id from the bound model, so the row has to be bound before a click reaches
        // here.
        openRoomProduct(getModel().getId());

        EventTraceAnalyst.onClickEventExit();
    }

    private void openRoomProduct(int productID){
        // For example, id 42 gives the mobile web base URL with path "book" and the query
        // ptype=detail&productid=42&lang set to the current language string.
        Uri.Builder builder= ServerRequest.getMobileWebUriBuilder();
        builder.appendPath("book");
        builder.appendQueryParameter("ptype","detail");
        builder.appendQueryParameter("productid", String.valueOf(productID));
        builder.appendQueryParameter("lang",LanguageController.getStrLanguage(activity));

        // The URL is opened in FragmentWebView, hosted by DetailActivityNoCollapsing.
        activity.startActivity(DetailActivityNoCollapsing.makeIntent(activity,
                FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(builder.toString(), "", false,null), false));
    }

}
