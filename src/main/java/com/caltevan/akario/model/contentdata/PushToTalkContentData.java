/*
 * Holds a voice message whose audio travels Base64-encoded in the preview. The size, the duration
 * in seconds and an optional description come from the JSON or the sending-side constructor, and
 * getContentDataMap writes them back.
 */
package com.caltevan.akario.model.contentdata;

import java.util.Map;

import org.json.JSONObject;

/**
 * A voice message. The preview carries the audio itself as Base64; duration is in seconds.
 */
public class PushToTalkContentData extends JsonContentData {

    private static final long serialVersionUID = 6046284119468301452L;

    private static final String SIZE = "size";
    private static final String DURATION = "duration";
    private static final String DESCRIPTION = "description";

    private long size;
    private long duration;
    private String description;

    public PushToTalkContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_PUSH_TO_TALK);
    }

    public PushToTalkContentData(String title, String message, String preview, Long size, Long duration, String description) {
        super(title, message, null);
        setContentType(ContentType.TYPE_PUSH_TO_TALK);
        // The preview is given through setPreview, not through the base constructor, which
        // receives null.
        setPreview(preview);
        // A null size or duration from the caller becomes 0 instead of failing on unboxing.
        this.size = size == null ? 0 : size;
        this.duration = duration == null ? 0 : duration;
        this.description = description;
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        if (jsonData == null) {
            return;
        }
        // A missing size or duration reads as 0; a missing description reads as null.
        size = jsonData.optLong(SIZE, 0);
        duration = jsonData.optLong(DURATION, 0);
        description = getString(jsonData, DESCRIPTION);
    }

    @Override
    protected Map<String, Object> getContentDataMap() {
        Map<String, Object> data = super.getContentDataMap();
        // Size and duration are always written, even when 0, but the description is written only
        // when present.
        data.put(SIZE, size);
        data.put(DURATION, duration);
        if (description != null) {
            data.put(DESCRIPTION, description);
        }
        return data;
    }

    /**
     * A negative stored duration is clamped to 0 before the narrowing cast, so -5 gives 0 and 12
     * gives 12.
     */
    public int getDurationValue() {
        return (int) Math.max(duration, 0);
    }
}
