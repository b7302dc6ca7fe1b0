/*
 * Turns a server reply into its status string and, on a successful login reply, saves session and
 * device details in AppPreferences. parseResponse resets the shared status and picks a path by
 * content type. JSON goes to parseJson. XML is wrapped in a UTF-8 stream by toStream and walked by
 * parseXml, which hands each closing element to handleEndTag. Both paths return the shared status
 * field; image and unknown types return resource strings instead. The static parse entry builds a
 * throwaway instance and takes the content type from AppStatusApplication.
 */
package com.calbevel.ARRISHomeAssure.response;

import android.text.TextUtils;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.xml.XmlReplyReader;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Picks a parser by content type and returns the response status. The status, the last text and
 * the current tag are static, so every instance and call shares them. Status is reset on each
 * call, so a response with no status element returns an empty status.
 */
public class ResponseParser {
	/**
	 * Replaced with a fresh parser on every parseXml call.
	 */
	static XmlPullParser parser;

	/**
	 * Log tag for this class; it holds XmlReplyReader's class name, so these messages are filed
	 * under that name.
	 */
	public static final String TAG = XmlReplyReader.class.getName();

	private static String status = "";

	/**
	 * Java guarantees UTF-8 support, so the catch never runs and the stream is never null for a
	 * non-null result.
	 */
	private InputStream toStream(String result) {
		InputStream stream = null;
		try {
			stream = new ByteArrayInputStream(result.getBytes("UTF-8"));
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Holds the most recent TEXT event; like status it is static, so it keeps its value across
	 * calls until the next TEXT event.
	 */
	private static String text;
	private static String currentTag;

	/**
	 * Walks the pull events. TEXT keeps the latest text and END_TAG stores it based on the tag
	 * name. On a parse or IO error it prints the trace and returns whatever status was gathered
	 * before the error.
	 */
	private static String parseXml(InputStream stream, String key) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns the local name, so a prefixed element such as
			// ns:status still matches "status" in handleEndTag.
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			// A null encoding lets the parser take the encoding from the XML declaration or use
			// its default.
			parser.setInput(stream, null);

			// The first event is START_DOCUMENT and the loop stops at END_DOCUMENT. For
			// <status>Ok</status> the events run START_TAG, TEXT "Ok", END_TAG, so handleEndTag
			// sets status to "Ok".
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				// getName() is null on TEXT events. The tag is only read on END_TAG, where it
				// holds the element name.
				currentTag = parser.getName();
				switch(eventType) {
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						handleEndTag();
						break;

				}

				eventType = parser.next();
			}
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Values are stored only when STATUS equals "Ok" (any case) and the key is one of the two
	 * login keys. A JSONException stops the remaining steps, but values already saved stay saved.
	 */
	private String parseJson(String result, String key) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Without a RESPONSE or STATUS object nothing is read, and the empty status set by
			// parseResponse is returned.
			if(jsonObject.has("RESPONSE")) {
				JSONObject responses = jsonObject.getJSONObject("RESPONSE");
				if(responses.has("STATUS")) {
					status = responses.optString("STATUS", "");
					AppLogger.logDebug(TAG,
							responses.get("STATUS") + " : " + status);
					if(status.equalsIgnoreCase("Ok")) {
						String credential = "";
						// Only the two login keys save anything; every other key just returns the
						// status.
						switch(key) {
							case "LOGIN_HOSTNAME_7580TAG":
							case "LOGIN_IP_ADDRESS_7580_TAG":
								credential = responses.optString("CREDENTIAL", "")
										.trim();
								// The credential becomes SESSION_KEY only when it is non-empty and
								// the stored router type resolves to INTEL_DEVICE; otherwise any
								// earlier session key is left as it was.
								if(!TextUtils.isEmpty(credential) &&
										DeviceTypeResolver.resolve(new AppPreferences().getRouterType())
												.equals(DeviceTypeResolver.DeviceType.INTEL_DEVICE)) {
									AppPreferences preferences = new AppPreferences();
									preferences.putString("SESSION_KEY", credential);
									AppLogger.logDebug(TAG, "TOKEN IS <hidden>");
								}

								String lcaVersion = responses.optString("LCA_VERSION", "")
										.trim();
								int lcaInt = 0;
								if(!TextUtils.isEmpty(lcaVersion)) {
									// Normalizes the version to three digits, e.g. "1.2" becomes 120
									lcaVersion = lcaVersion.replaceAll("[^0-9]", "");
									// Only the digits are kept, so a letter or suffix such as
									// "1.2b" reads as 12. "1.0" gives 10, then 100. "1.2.3" stays
									// 123.
									lcaInt = Integer.parseInt(lcaVersion);
									// Scaling by digit count: 2 becomes 200, 12 becomes 120, and
									// values of 100 or more are kept as they are.
									if(lcaInt < 10) {
										lcaInt = lcaInt * 100;
									} else if(lcaInt < 100) {
										lcaInt = lcaInt * 10;
									}
								}
								// Saved even when LCA_VERSION is missing or empty, so a reply
								// without it resets the stored version to 0.
								AppPreferences preferences = new AppPreferences();
								preferences.setLcaVersion(lcaInt);
								AppLogger.logDebug(TAG, "lcaVersion IS " + lcaInt);

								// Likewise the model is saved even when empty, replacing the
								// earlier value.
								String model = responses.optString("MODEL_NAME", "").trim();
								new AppPreferences().setModel(model);
								AppLogger.logDebug(TAG, "modelName IS " + model);

								String subscription =
										responses.optString("SUBSCRIPTION", "").trim();
								// Trim only removes outer whitespace; this also drops newlines
								// inside the value, e.g. "Basic\nPlus" becomes "BasicPlus".
								if(subscription.contains("\n")) {
									subscription = subscription.replace("\n", "");
								}
								preferences = new AppPreferences();
								preferences.putString("subscription", subscription);
								AppLogger.logDebug(TAG, "subscription IS " + subscription);

								// getString throws when CUST_ID is absent. Model and subscription
								// have already been saved by then.
								String customerId = responses.getString("CUST_ID");
								AppLogger.logDebug(TAG, "customerId IS " + customerId);
								if(customerId != null) {
									preferences = new AppPreferences();
									preferences.putString("cust_id", customerId);
								}
								break;
							default:
								break;
						}
					}
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Other tags are stored only once status is "Ok". The status or LoginAction element must
	 * therefore end before credential, subscription, cust_id or model_name, or those values are
	 * dropped.
	 */
	private static void handleEndTag() {

		// Either a status or a LoginAction element sets the status, so whichever of them ends last
		// wins.
		if(currentTag.equalsIgnoreCase("status") ||
				currentTag.equalsIgnoreCase("LoginAction")) {
			status = text;
		} else if(currentTag.equalsIgnoreCase("credential")) {
			String credential = "";
			if(status.equalsIgnoreCase("Ok")) {
				credential = text;
				if(!TextUtils.isEmpty(credential) &&
						DeviceTypeResolver.resolve(new AppPreferences().getRouterType())
								.equals(DeviceTypeResolver.DeviceType.INTEL_DEVICE)) {
					AppPreferences preferences = new AppPreferences();
					preferences.putString("SESSION_KEY", credential);
					AppLogger.logDebug(TAG, "TOKEN IS <hidden>");
				}
			}
		} else if(currentTag.equalsIgnoreCase("subscription")) {
			if(status.equalsIgnoreCase("Ok")) {
				String subscription = text;
				// Unlike the JSON path, newlines are removed before trimming: "\n  Basic\n"
				// becomes "  Basic" and then "Basic".
				if(subscription.contains("\n")) {
					subscription = subscription.replace("\n", "");
				}
				subscription = subscription.trim();
				AppLogger.logDebug(TAG, "subscription IS " + subscription);
				AppPreferences preferences = new AppPreferences();
				preferences.putString("subscription", subscription);
			}
		} else if(currentTag.equalsIgnoreCase("cust_id")) {
			if(status.equalsIgnoreCase("Ok")) {
				String customerId = text;
				customerId = customerId.trim();
				AppLogger.logDebug(TAG, "customerId IS " + customerId);
				AppPreferences preferences = new AppPreferences();
				preferences.putString("cust_id", customerId);
			}
		} else if(currentTag.equalsIgnoreCase("model_name")) {
			if(status.equalsIgnoreCase("Ok")) {
				String model = text;
				model = model.trim();
				AppLogger.logDebug(TAG, "modelName IS " + model);
				new AppPreferences().setModel(model);
			}
		}
	}

	/** Status of a reply, read with the content type of the last response. */
	public static String parse(String tag, String body) {
		// The request tag is passed as the key, so only the login tags save credentials from JSON
		// replies.
		return new ResponseParser().parseResponse(body, tag, AppStatusApplication.getInstance().getContentType());
	}

	/**
	 * The type must match exactly, ignoring case. A value with parameters such as
	 * "application/json; charset=utf-8" falls through to the final resource string.
	 */
	public String parseResponse(String result, String key, String type) {
		// Reset first so a status from an earlier call is never returned; for example, a JSON
		// reply with no STATUS gives an empty string.
		status = "";
		if(type.equalsIgnoreCase("application/json")) {
			return parseJson(result, key);
		} else if(type.equalsIgnoreCase("application/xml") ||
				type.equalsIgnoreCase("text/xml")) {
			return parseXml(toStream(result), key);
		} else if(type.equalsIgnoreCase("image/bmp")) {
			// Image replies carry no status, so a fixed resource string is returned instead.
			return AppStatusApplication.getInstance().getResources().getString(2131756109);
		}
		// Any other type skips parsing, so status stays empty and no preferences are written.
		return AppStatusApplication.getInstance().getResources().getString(2131755972);
	}
}
