/*
 * Turns raw message text into typed content objects and tests whether text is JSON. Text that
 * parses as a JSON object is routed by its "service" value: getContentType maps that string to a
 * ContentData.ContentType, and the private createContentData builds the matching subclass. Text
 * that fails to parse becomes a plain ContentData. createMessageContentData takes a different
 * path: it never inspects the service value and only chooses between the raw-text and JSON-text
 * constructors. No state is shared; every method is static.
 */
package com.caltevan.akario.controller.contentdata;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;

import com.caltevan.akario.model.PointModel;
import com.caltevan.akario.model.contentdata.CompanyContentData;
import com.caltevan.akario.model.contentdata.ContactContentData;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.akario.model.contentdata.GroupChatContentData;
import com.caltevan.akario.model.contentdata.GroupChatEventData;
import com.caltevan.akario.model.contentdata.GroupContentData;
import com.caltevan.akario.model.contentdata.LocationContentData;
import com.caltevan.akario.model.contentdata.PaymentAgentContentData;
import com.caltevan.akario.model.contentdata.ProductTipData;
import com.caltevan.akario.model.contentdata.PushToTalkContentData;
import com.caltevan.akario.model.contentdata.RoomProductContentData;
import com.caltevan.akario.model.contentdata.SandboxServiceMessageContentData;
import com.caltevan.akario.model.contentdata.TipContentData;
import com.caltevan.utils.StringUtil;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class ContentDataController {

	/**
	 * Parses replyContent as a JSON object and builds a typed ContentData from it. Any exception
	 * falls back to a plain-text ContentData: a parse failure, or one thrown while a subclass
	 * constructor reads the JSON. Mentions from replyAtList are attached only on that fallback
	 * path; the typed path ignores them.
	 */
	public static ContentData createContentData(String replyContent, Collection<PointModel> replyAtList, String messageType) {
		ContentData contentData;

		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(replyContent);
			contentData = createContentData(jsonObject, messageType);
		} catch (Exception exception) {
			// The raw string is kept unchanged as the message text, so a non-JSON reply such as
			// "hello" still yields a usable object.
			contentData = new ContentData(replyContent);
			if (replyAtList != null && replyAtList.size() > 0) {
				contentData.setPointModels(replyAtList);
			}
		}

		return contentData;
	}


	/**
	 * A body that parses as a JSON array or object goes into the second argument of the
	 * three-argument constructor; any other text uses the single-argument constructor. The body is
	 * not split by service type here, and mentions are attached in both cases when the list is
	 * non-empty.
	 */
	public static ContentData createMessageContentData(String messageBody, Collection<PointModel> messageAtList) {
		ContentData contentData;

		if (checkIsJsonString(messageBody)) {
			contentData = new ContentData(null, messageBody, null);
		} else {
			contentData = new ContentData(messageBody);
		}

		if (messageAtList != null && messageAtList.size() > 0) {
			contentData.setPointModels(messageAtList);
		}

		return contentData;
	}

	/**
	 * The array parse is tried first, and true means either an array or an object parsed. Only
	 * JSONException counts as failure.
	 */
	public static boolean checkIsJsonString(String checkString) {
		return checkStringIsJsonArr(checkString) || checkStringIsJsonObject(checkString);
	}

	private static boolean checkStringIsJsonObject(String checkString) {
		boolean jsonOK = false;
		try {
			JSONObjectInstrumentation.init(checkString);
			jsonOK = true;
		} catch (JSONException exception) {
			jsonOK = false;
		}

		return jsonOK;
	}

	private static boolean checkStringIsJsonArr(String checkString) {
		boolean jsonOK = false;
		try {
			JSONArrayInstrumentation.init(checkString);
			jsonOK = true;
		} catch (JSONException exception) {
			jsonOK = false;
		}

		return jsonOK;
	}

	/**
	 * Turns the resolved content type into a concrete subclass, testing the types in a fixed
	 * order. A null type, and any type with no branch of its own, reaches the final else and keeps
	 * the object's JSON text in a generic ContentData. TYPE_EMAIL and TYPE_VOIP have no branch
	 * here.
	 */
	private static ContentData createContentData(JSONObject contentJson, String messageType) {
		ContentData contentData = null;
		ContentData.ContentType contentType = getContentType(contentJson);

		if (ContentData.ContentType.TYPE_FILE.equals(contentType)) {
			contentData = new FileContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_LOCATION.equals(contentType)) {
			contentData = new LocationContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_CONTACT.equals(contentType)) {
			contentData = new ContactContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_GROUP.equals(contentType)) {
			contentData = new GroupContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_GROUPCHAT.equals(contentType)) {
			contentData = new GroupChatContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_COMPANY.equals(contentType)) {
			contentData = new CompanyContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_PUSH_TO_TALK.equals(contentType)) {
			contentData = new PushToTalkContentData(contentJson);
		} else if (("event".equals(messageType) || "guestchat".equals(messageType))
				&& ContentData.ContentType.TYPE_GROUPCHAT_EVENT.equals(contentType)) {
			// Reached only when messageType is "event" or "guestchat". For any other messageType,
			// a TYPE_GROUPCHAT_EVENT payload matches none of the later branches and falls through
			// to the generic else.
			contentData = new GroupChatEventData(contentJson);
		} else if (ContentData.ContentType.TYPE_MESSAGE.equals(contentType)) {
			contentData = new ContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_PRODUCT_TIP.equals(contentType)) {
			contentData = new ProductTipData(contentJson);
		} else if (ContentData.ContentType.TYPE_ROOM_PRODUCT.equals(contentType)) {
			contentData = new RoomProductContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_CUSTOM_TIP.equals(contentType)) {
			contentData = new TipContentData(contentJson);
		} else if (ContentData.ContentType.TYPE_PAYMENT_AGENT.equals(contentType)) {
			contentData = new PaymentAgentContentData(contentJson);
		}else if (ContentData.ContentType.TYPE_SANDBOX_SERVICE_MESSAGE.equals(contentType)) {
			contentData = new SandboxServiceMessageContentData(contentJson);
		} else {
			// Re-serialises the parsed object, so the stored text may differ in key order or
			// spacing from the original input.
			contentData = new ContentData(null, JSONObjectInstrumentation.toString(contentJson), null);
		}

		return contentData;
	}

	/**
	 * Reads the "service" string and returns the first ContentData.ContentType constant whose
	 * equals accepts it. The result is null in these cases: the JSON is null, the key is missing,
	 * StringUtil.isNull rejects the value, or no constant matches. Callers must therefore handle a
	 * null type.
	 */
	private static ContentData.ContentType getContentType(JSONObject contentJson) {
		ContentData.ContentType contentType = null;

		if (contentJson != null) {
			try {
				// With org.json, getString throws JSONException when the key is absent. The empty
				// catch below turns that into a null type instead of an error.
				String serviceType = contentJson.getString("service");
				if (!StringUtil.isNull(serviceType)) {
					if (ContentData.ContentType.TYPE_FILE.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_FILE;
					} else if (ContentData.ContentType.TYPE_MESSAGE.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_MESSAGE;
					} else if (ContentData.ContentType.TYPE_LOCATION.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_LOCATION;
					} else if (ContentData.ContentType.TYPE_CONTACT.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_CONTACT;
					} else if (ContentData.ContentType.TYPE_GROUP.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_GROUP;
					} else if (ContentData.ContentType.TYPE_COMPANY.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_COMPANY;
					} else if (ContentData.ContentType.TYPE_GROUPCHAT.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_GROUPCHAT;
					} else if (ContentData.ContentType.TYPE_PUSH_TO_TALK.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_PUSH_TO_TALK;
					} else if (ContentData.ContentType.TYPE_GROUPCHAT_EVENT.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_GROUPCHAT_EVENT;
					} else if (ContentData.ContentType.TYPE_EMAIL.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_EMAIL;
					} else if (ContentData.ContentType.TYPE_VOIP.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_VOIP;
					} else if (ContentData.ContentType.TYPE_MESSAGE.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_MESSAGE;
					}else if (ContentData.ContentType.TYPE_PRODUCT_TIP.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_PRODUCT_TIP;
					}else if (ContentData.ContentType.TYPE_ROOM_PRODUCT.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_ROOM_PRODUCT;
					}else if (ContentData.ContentType.TYPE_CUSTOM_TIP.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_CUSTOM_TIP;
					}else if (ContentData.ContentType.TYPE_PAYMENT_AGENT.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_PAYMENT_AGENT;
					}else if (ContentData.ContentType.TYPE_SANDBOX_SERVICE_MESSAGE.equals(serviceType)) {
						contentType = ContentData.ContentType.TYPE_SANDBOX_SERVICE_MESSAGE;
					}
				}
			} catch (JSONException e) {
			}
		}

		return contentType;
	}
}
