/*
 * Holds the payload of a chat message as title, message, preview, id and a list of mention ranges,
 * and converts it to and from JSON. The constructors either take fields directly or call
 * parseJsonData, which subclasses override to read extra keys. getContentDataMap builds the
 * outgoing key map that subclasses extend, and toString serialises that map together with the
 * mentions. ContentType names the service and is written under the "service" key.
 */
package com.caltevan.akario.model.contentdata;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.PointModel;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class ContentData implements Serializable {

	private static final long serialVersionUID = 1876847731603536116L;

	/**
	 * Key under which getContentDataMap writes the content type's text.
	 */
	public static final String SERVICE = "service";

	protected static final String MESSAGE = "message";
	protected static final String TITLE = "title";
	protected static final String PREVIEW = "preview";
	protected static final String MENTIONS = "mentions";
	protected static final String ID = "id";

	/**
	 * Defaults to TYPE_MESSAGE. parseJsonData does not read the service key, so parsed data keeps
	 * this value unless a subclass or a caller sets another.
	 */
	private ContentType contentType = ContentType.TYPE_MESSAGE;
	/**
	 * Set only through setPreview, so the three-string constructor leaves it null even when a
	 * preview is passed.
	 */
	private String previewMD5;
	private Collection<PointModel> pointModels = new ArrayList<PointModel>();

	protected String message;
	protected String title;
	private String preview;
	private String id;

	/**
	 * If building the JSONObject throws, the raw string becomes the message, so plain text can be
	 * passed here instead of JSON.
	 */
	public ContentData(String contentData) {
		previewMD5 = null;
        try {
			parseJsonData(new JSONObject(contentData));
		} catch (NullPointerException e) {
			message = contentData;
		} catch (JSONException e) {
			message = contentData;
		}
	}

	public ContentData(String title, String message, String preview) {
		previewMD5 = null;
		this.title = title;
		this.message = message;
		this.preview = preview;
	}

	public ContentData(JSONObject jsonData) {
		previewMD5 = null;
		parseJsonData(jsonData);
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType type) {
		this.contentType = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		previewMD5 = MD5Util.mmd5(preview);
		this.preview = preview;
	}

	public String getPreviewMD5() {
		return previewMD5;
	}

	/**
	 * Each key is read in its own try block, so a value of the wrong type leaves only that field
	 * unset and the other keys are still read. Constructors call this before a subclass
	 * constructor body runs.
	 */
	protected void parseJsonData(JSONObject jsonData){
		if (jsonData == null){
			return;
		}
		try{
			if(jsonData.has(ContentData.ID)){
				id = jsonData.getString(ContentData.ID);
			}
		} catch (JSONException e){}
		try{
			if(jsonData.has(ContentData.MESSAGE)){
				message = jsonData.getString(ContentData.MESSAGE);
			}
		} catch (JSONException e){}
		try{
			if(jsonData.has(ContentData.TITLE)){
				title = jsonData.getString(ContentData.TITLE);
			}
		} catch (JSONException e){}
		try{
			if(jsonData.has(ContentData.PREVIEW)){
				setPreview(jsonData.getString(ContentData.PREVIEW));
			}
		} catch (JSONException e){}
		try{
			// The mentions value is read as a string and parsed into an array. Each entry's start
			// and len become a PointModel spanning start to start + len, so start 4 and len 6 give
			// 4 to 10. A malformed entry stops the loop, and entries added before it are kept.
			if(jsonData.has(ContentData.MENTIONS)){
				JSONArray jsonArray = JSONArrayInstrumentation.init(jsonData.getString(ContentData.MENTIONS));
				for (int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String jidString = jsonObject.getString("jid");
					int start = jsonObject.getInt("start");
					int len = jsonObject.getInt("len");
					pointModels.add(new PointModel(jidString, start, start + len));
				}
			}
		} catch (JSONException e){
            XMPPServiceController.printStackTrace(e);
		}
	}

	public JSONObject getContentJsonObject(){
		return new JSONObject(getContentDataMap());
	}

	/**
	 * Only non-empty message, title and preview are written. Id and mentions are left out, so
	 * getContentJsonObject carries no mentions, while toString adds them.
	 */
	protected Map<String, Object> getContentDataMap(){
		Map<String, Object> data = new HashMap<String, Object>();

		if(contentType != null) {
			data.put(ContentData.SERVICE, contentType.toString());
		}
		if(StringUtil.notNull(message)) {
			data.put(ContentData.MESSAGE, message);
		}
		if(StringUtil.notNull(title)) {
			data.put(ContentData.TITLE, title);
		}
        if(StringUtil.notNull(preview)) {
            data.put(ContentData.PREVIEW, preview);
        }

        return data;
    }

    /**
     * Copies the given items into the existing list rather than keeping the caller's collection;
     * null just empties the list.
     */
    public void setPointModels(Collection<PointModel> pointModels) {
		if (this.pointModels == null){
			this.pointModels = new ArrayList<PointModel>();
		}
		this.pointModels.clear();
		if (pointModels != null){
			this.pointModels.addAll(pointModels);
		}
    }

	public Collection<PointModel> getPointModels(){
		return pointModels;
	}

    @Override
    public String toString(){
		JSONObject jsonObject = new JSONObject(getContentDataMap());
			if (pointModels != null && pointModels.size() > 0){
				JSONArray jsonArray = new JSONArray();
				for (PointModel pointModel : pointModels){
					JSONObject obj = new JSONObject();
					try {
						obj.put("jid", pointModel.getBareJIDString());
					} catch (JSONException e) {
                        XMPPServiceController.printStackTrace(e);
					}
					try {
						obj.put("start", pointModel.getStartIndex());
					} catch (JSONException e) {
                        XMPPServiceController.printStackTrace(e);
					}
					try {
						obj.put("len", pointModel.getLenghth());
					} catch (JSONException e) {
                        XMPPServiceController.printStackTrace(e);
					}
					jsonArray.put(obj);
				}
				try {
					jsonObject.put("mentions", jsonArray);
				} catch (JSONException e) {
                    XMPPServiceController.printStackTrace(e);
				}
				return jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
			}
			return jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
	}

	/**
	 * Does a case-insensitive substring search over title and message using English lower-casing;
	 * a null or empty query matches everything. For example, "Hello" matches the message "say
	 * hello there".
	 */
	public boolean match(String query){
		if (! StringUtil.isNull(query)){
			query = query.toLowerCase(Locale.ENGLISH);
			if (StringUtil.notNull(title) && title.toLowerCase(Locale.ENGLISH).contains(query)){
            	return true;
        	}
        	if (StringUtil.notNull(message) && message.toLowerCase(Locale.ENGLISH).contains(query)){
            	return true;
        	}
			return false;
    	}
		return true;
	}

	public String getId() {
    	return id;
	}

	public Integer getIdInt() {
		return StringUtil.convertStringToInt(id);
	}

	public void setId(String id) {
    	this.id = id;
	}

	public void setId(Integer id) {
		this.id = StringUtil.convertIntToString(id);
	}

	public enum ContentType {

		TYPE_FILE			("FileShare"),
		TYPE_MESSAGE		("MessageShare"),
		TYPE_LOCATION		("LocationShare"),
		TYPE_CONTACT		("ContactShare"),
		TYPE_GROUP			("GroupShare"),
		TYPE_GROUPCHAT		("GroupChatShare"),
		TYPE_COMPANY		("CompanyShare"),
		TYPE_PUSH_TO_TALK	("PushToTalk"),
		TYPE_GROUPCHAT_EVENT("GroupChatEvent"),
		TYPE_EMAIL			("EmailShare"),
		TYPE_VOIP			("Voip"),
		TYPE_PRODUCT_TIP    ("ProductTip"),
		TYPE_ROOM_PRODUCT   ("room_product"),
		TYPE_CUSTOM_TIP     ("custom_tip"),
		TYPE_SANDBOX_SERVICE_MESSAGE("SandboxServiceMessage"),
		TYPE_PAYMENT_AGENT	("PaymentAgent"),
		;

		private final String text;

		private ContentType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

		/**
		 * Compares the wire text, not the constant, so TYPE_FILE.equals("FileShare") is true.
		 */
		public boolean equals(String type){
			return text == null ? false : text.equals(type);
		}

	}
}
