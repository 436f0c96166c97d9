/*
 * Shows a vertical list of discovery cards fetched from the network and opens a tapped item's url
 * in a web view. Each resume sends a card request, and the string response callback parses the
 * JSON into TangramCard objects, turns each into an ActItem with child items, and hands the list
 * to the adapter. The adapter field is assigned in findViews and used again by onSuccess, so
 * findViews must run before a response is handled.
 */
package cn.norvero.bdlsspace.modules.main.fragment;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.main.net.DiscoveryRequest;
import cn.norvero.bdlsspace.modules.main.newview.ActItem;
import cn.norvero.bdlsspace.modules.main.newview.DiscoveryAdapter;
import cn.norvero.bdlsspace.modules.main.newview.tangram.TangramBody;
import cn.norvero.bdlsspace.modules.main.newview.tangram.TangramCard;
import cn.norvero.bdlsspace.modules.main.newview.tangram.TangramContent;
import cn.norvero.bdlsspace.modules.main.newview.tangram.TangramContentAdapter;
import cn.norvero.bdlsspace.modules.main.newview.tangram.TangramHeader;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainDiscoveryFragment extends BaseFragment {

    private DiscoveryAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_discovery;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment fetches the cards again and replaces
        // the shown list.
        DiscoveryRequest.getCards(getContext(), this, 1, 5);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View view) {
        // Starts with no data; the list stays empty until onSuccess calls setData.
        adapter = new DiscoveryAdapter(getContext(), null);
        adapter.setOnItemClickListener(new DiscoveryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ActItem actItem, int type) {
                Log.e("777", type + " : " + actItem.getUrl());
                // The item's url is the only data passed on; the other makeArguments values are
                // null or false.
                DetailActivityNoCollapsing.openWithFragment(getContext(),
                        FragmentWebView.class.getName(),
                        FragmentWebView.makeArguments(actItem.getUrl(), null, false, null),
                        true);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a bounce effect when the list is pulled past its top or bottom edge.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

    }

    /**
     * Only the string response overload parses results; the JSON object and array overloads do
     * nothing.
     */
    @Override
    public void onSuccess(String api, Object tag, JSONObject response) {

    }

    @Override
    public void onSuccess(String api, Object tag, JSONArray response) {

    }

    @Override
    public void onSuccess(String api, Object tag, String response) {
        Log.e("777", "success " + response);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Any TangramContent inside a card is parsed by TangramContentAdapter instead of Gson's
        // default field mapping.
        gsonBuilder.registerTypeAdapter(TangramContent.class, new TangramContentAdapter());
        Gson gson = gsonBuilder.create();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // TangramCard objects rather than plain maps.
        List<TangramCard> data = gson.fromJson(response, new TypeToken<List<TangramCard>>() {
        }.getType());
        List<ActItem> items = new ArrayList<>();
        // Each card becomes one ActItem, and its body entries become that item's children.
        for (TangramCard card : data) {
            TangramHeader header = card.getHeader();
            ActItem actItem = new ActItem();
            List<ActItem> banner_items = new ArrayList<>();
            Map<Integer, TangramBody> body = card.getBody();
            if (body != null) {
                for (Map.Entry<Integer, TangramBody> entry : body.entrySet()) {
                    TangramBody bodyItem = entry.getValue();
                    // A single body entry with style "banner" is enough to give the whole card
                    // type 7, and entries of other styles still become children. The null check
                    // keeps entries without a style from throwing.
                    if (bodyItem.getStyle() != null && bodyItem.getStyle().equals("banner")) {
                        actItem.setType(7);
                    }
                    // Child order follows the iteration order of the body map.
                    ActItem item = new ActItem();
                    item.setTitle(bodyItem.getContent().getTitle());
                    item.setIntroduction(bodyItem.getContent().getIntroduction());
                    item.setImgUrl(bodyItem.getContent().getMediaUrl());
                    item.setUrl(bodyItem.getContent().getUrl());
                    banner_items.add(item);
                }
            }
            // Without a header the card item keeps its default title, image and url.
            if (header != null) {
                actItem.setTitle(header.getContent().getTitle());
                actItem.setIntroduction(header.getContent().getIntroduction());
                actItem.setImgUrl(header.getContent().getMediaUrl());
                actItem.setUrl(header.getContent().getUrl());
            }
            // Set even when there is no body, so every card item gets a list, empty in that case.
            actItem.setItems(banner_items);
            items.add(actItem);
        }
        // Replaces the adapter's data with the items built from this response.
        adapter.setData(items);
    }
}
