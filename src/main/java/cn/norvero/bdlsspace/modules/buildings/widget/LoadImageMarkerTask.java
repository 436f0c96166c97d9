/*
 * Renders one building's map marker off the main thread and hands it to the XMPP service client.
 * doInBackground builds the marker bitmap from the zoom level given at construction and wraps it
 * in MarkerOptions at the building's latitude and longitude. onPostExecute then runs on the main
 * thread and bundles the building, the options and whichever named bitmaps were rendered into a
 * MarkerData, which it sends as a Message. The named bitmap fields are written during
 * doInBackground and read afterwards in onPostExecute.
 */
package cn.norvero.bdlsspace.modules.buildings.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.utils.MapUtils;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.models.BuildingModel;

@AnalystInstrumented
public class LoadImageMarkerTask extends AsyncTask<Object, Void, MarkerOptions> implements TraceFieldInterface {
    /**
     * Zoom levels at or above this count as zoomed in, so a level of exactly 15.0 already selects
     * a named marker.
     */
    private static final float ZOOM_IN_LEVEL = 15f;

    public AnalystTraceUnit _nbs_trace;
    private BuildingModel buildingModel;
    /**
     * These hold the originally rendered bitmaps for MarkerData; each stays null unless its
     * generator ran during doInBackground.
     */
    private Bitmap namedBitmap = null;
    private Bitmap namedZoomInBitmap = null;
    private Context context;
    private float currentZoomLevel;

    /**
     * Used unchanged as the icon when the map is not zoomed in; if it is null, no marker is
     * produced at all.
     */
    private Bitmap defaultMarkerDescriptor;

    public LoadImageMarkerTask(Context context, BuildingModel item, float zoomLevel, Bitmap defaultBitmap) {
        this.buildingModel = item;
        this.context = context;
        this.currentZoomLevel = zoomLevel;
        this.defaultMarkerDescriptor = defaultBitmap;
    }

    public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
        try {
            _nbs_trace = traceUnit;
        } catch (Exception e) {}
    }

    @Override
    protected MarkerOptions doInBackground(Object... params) {
        LatLng position = new LatLng(buildingModel.getLat(), buildingModel.getLng());
        Bitmap flag = generateMarker(buildingModel, false, currentZoomLevel);
        // A null bitmap yields a null result, which onPostExecute treats as nothing to send.
        return flag == null ? null : new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(flag)).draggable(true);
    }

    @Override
    protected void onPostExecute(MarkerOptions markerOptions) {
        super.onPostExecute(markerOptions);
        if (markerOptions == null) {
            return;
        }

        // A pooled message with no target handler and its what field set to 380; the MarkerData
        // goes into obj for the receiver.
        Message msg = Message.obtain(null, 380);
        MarkerData markerData = new MarkerData();
        markerData.setBuildingModel(buildingModel);
        markerData.setMarkerOptions(markerOptions);
        markerData.setNamedBitmap(namedBitmap);
        markerData.setNamedZoomInBitmap(namedZoomInBitmap);
        msg.obj = markerData;

        sendToServiceCurrentClient(msg);
    }

    private Bitmap generateMarker(BuildingModel buildingModel, boolean isActive, float zoomLevel) {
        // With isActive false, as doInBackground passes it, zoom 16 picks the named bitmap and
        // zoom 12 picks the default one. Only zoom-in together with isActive picks the red zoom-in
        // style.
        boolean zoomIn = zoomLevel >= ZOOM_IN_LEVEL;
        return zoomIn && isActive ? generateNameZoomIndBitmapMarker(buildingModel) :
                zoomIn || isActive ? generateNamedBitmapMarker(buildingModel) : defaultMarkerDescriptor;
    }

    /**
     * Because it is protected, a subclass can override where the message goes; by default it
     * forwards to XMPPServiceController.
     */
    protected void sendToServiceCurrentClient(Message msg) {
        XMPPServiceController.sendToServiceCurrentClient(msg);
    }

    private Bitmap generateNameZoomIndBitmapMarker(BuildingModel buildingModel) {
        View view = generateMarkerView();
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        ImageView markerImageV = (ImageView) view.findViewById(R.id.iv_marker);
        markerImageV.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(buildingModel.getName());
        textView.setBackgroundResource(R.drawable.ic_named_zoomin_marker);
        textView.setTextColor(context.getResources().getColor(R.color.sandbox_theme_red));

        // The context must be an Activity, otherwise this cast throws ClassCastException inside
        // doInBackground.
        namedZoomInBitmap = MapUtils.createDrawableFromView((Activity) context, view);
        return namedZoomInBitmap == null ? null : duplicateBitmap(namedZoomInBitmap);
    }

    /**
     * 描绘一个色块上的地域名称  其中不包含标记图标
     */
    private Bitmap generateNamedBitmapMarker(BuildingModel buildingModel) {
        // A freshly inflated view is made on each call, so the two rendering paths share no view
        // state.
        View view = generateMarkerView();
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView markerImageV = (ImageView) view.findViewById(R.id.iv_marker);

        markerImageV.setVisibility(View.GONE);
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(buildingModel.getName());

        namedBitmap = MapUtils.createDrawableFromView((Activity) context, view);
        // The field keeps the rendered bitmap itself, while the icon gets whatever duplicateBitmap
        // returns.
        return namedBitmap == null ? null : duplicateBitmap(namedBitmap);
    }

    /**
     * 复制创建出来的新的画布
     */
    private Bitmap duplicateBitmap(Bitmap sourceBitmap) {
        // Keeps the source's width and height unchanged, with filtering turned off.
        return Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
    }

    private View generateMarkerView() {
        // Inflated with a null parent, so the root layout params from the XML are not applied
        // before MapUtils draws the view to a bitmap.
        return LayoutInflater.from(context).inflate(R.layout.item_marker, null);
    }

    /**
     * Plain carrier that onPostExecute puts into Message.obj. Every field is set there, and either
     * bitmap may be set to null.
     */
    public static class MarkerData {
        private BuildingModel buildingModel;
        private Bitmap namedBitmap;
        private Bitmap namedZoomInBitmap;
        private MarkerOptions markerOptions;

        public void setNamedZoomInBitmap(Bitmap namedZoomInBitmap) {
            this.namedZoomInBitmap = namedZoomInBitmap;
        }

        public Bitmap getNamedZoomInBitmap() {
            return namedZoomInBitmap;
        }

        public Bitmap getNamedBitmap() {
            return namedBitmap;
        }

        public void setNamedBitmap(Bitmap namedBitmap) {
            this.namedBitmap = namedBitmap;
        }

        public BuildingModel getBuildingModel() {
            return buildingModel;
        }

        public void setBuildingModel(BuildingModel buildingModel) {
            this.buildingModel = buildingModel;
        }

        public MarkerOptions getMarkerOptions() {
            return markerOptions;
        }

        public void setMarkerOptions(MarkerOptions markerOptions) {
            this.markerOptions = markerOptions;
        }
    }
}
