/*
 * Binds one room product to a list row and opens the product's mobile web detail page when the row
 * is tapped. When the product or its room is null, updateView resets every view to an empty state.
 * Otherwise it fills in the preview from the first attachment, the room type, area and capacity,
 * the instant-rent tag with the name, the offline payment mark, and the price. Price and unit come
 * from the first leasing set, or else from the first rent set, and a price that cannot be parsed
 * hides the price, the unit and both from labels. updateTagAndRoomPrice decides first whether the
 * from labels are visible, and the price step may then override that, so these calls must keep
 * their order.
 */
package cn.norvero.bdlsspace.modules.rooms.viewHolders;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.views.CenterTextView;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.models.AttachmentModel;
import com.caltevan.models.ProductModel;
import com.caltevan.models.RentAndLeasingSets;
import com.caltevan.models.RoomModel;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

@AnalystInstrumented
public class ProductListItemViewHolder extends BaseFlexibleViewHolder<ProductModel> implements View.OnClickListener {

    private ImageView iv_preview;
    private CenterTextView tv_name;
    private TextView tv_room_type;
    private TextView tv_area;
    private TextView tv_capacity;
    private TextView tv_price;
    private TextView tv_distance;
    private TextView tv_en_from;//英文from
    private TextView tv_cn_from;//中文from
    private TextView tv_unit;//积分
    private ImageView iv_tag_room;
    private LinearLayout linear_tag_room;
    private TextView tv_pay_offline;   //线下支付标志

    /**
     * Together with the long rent type, this collection method shows the offline payment mark.
     */
    private static final String TYPE_COLLECTION_METHOD_SALES = "sales";

    private static final String TYPE_LONG = "long";

    /**
     * Rent type that marks a room as instantly rentable and shows the tag image.
     */
    private static final String TYPE_SECONDS = "seconds";

    /**
     * Room type under which the from labels stay visible for instant rooms.
     */
    private static final String TYPE_FIXED = "fixed";

    private static final String TYPE_LONGTERM = "longterm";

