/*
 * RecyclerView adapter that draws MutiTagModel entries as square tiles styled by each model's
 * selected flag, and flips that flag on tap. onBindViewHolder stores the bound model as the tile's
 * tag, and the holder's click handler reads it back. After each toggle the listener gets the whole
 * list plus an isAll flag, which is set when the tapped id is Integer.MAX_VALUE.
 */
package cn.norvero.bdlsspace.modules.main.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.main.model.MutiTagModel;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.CategoryHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setList is called.
     */
    private List<MutiTagModel> categoryModelList = new ArrayList<>();

    public List<MutiTagModel> getCategoryModelList() {
        return categoryModelList;
    }

    /**
     * Stores the caller's list itself, so later edits on either side are shared; the RecyclerView
     * sees the swap only after a notify call.
     */
    public void setList(List<MutiTagModel> categoryModelList) {
        this.categoryModelList = categoryModelList;
    }

    public FilterCategoryAdapter(Context context) {
        this.context = context;
    }


    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent for layout params but leaves attaching to the RecyclerView.
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        MutiTagModel model = categoryModelList.get(position);
        // String.valueOf turns a null name into the text "null" instead of throwing.
        holder.tv_name.setText(String.valueOf(model.getName()));
        ImageController.setImageThumbnail(context, holder.iv_icon, model.getIcon(), R.color.transparent);
        holder.linear_frame.setTag(model);

        if (StringUtil.isNull(model.getIcon())) {
            ViewController.setVisible(false, holder.iv_icon);
        } else {
            ViewController.setVisible(true, holder.iv_icon);
        }

        // Example: rectangle 200 gives 148.0, so the tile is 148 by 148; the int cast drops any
        // fraction.
        float val = FilterViewSelectDialog.rectangle * 0.74f;
        holder.linear_frame.setLayoutParams(new LinearLayout.LayoutParams((int) val, (int) val));


        // Selected tiles get the pressed background, white text and getIconSelected, loaded over
        // the icon set above.
        if (model.isSelected()) {
            holder.linear_frame.setBackgroundResource(R.drawable.bg_btn_filter_category_press);
            holder.tv_name.setTextColor(GetResourceUtil.getColor(context, R.color.white));
            ImageController.setImageThumbnail(context, holder.iv_icon, model.getIconSelected(), R.color.transparent);

        } else {
            holder.linear_frame.setBackgroundResource(R.drawable.bg_btn_filter_category);
            holder.tv_name.setTextColor(GetResourceUtil.getColor(context, R.color.black));
            ImageController.setImageThumbnail(context, holder.iv_icon, model.getIcon(), R.color.transparent);
        }
    }

    @Override
    public int getItemCount() {
        return categoryModelList.size();
    }

    @AnalystInstrumented
    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout linear_frame;
        private TextView tv_name;
        private ImageView iv_icon;
        private View rootView;

        public CategoryHolder(View itemView) {
            super(itemView);
            this.linear_frame = (LinearLayout) itemView.findViewById(R.id.linear_frame);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            rootView = itemView.findViewById(R.id.rootView);

            // Only linear_frame takes clicks, and its tag holds the bound model.
            linear_frame.setOnClickListener(this);
            iv_icon.setColorFilter(0xff018edf);
        }

        @Override
        public void onClick(View v) {
            EventTraceAnalyst.onClickEventEnter(v, this);
            MutiTagModel searchConditionModel = (MutiTagModel) v.getTag();
            // Flips only this model, so several models can be selected at once; the adapter is not
            // notified here.
            if (searchConditionModel.isSelected()) {
                searchConditionModel.setSelected(false);
            } else {
                searchConditionModel.setSelected(true);
            }
            if (onCategoryListener != null) {
                boolean isAll = false;
                if (Integer.MAX_VALUE == searchConditionModel.getId()) {
                    isAll = true;
                }
                // The listener receives the adapter's own list, already changed in place.
                onCategoryListener.onChangeCategory(categoryModelList, isAll);
            }
            EventTraceAnalyst.onClickEventExit();
        }

    }

    interface OnCategoryListener {
        void onChangeCategory(List<MutiTagModel> categoryModelList, boolean isAll);
    }

    private OnCategoryListener onCategoryListener = null;

    public void setOnCategoryListener(OnCategoryListener onCategoryListener) {
        this.onCategoryListener = onCategoryListener;
    }
}
