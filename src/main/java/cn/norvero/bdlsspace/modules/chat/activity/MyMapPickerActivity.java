/*
 * In send mode, onCreate starts a Baidu location client. Its first fix centres the map and picks
 * the device's position, and after that each finished map move picks the new centre through pick,
 * which chooses the address text and enables send. onClick packs the pick and a PNG snapshot from
 * saveMapPicture into the result and finishes. In show mode the extras set the map once, and no
 * location client or map listener is created. The activity forwards its own lifecycle calls to the
 * map view.
 */
package cn.norvero.bdlsspace.modules.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.utils.StorageType;
import cn.norvero.bdlsspace.modules.chat.utils.StorageUtil;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.caltevan.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a place on the map to send in a chat, or shows a received one.
 * <p>
 * With the extra "sendLocation" true the map starts on the device's position; the place under
 * the centre pin is picked, and "send" returns it: "latitude", "longitude", "mapview" (the zoom),
 * "street" (the address: the device's own when the pin is on it, the coordinates otherwise) and
 * "path" (a picture of the map around it). Otherwise the map shows the place given by the same
 * extras and there is nothing to send.
 */
public class MyMapPickerActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, BDLocationListener,
        View.OnClickListener {

    /**
     * Zoom used for the device's fix, and for a shown place that came without a zoom of its own.
     */
    private static final float DEFAULT_ZOOM = 17f;
    /**
     * The pin counts as on the device's position within this many metres of it.
     */
    private static final double SAME_PLACE_METRES = 15;

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView tv_address;
    private TextView tv_send;
    /**
     * Created only in send mode and null otherwise, which is why onDestroy checks it.
     */
    private LocationClient locationClient;

    private boolean sendLocation;
    /**
     * Null until the first fix, and while it is null, map moves pick nothing.
     */
    private LatLng myLocation;
    /**
     * This can be null or empty when the fix has no address, and picks then fall back to
     * coordinates.
     */
    private String myAddress;
    /**
     * The place that send returns. In send mode it stays null until the first fix.
     */
    private LatLng picked;
    private String pickedAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_map_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are used right after this call, so findViews is relied on to have run inside
        // it.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sendLocation = intent.getBooleanExtra("sendLocation", false);
        setTitle(sendLocation ? R.string.jmessage_pick_location_title : R.string.jmessage_show_location_title);
        tv_send.setVisibility(sendLocation ? View.VISIBLE : View.GONE);
        // Send stays disabled until pick has a place to send.
        tv_send.setEnabled(false);

        if (sendLocation) {
            // Map moves matter only in send mode, where the centre of the map is the pick.
            baiduMap.setOnMapStatusChangeListener(this);
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // bd09ll is Baidu's latitude/longitude system, the same one the map uses.
            option.setCoorType("bd09ll");
            // Without this the fix carries no address, so every pick would show coordinates.
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(this);
            locationClient.start();
        } else {
            // Missing extras default to 0.0, which puts the place at latitude 0, longitude 0.
            picked = new LatLng(intent.getDoubleExtra("latitude", 0.0), intent.getDoubleExtra("longitude", 0.0));
            pickedAddress = intent.getStringExtra("street");
            // A zoom of 0 or less counts as missing. For example, a sender's zoom of 15 is kept,
            // while 0 becomes DEFAULT_ZOOM (17).
            int zoom = intent.getIntExtra("mapview", 0);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(picked, zoom > 0 ? zoom : DEFAULT_ZOOM));
            // pickedAddress can be null here, and showAddress then falls back to coordinates.
            showAddress();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mapView = (MapView) findViewById(R.id.bmv_picker);
        baiduMap = mapView.getMap();
        tv_address = (TextView) findViewById(R.id.tv_picker_address);
        tv_send = (TextView) findViewById(R.id.tv_picker_send);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        tv_send.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity's lifecycle: it is resumed after the activity, and
        // paused and destroyed before it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            // This stops location updates if the activity closes before a fix arrives.
            locationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A fix that arrives after finish must not touch the map.
        if (location == null || isFinishing()) {
            return;
        }
        // One fix is enough, because further updates would keep moving the map back to the device.
        locationClient.stop();
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        myAddress = location.getAddrStr();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(myLocation, DEFAULT_ZOOM));
        // pick is called directly, so the device's position is chosen without waiting for the
        // animation to finish.
        pick(myLocation);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Before the first fix, map moves are ignored and the pick stays empty.
        if (myLocation != null) {
            pick(status.target);
        }
    }

    private void pick(LatLng latLng) {
        picked = latLng;
        // Example: with a known address, a pin dragged 10 m from the device keeps the device's
        // address, while at 20 m it shows coordinates.
        if (myLocation != null && !TextUtils.isEmpty(myAddress)
                && DistanceUtil.getDistance(latLng, myLocation) <= SAME_PLACE_METRES) {
            pickedAddress = myAddress;
        } else {
            pickedAddress = getString(R.string.jmessage_location_coordinates, latLng.latitude, latLng.longitude);
        }
        showAddress();
        // Any pick, even one with only coordinates, makes send possible.
        tv_send.setEnabled(true);
    }

    private void showAddress() {
        // In show mode an empty street falls back to coordinates the same way.
        tv_address.setText(TextUtils.isEmpty(pickedAddress)
                ? getString(R.string.jmessage_location_coordinates, picked.latitude, picked.longitude)
                : pickedAddress);
    }

    @Override
    public void onClick(View v) {
        // picked is null before the first fix, so a tap that early does nothing.
        if (v.getId() == R.id.tv_picker_send && picked != null) {
            Intent data = new Intent();
            data.putExtra("latitude", picked.latitude);
            data.putExtra("longitude", picked.longitude);
            // The zoom is cut to a whole number, so 17.6 becomes 17, because the reader takes it
            // as an int.
            data.putExtra("mapview", (int) baiduMap.getMapStatus().zoom);
            data.putExtra("street", pickedAddress);
            // The path can be null, and the result is still sent without a picture.
            data.putExtra("path", saveMapPicture());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Draws the map as shown into a PNG in the chat's temp folder; null when the map has no size
     * yet or the file cannot be written.
     */
    private String saveMapPicture() {
        // Before layout the view has no size, and Bitmap.createBitmap rejects a width or height of
        // zero.
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            return null;
        }
        // A random UUID in the name gives each snapshot its own file. A null path means no
        // writable folder, and no picture is made.
        String path = StorageUtil.getWritePath("location_" + StringUtil.get32UUID() + ".png", StorageType.TYPE_TEMP);
        if (path == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            // A half-written file is removed, so no broken picture is left behind.
            new File(path).delete();
            return null;
        } finally {
            // This runs on every path after the bitmap exists, so its memory is freed whether or
            // not the file was written.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
