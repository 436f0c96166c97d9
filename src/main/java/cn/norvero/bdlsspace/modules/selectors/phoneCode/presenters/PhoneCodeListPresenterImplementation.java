/*
 * Fills the phone-code selector first from the local store and then from the server. onCreateView
 * loads cached codes on a background task, and when that task finishes it hands them to the
 * selector and starts the network query. A successful array response replaces the stored codes for
 * the current language and updates the selector again. Swipe refresh reruns the same query. The
 * context, selector and storage passed to the constructor are shared by all these steps.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.presenters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.PhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.parsers.PhoneCodeParser;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.requests.PhoneCodeListRequest;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.storage.PhoneCodeStorage;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class PhoneCodeListPresenterImplementation implements PhoneCodeListPresenter, NetworkResponseInterface
{
    private final Context context;
    private final PhoneCodeSelector phoneCodeSelector;
    private final PhoneCodeStorage phoneCodeStorage;

    public PhoneCodeListPresenterImplementation(Context context, PhoneCodeSelector phoneCodeSelector, PhoneCodeStorage phoneCodeStorage)
    {
        this.context = context;
        this.phoneCodeSelector = phoneCodeSelector;
        this.phoneCodeStorage = phoneCodeStorage;
    }

    @Override
    public void onCreate()
    {

    }

    @Override
    public void onCreateView()
    {
        // The database read runs in an AsyncTask so it stays off the main thread, and
        // onPostExecute then continues on the main thread.
        LoadFromDB loadFromDB = new LoadFromDB();
        Void[] params = new Void[0];
        if (loadFromDB instanceof AsyncTask) {
            AsyncTaskInstrumentation.execute(loadFromDB, params);
        } else {
            loadFromDB.execute(params);
        }
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void queryCountryCodes()
    {
        // The response comes back through this object's onSuccess or onError callbacks.
        PhoneCodeListRequest.makeRequest(this.context, this);
    }

    @Override
    public void onRefresh()
    {
        this.queryCountryCodes();
    }

    /**
     * Only the JSONArray overload acts, so object and string responses are ignored.
     */
    @Override
    public void onSuccess(String requestTAG, Object extraData, JSONObject response)
    {

    }

    @Override
    public void onSuccess(String requestTAG, Object extraData, JSONArray response)
    {
        List<PhoneCode> phoneCodes = PhoneCodeParser.parseArray(response);

        // Clearing first makes the stored set match the latest response, so codes the server
        // dropped disappear. If the response is empty, this language's rows stay empty, because
        // insertItemArray writes nothing for an empty list.
        phoneCodeStorage.clear();
        phoneCodeStorage.insertItemArray(phoneCodes);

        phoneCodeSelector.setItems(phoneCodes);
    }

    @Override
    public void onSuccess(String requestTAG, Object extraData, String response)
    {

    }

    @Override
    public void onError(String requestTAG, Object extraData, int responseCode, VolleyError volleyError)
    {
        // Without an Activity there is no content view, so a null parent is passed on.
        View parentView = null;
        if (context instanceof Activity)
        {
            final Activity activity = (Activity) context;
            parentView = activity.findViewById(android.R.id.content);
        }

        VolleyUtils.showVolleyErrorLogAndSnack(this.context, parentView, volleyError);
    }

    @Override
    public void onNetworkUnAvailable(String requestTAG, Object extraData, boolean isTimeOut)
    {

    }

    @AnalystInstrumented
    private class LoadFromDB extends AsyncTask<Void, Void, List<PhoneCode>> implements TraceFieldInterface
    {
        public AnalystTraceUnit _nbs_trace;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit)
        {
            try
            {
                _nbs_trace = traceUnit;
            }
            catch (Exception e)
            {

            }
        }

        @Override
        protected List<PhoneCode> doInBackground(Void... params)
        {
            return phoneCodeStorage.queryItems();
        }

        @Override
        public void onPostExecute(List<PhoneCode> phoneCodes)
        {
            // Cached codes are shown right away, possibly as an empty list on first run, before
            // the network query replaces them.
            phoneCodeSelector.setItems(phoneCodes);

            queryCountryCodes();
        }
    }
}
