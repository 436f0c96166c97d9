/*
 * Caches order-related JSON arrays as strings in SharedPreferences, with one OrdersPreferences per
 * tag reused from a static map. Each array has a save and get pair: fixed keys for my orders and
 * user room orders, and a per-status key for order lists. Saves serialize with
 * JSONArrayInstrumentation and apply asynchronously, while gets parse the stored string back and
 * return null on any exception.
 */
package cn.norvero.bdlsspace.modules.orders.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvero.bdlsspace.CommonPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

// 订单的数据缓存
@AnalystInstrumented
public class OrdersPreferences extends CommonPreferences {
	private static final String MY_ORDERS = "my_orders";
	private static final String USER_ROOM_ORDERS = "user_room_orders";
	private static final String ORDER_LIST = "order_list_%s";

	/**
	 * Lives for the whole process, so an instance created for a tag is never dropped, and the
	 * Context from the first call for that tag is the only one used to build it.
	 */
	private static final HashMap<String, OrdersPreferences> instances = new HashMap<>();

	public static OrdersPreferences getInstance(Context context, String tag) {
		OrdersPreferences preferences = instances.get(tag);
		if (preferences != null) {
            return preferences;
        }
		preferences = new OrdersPreferences(context, tag);
		instances.put(tag, preferences);
		return preferences;
	}

	private OrdersPreferences(Context context, String username) {
		super(context, username);
	}

	public void saveOrderListByStatus(JSONArray jsonArray, String type) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// Key per status: type "paid" gives "order_list_paid", and Locale.ENGLISH keeps the key
		// independent of the device locale.
		String key = String.format(Locale.ENGLISH, ORDER_LIST, type);
		JSONArray value = jsonArray;
		// A null array stores null, which SharedPreferences treats as removing the key.
		edit.putString(key, value != null ? JSONArrayInstrumentation.toString(value) : null);
		edit.apply();
	}

	public JSONArray getOrderListByStatus(String type) {
		try {
			String key = String.format(Locale.ENGLISH, ORDER_LIST, type);
			String string = sharedPreferences.getString(key, "");
			return JSONArrayInstrumentation.init(string);
		} catch (Exception e) {
			return null;
		}
	}

    /**
     * 保存用户参与的会议室信息缓存
     */
    public void saveUserUserRoomOrdersResponse(JSONArray jsonArray) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        String key = USER_ROOM_ORDERS;
        JSONArray value = jsonArray;
        edit.putString(key, value != null ? JSONArrayInstrumentation.toString(value) : null);
        edit.apply();
    }

    /**
     * 获取用户参与的会议室信息缓存
     */
    public JSONArray getUserRoomOrdersResponse() {
        String key = USER_ROOM_ORDERS;
        try {
            String string = sharedPreferences.getString(key, "");
            return JSONArrayInstrumentation.init(string);
        } catch (Exception e) {
            return null;
        }
    }

	public void saveMyOrdersResponse(JSONArray jsonArray) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		String key = MY_ORDERS;
		JSONArray value = jsonArray;
		edit.putString(key, value != null ? JSONArrayInstrumentation.toString(value) : null);
		edit.apply();
	}

	public JSONArray getMyOrdersResponse() {
		String key = MY_ORDERS;
		try {
			String string = sharedPreferences.getString(key, "");
			return JSONArrayInstrumentation.init(string);
		} catch (Exception e) {
			return null;
		}
	}
}