    /**
     * Default constructor with a global Activity and the adapter for selection operations.
     *
     * @param view     the inflated view for this ViewHolder
     * @param activity the Activity associated to this view
     * @param adapter  is the parent adapter
     */
    public ProductListItemViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        // Rows of this holder are never sticky headers.
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        iv_preview = (ImageView) view.findViewById(R.id.iv_preview);
        tv_name = (CenterTextView) view.findViewById(R.id.tv_name);
        tv_room_type = (TextView) view.findViewById(R.id.tv_room_type);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_capacity = (TextView) view.findViewById(R.id.tv_capacity);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_en_from = (TextView) view.findViewById(R.id.tv_en_from);
        tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_cn_from = (TextView) view.findViewById(R.id.tv_cn_from);
        iv_tag_room = (ImageView) view.findViewById(R.id.iv_tag_room);
        linear_tag_room = (LinearLayout) view.findViewById(R.id.linear_tag_room);
        tv_pay_offline = (TextView) view.findViewById(R.id.tv_pay_offline);
    }

    @Override
    protected void setListeners() {
        // The whole row sends taps to onClick.
        rootView.setOnClickListener(this);
    }

    public void updateView() {

        ProductModel productModel = getModel();

        // A null product and a null room take the same reset path: every view is emptied or
        // hidden, the name is cleared and the preview falls back to the default avatar.
        if (productModel == null) {
            updateOfflinePayMark(null, null);
            ViewController.hideView(tv_price);
            ViewController.hideView(tv_unit);
            updateName(null);
            updateRoomType(null);
            updateRoomArea(0);
            updateRoomCapacity(0);
            updateTagAndRoomPrice(null, null, null, 0.0, null);
            updatePreview(null);
            // Only these reset paths call updateDistance, and passing 0.0 hides the distance view.
            updateDistance(0.0);
        } else {
            RoomModel roomModel = productModel.getRoom();
            if (roomModel == null) {
                updateOfflinePayMark(null, null);
                ViewController.hideView(tv_price);
                ViewController.hideView(tv_unit);
                updateName(null);
                updateRoomType(null);
                updateRoomArea(0);
                updateRoomCapacity(0);
                updateTagAndRoomPrice(null, null, null, 0.0, null);
                updatePreview(null);
                updateDistance(0.0);
            } else {

                // Only the first attachment is used as the preview. When the list has no valid
                // index 0, the url stays null and the default image is shown.
                List<AttachmentModel> attachmentModels = roomModel.getAttachments();
                String attachment_url = null;
                if (CollectionUtils.validPosition(attachmentModels, 0)) {
                    attachment_url = attachmentModels.get(0).getContent();
                }
                updatePreview(attachment_url);

                updateRoomType(roomModel.getTypeTagDescription());
                updateRoomArea(roomModel.getArea());
                updateRoomCapacity(roomModel.getAllowed_people());
                // This call also writes the room name, padded so that it clears the tag image, so
                // updateName is not used on this path.
                updateTagAndRoomPrice(productModel.getRoom(), roomModel.getRentType(), roomModel.getType(), productModel.getBase_price(), productModel.getUnit_price());
                updateOfflinePayMark(productModel.getCollectionMethod(), roomModel.getRentType()); //是否显示线下支付标志

                // The price starts at 0, not NaN. If there are neither leasing sets nor rent sets,
                // the row shows a price of 0 with an empty unit.
                double price = 0;
                String unit_price = "";

                // Leasing sets take precedence over rent sets, and only the first entry of either
                // list is read.
                if (productModel.getLeasing_sets() != null && productModel.getLeasing_sets().size() > 0) {
                    // NaN marks a price that could not be parsed. It survives the catch and hides
                    // the price views below; for example, a base price of "abc" leaves the price
                    // at NaN.
                    price = Double.NaN;

                    try {
                        price = Double.parseDouble(((RentAndLeasingSets) productModel.getLeasing_sets().get(0)).getBase_price());
                    } catch (NumberFormatException | NullPointerException e) {
                        // an unparsable price stays NaN and is hidden below
                    }
                    unit_price = ((RentAndLeasingSets) productModel.getLeasing_sets().get(0)).getUnit_price();
                } else if (productModel.getRent_sets() != null && productModel.getRent_sets().size() > 0) {
                    // When StringUtil.isNull reports the base price, the price keeps its value of
                    // 0 and is still shown. Only a value that is present but cannot be parsed
                    // becomes NaN.
                    if (!StringUtil.isNull(((RentAndLeasingSets) productModel.getRent_sets().get(0)).getBase_price())) {
                        price = Double.NaN;
                        try {
                            price = Double.parseDouble(((RentAndLeasingSets) productModel.getRent_sets().get(0)).getBase_price());
                        } catch (NumberFormatException e) {
                            // an unparsable price stays NaN and is hidden below
                        }
                    }

                    unit_price = ((RentAndLeasingSets) productModel.getRent_sets().get(0)).getUnit_price();
                }

                // Runs after updateTagAndRoomPrice, so hiding the from labels here overrides
                // whatever that method showed.
                if (Double.isNaN(price)) {
                    ViewController.hideView(tv_price);
                    ViewController.hideView(tv_unit);
                    ViewController.hideView(tv_cn_from);
                    ViewController.hideView(tv_en_from);
                } else {

                    // The from labels keep the visibility that updateTagAndRoomPrice gave them.
                    ViewController.showView(tv_price);
                    ViewController.showView(tv_unit);

                    // The price goes to its format string as a double, and the unit price goes to
                    // its format string as a string.
                    String priceText = resources.getString(R.string.sb_room_item_price, price);
                    String unit_priceText = resources.getString(R.string.sb_room_item_unit, unit_price);
                    tv_price.setText(String.valueOf(priceText));
                    tv_unit.setText(String.valueOf(unit_priceText));
                }
            }
        }
    }

    /**
     * Update ImageView with room photo preview.
     *
     * @param url the image url to load
     */
    private void updatePreview(String url) {
        // A null url loads the default company avatar drawable.
        ImageController.setImageThumbnail(activity, iv_preview, url, R.drawable.ic_default_company_avatar);
    }

    private void updateOfflinePayMark(String collection_method, String roomType) {
        // TextUtils.equals accepts nulls, so a missing rent type or collection method simply hides
        // the mark.
        if (TextUtils.equals(TYPE_LONG, roomType) && TextUtils.equals(TYPE_COLLECTION_METHOD_SALES, collection_method)) {
            ViewController.setVisible(true, tv_pay_offline);
        } else {
            ViewController.setVisible(false, tv_pay_offline);
        }
    }

    /**
     * update tag and price
     *
     * @param room
     * @param rentType
     * @param price
     * @param unit_price
     */
    private void updateTagAndRoomPrice(RoomModel room, String rentType, String roomType, double price, String unit_price) {

        //字体宽度
        String fontWidth = "";


        //是否是即时就租不定价
        if (TYPE_SECONDS.equals(rentType)) {
            // Instant rooms show the tag image, sized per language. They also set the padding that
            // moves the name past the tag.
            ViewController.showView(linear_tag_room);
            String language_type = BstXMPPPreferences.getInstance(activity).getLanguageType().toString();
            if (LanguageType.CHINESE.equals(language_type)) {
                //中文
                iv_tag_room.setImageResource(R.drawable.ic_instant_z);
                // Sizes are given in dp and converted to pixels. The English tag is wider, so its
                // padding string is longer.
                iv_tag_room.getLayoutParams().width = DensityUtil.dip2px(activity, 45);
                iv_tag_room.getLayoutParams().height = DensityUtil.dip2px(activity, 17);
                fontWidth = chineseWidth;
            } else {
                //英语
                iv_tag_room.setImageResource(R.drawable.ic_instant_e);
                iv_tag_room.getLayoutParams().width = DensityUtil.dip2px(activity, 55);
                iv_tag_room.getLayoutParams().height = DensityUtil.dip2px(activity, 16);
                fontWidth = englishWidth;
            }
            //是否是定额租赁
            if (!TYPE_FIXED.equals(roomType)) {
                ViewController.hideView(tv_cn_from);
                ViewController.hideView(tv_en_from);
            } else {
                if (LanguageType.CHINESE.equals(language_type)) {
                    ViewController.showView(tv_cn_from);
                    ViewController.hideView(tv_en_from);
                } else {
                    ViewController.showView(tv_en_from);
                    ViewController.hideView(tv_cn_from);
                }
            }
        } else {
            // Non-instant rooms hide the tag, add no padding to the name, and always show the from
            // label of the current language.
            ViewController.hideView(linear_tag_room);
            String language_type = BstXMPPPreferences.getInstance(activity).getLanguageType().toString();
            if (LanguageType.CHINESE.equals(language_type)) {
                ViewController.showView(tv_cn_from);
                ViewController.hideView(tv_en_from);
            } else {
                ViewController.showView(tv_en_from);
                ViewController.hideView(tv_cn_from);
            }
        }

        // A null room or an empty name clears the name view here.
        if (room != null && !TextUtils.isEmpty(room.getName())) {
            //名称过长时截断并以..结尾
            tv_name.setText(String.valueOf(fontWidth + room.getName()));
            int firstLine = tv_name.getLineCount();
            if (firstLine > 1) {
                // When the padded name wraps past one line, the text is cut at the end of the
                // second line minus two characters and ".." is added. Example: if the second line
                // ends at offset 40, the text becomes its first 38 characters followed by "..".
                int lineEndIndex = tv_name.getLineEnd(1);
                String text = tv_name.getText().toString().substring(0, lineEndIndex - 2);
                tv_name.setText(String.valueOf(text + ".."));
            }
        } else {
            tv_name.setText(null);
        }
    }

    /**
     * Update TextView with room name.
     */
    private void updateName(RoomModel roomModel) {
        // Used only on the reset paths, where it is called with null and clears the name.
        tv_name.setText(roomModel == null ? null : roomModel.getName());
    }

    /**
     * Update TextView with room type information.
     *
     * @param roomType the description of the room type to display
     */
    private void updateRoomType(String roomType) {
        // findViewById returns null when the inflated layout lacks this view, so these updaters
        // return early in that case.
        if (tv_room_type == null) {
            return;
        }
        tv_room_type.setText(resources.getString(R.string.sb_room_item_room_type, roomType));
    }

    /**
     * Update TextView with room area information.
     *
     * @param roomArea the area of the room
     */
    private void updateRoomArea(int roomArea) {
        if (tv_area == null) {
            return;
        }
        tv_area.setText(resources.getString(R.string.sb_room_item_room_size, roomArea));
    }

    /**
     * Update TextView with room capacity information.
     *
     * @param roomCapacity the capacity of the room
     */
    private void updateRoomCapacity(int roomCapacity) {
        if (tv_capacity == null) {
            return;
        }
        // A capacity of zero or less hides the view instead of showing 0 people.
        if (roomCapacity <= 0) {
            tv_capacity.setVisibility(View.GONE);
        } else {
            tv_capacity.setVisibility(View.VISIBLE);
            // The capacity both selects the plural form and fills in its placeholder; for example,
            // 4 picks the form for 4 and inserts 4.
            tv_capacity.setText(resources.getQuantityString(R.plurals.sb_room_item_capacity,
                    roomCapacity, roomCapacity));

        }
    }

    /**
     * Update TextView with user's distance to building.
     *
     * @param distanceToUser the distance of the user's location to the room's building
     */
    private void updateDistance(double distanceToUser) {
        // NaN fails every comparison, so it needs its own check to be hidden.
        if (distanceToUser <= 0 || Double.isNaN(distanceToUser)) {
            tv_distance.setText(null);
            tv_distance.setVisibility(View.GONE);
        } else {
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance.setText(activity.getString(R.string.sb_buildings_list_distance,
                    distanceToUser));
        }
    }

    public void onClick(View v) {

        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);
        v.getId();

        ProductModel productModel = getModel();
        // Both branches end the click trace, so the enter and exit calls stay paired even when no
        // model is bound.
        if (productModel == null) {
            EventTraceAnalyst.onClickEventExit();
        } else {
            openProductDetail(productModel);
            EventTraceAnalyst.onClickEventExit();
        }
    }

    private void openProductDetail(ProductModel productModel) {
        // Builds the detail page URL from the mobile web base: the path book, then ptype=detail,
        // the product id and the current app language. Example: product id 42 adds productid=42.
        Uri.Builder builder = ServerRequest.getMobileWebUriBuilder();
        builder.appendPath("book");
        builder.appendQueryParameter("ptype", "detail");
        builder.appendQueryParameter("productid", String.valueOf(productModel.getId()));
        builder.appendQueryParameter("lang", LanguageController.getStrLanguage(activity));
        // The URL is shown in FragmentWebView, hosted by DetailActivityNoCollapsing.
        Intent intent = DetailActivityNoCollapsing.makeIntent(activity, FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(builder.toString(), "", false, null), true);
        activity.startActivity(intent);
    }

    //短文的中文和英文间隔
    private static final String chineseWidth = "             ";
    /**
     * These leading spaces are put before the name so that it starts after the tag image. The
     * English string is longer to match the wider English tag.
     */
    private static final String englishWidth = "                ";
}
