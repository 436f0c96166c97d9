/*
 * Header row for the bean record list, built on FlexibleAdapter's AbstractHeaderItem rather than
 * the shared record item base. The owner sets id in the constructor and may set the bean count and
 * an OnDuiBaListener; bindViewHolder writes the formatted count into the header, and the inner
 * view holder routes clicks: tv_duiba to the listener, tv_earn_beans and tv_what_beans to a web
 * page in DetailActivityNoCollapsing. Identity rests on id alone, so id must be non-null before
 * equals or hashCode run.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewModels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvero.bdlsspace.HtmlStaticUrls;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 吃豆记录头部分view viewModel
 */
public class HeaderRecordItemViewModel extends AbstractHeaderItem<HeaderRecordItemViewModel.HeaderViewHolder> implements IFilterable {

    private String id;
    /**
     * Bean count as text; read only in bindViewHolder, so a change shows after the adapter rebinds
     * the header.
     */
    private String beans;

    /**
     * Optional; when null, a tap on tv_duiba gets only the base click handling.
     */
    private OnDuiBaListener onDuiBaListener;

    public void setOnDuiBaListener(OnDuiBaListener onDuiBaListener) {
        this.onDuiBaListener = onDuiBaListener;
    }

    public HeaderRecordItemViewModel(String id) {
        this.id = id;
    }


    @Override
    public boolean equals(Object inObject) {
        if (!(inObject instanceof HeaderRecordItemViewModel))
            return false;

        HeaderRecordItemViewModel inItem = (HeaderRecordItemViewModel) inObject;
        return getId().equals(inItem.getId());
    }

    /**
     * Our items are different only if their id are different.
     * <p>Other fields are not relevant for the FlexibleAdapter.</p>
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Always false, so the header never matches a constraint when the adapter filters.
     */
    @Override
    public boolean filter(String constraint) {
        return false;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBeans() {
        return beans;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_beans_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new HeaderViewHolder(view, adapter);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final HeaderViewHolder holder, int position, List payloads) {
        // When the count is unset as StringUtil.isNull judges it, the text view keeps whatever it
        // showed, including text from an earlier bind of the same holder.
        if (!StringUtil.isNull(getBeans())) {
            holder.tv_chidou.setText(String.valueOf(StringUtil.fmtMicrometer(getBeans())));

        }
    }


    /**
     * 点击跳转到其他界面或者dialog
     */
    @AnalystInstrumented
    public class HeaderViewHolder extends FlexibleViewHolder {
        /**
         * Non-static inner class, so each holder reads the enclosing item's onDuiBaListener at
         * click time.
         */
        private TextView tv_duiba, tv_earn_beans, tv_chidou, tv_what_beans;

        public HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            tv_duiba = (TextView) view.findViewById(R.id.tv_duiba);
            tv_earn_beans = (TextView) view.findViewById(R.id.tv_earn_beans);

            tv_chidou = (TextView) view.findViewById(R.id.tv_chidou);
            tv_what_beans = (TextView) view.findViewById(R.id.tv_what_beans);


            // Only three of the four views get this holder as click listener; tv_chidou only
            // displays the count.
            tv_duiba.setOnClickListener(this);
            tv_earn_beans.setOnClickListener(this);
            tv_what_beans.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {
            // The enter and exit calls bracket the whole handler so tracing covers the base-class
            // handling too.
            EventTraceAnalyst.onClickEventEnter(v, this);
            // The FlexibleViewHolder handling runs before the view-specific action.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.tv_duiba:
                    if (onDuiBaListener != null) {
                        onDuiBaListener.onClickDuiBa();
                    }
                    break;
                case R.id.tv_earn_beans:
                    // Opens FragmentWebView with the WHATH_IS_CHIDOU URL and the sb_beans_title
                    // string, using the tapped view's context.
                    DetailActivityNoCollapsing.openWithFragment(v.getContext(),
                            FragmentWebView.class.getName(),
                            FragmentWebView.makeArguments(HtmlStaticUrls.WHATH_IS_CHIDOU, GetResourceUtil.getString(v.getContext(), R.string.sb_beans_title), null, null),
                            true);

                    break;
                case R.id.tv_what_beans:
                    // Same page and title as the tv_earn_beans branch.
                    DetailActivityNoCollapsing.openWithFragment(v.getContext(),
                            FragmentWebView.class.getName(),
                            FragmentWebView.makeArguments(HtmlStaticUrls.WHATH_IS_CHIDOU, GetResourceUtil.getString(v.getContext(), R.string.sb_beans_title), null, null),
                            true);
                    break;
            }
            EventTraceAnalyst.onClickEventExit();
        }


    }


    /**
     * Callback the host implements to handle a tap on tv_duiba.
     */
    public interface OnDuiBaListener {
        void onClickDuiBa();
    }

}
