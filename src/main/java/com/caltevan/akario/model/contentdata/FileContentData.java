/*
 * Extends ContentData for file shares, adding URL, type, session flag, file id and name, size,
 * duration, checksum and description. The JSON constructor lets the base constructor call the
 * overridden parseJsonData to fill these fields. It then defaults the session flag and forces the
 * content type to TYPE_FILE. getContentDataMap appends the same keys when the object is written
 * back out.
 */
package com.caltevan.akario.model.contentdata;

import com.caltevan.utils.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileContentData extends ContentData {

	private static final long serialVersionUID = -5073795372310969263L;

	private static final String URL = "url";
	private static final String TYPE = "type";
	private static final String SESSION_REQUIRED = "session_required";
	private static final String FILE_ID = "fileid";
	private static final String FILE_NAME = "filename";
	private static final String SIZE = "size";
	private static final String DURATION = "duration";
	private static final String CHECKSUM = "checksum";
	private static final String CHECKSUM_TYPE = "checksum_type";
	private static final String DESCRIPTION = "description";

	private String url;
	private String type;
	// no initializer: it would run after the super constructor and overwrite the parsed value
	private Boolean session_required;
	private String fileid;
	private String filename;
	/**
	 * Raw values may be negative: the getters clamp them to 0, but getContentDataMap writes the
	 * raw value.
	 */
	private int size;
	private int duration;
	private String checksum;
	private String checksum_type;
	private String description;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getSessionRequired() {
		return session_required;
	}

	public void setSession_required(Boolean session_required) {
		this.session_required = session_required;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getSize() {
		return Math.max(size, 0);
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDuration() {
		return Math.max(duration, 0);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getChecksum_type() {
		return checksum_type;
	}

	public void setChecksum_type(String checksum_type) {
		this.checksum_type = checksum_type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets TYPE_FILE after the base constructor, because ContentData defaults to TYPE_MESSAGE. The
	 * base assigns the preview directly, so no preview MD5 is computed here.
	 */
	public FileContentData(String title, String message, String preview,
						   String url, String type, boolean session_required,
						   String fileid, String filename, int size,
						   int duration, String checksum, String checksum_type,
						   String description) {

		super(title, message, preview);

		setContentType(ContentType.TYPE_FILE);
		this.url = url;
		this.type = type;
		this.session_required = session_required;
		this.fileid = fileid;
		this.filename = filename;
		this.size = size;
		this.duration = duration;
		this.checksum = checksum;
		this.checksum_type = checksum_type;
		this.description = description;
	}

	/**
	 * The id is applied after all the other fields through setId(Integer), which stores it as
	 * text.
	 */
	public FileContentData(Integer id, String title, String message, String preview,
						   String url, String type, boolean session_required,
						   String fileid, String filename, int size,
						   int duration, String checksum, String checksum_type,
						   String description) {
		this(title, message, preview, url, type, session_required,
				fileid, filename, size, duration, checksum, checksum_type, description);
		setId(id);
	}

	public FileContentData(JSONObject jsonData) {

		super(jsonData);

		// The flag stays null when the key is absent or is not a boolean. Defaulting it to false
		// keeps getSessionRequired and the written map free of null in that case.
		if (session_required == null) {
			session_required = false;
		}

		setContentType(ContentType.TYPE_FILE);
	}

	@Override
	protected void parseJsonData(JSONObject jsonData) {
		super.parseJsonData(jsonData);

		if(jsonData == null) {
			return;
		}

		try {
			if(jsonData.has(URL)) {
				url = jsonData.getString(URL);
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(TYPE)) {
				type = jsonData.getString(TYPE);
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(SESSION_REQUIRED)) {
				session_required = jsonData.getBoolean(SESSION_REQUIRED);
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(FILE_ID)) {
				fileid = jsonData.getString(FILE_ID);
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(FILE_NAME)) {
				filename = jsonData.getString(FILE_NAME);
			}
		} catch (JSONException e) {}

		try {
			// A missing size is reset to 0, while a present value that is not an integer leaves
			// the previous value in place; duration below follows the same rule.
			if(jsonData.has(SIZE)) {
				size = jsonData.getInt(SIZE);
			} else {
				size = 0;
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(DURATION)) {
				duration = jsonData.getInt(DURATION);
			} else {
				duration = 0;
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(CHECKSUM)) {
				checksum = jsonData.getString(CHECKSUM);
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(CHECKSUM_TYPE)) {
				checksum_type = jsonData.getString(CHECKSUM_TYPE);
			}
		} catch (JSONException e) {}

		try {
			if(jsonData.has(DESCRIPTION)) {
				description = jsonData.getString(DESCRIPTION);
			}
		} catch (JSONException e) {}
	}

	@Override
	protected Map<String, Object> getContentDataMap() {

		Map<String, Object> data = super.getContentDataMap();

		if(StringUtil.notNull(url)) {
			data.put(URL, url);
		}

		if(StringUtil.notNull(type)) {
			data.put(TYPE, type);
		}

		// The session flag, size and duration are always written, even when false or zero, whereas
		// the string fields appear only when non-empty.
		data.put(SESSION_REQUIRED, session_required);

		if(StringUtil.notNull(fileid)) {
			data.put(FILE_ID, fileid);
		}

		if(StringUtil.notNull(filename)) {
			data.put(FILE_NAME, filename);
		}

		data.put(SIZE, size);
		data.put(DURATION, duration);

		if(StringUtil.notNull(checksum)) {
			data.put(CHECKSUM, checksum);
		}

		if(StringUtil.notNull(checksum_type)) {
			data.put(CHECKSUM_TYPE, checksum_type);
		}

		if(StringUtil.notNull(description)) {
			data.put(DESCRIPTION, description);
		}


		return data;
	}
}
