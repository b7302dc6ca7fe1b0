/*
 * Converts an XML reply into a JSON string and hands it, with the caller's tag, to
 * JsonReplyReader. parse skips to the root element, readElement turns it into JSON recursively,
 * and the result is wrapped under the key RESPONSE. Any failure is logged and the reply dropped,
 * so JsonReplyReader is only called with a complete result.
 */
package com.calbevel.ARRISHomeAssure.xml;

import com.calbevel.ARRISHomeAssure.json.JsonReplyReader;
import com.calbevel.ARRISHomeAssure.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.Locale;

/**
 * Reads a gateway's XML reply into the app's stores. Elements become the keys of the JSON reply
 * (upper case): an element with children is an object, a repeated element a list, and the
 * element's attributes are keys of its own.
 */
public class XmlReplyReader {
    private static final String TAG = "XmlReplyReader";

    public void parse(InputStream xml, String tag) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(xml, null);
            // Events before the root element are skipped; a document with no element returns
            // without calling JsonReplyReader.
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    return;
                }
            }
            JSONObject root = new JSONObject();
            root.put("RESPONSE", readElement(parser));
            new JsonReplyReader().parse(tag, root.toString());
        } catch (Exception e) {
            AppLogger.error(TAG, "Unreadable reply for " + tag + ": " + e.getMessage());
        }
    }

    /**
     * Entered on a START_TAG and returns on its matching END_TAG, because nested calls consume
     * their own end tags. For <a x="1"><b>2</b><b>3</b></a> it returns {"X":"1","B":["2","3"]}.
     */
    private Object readElement(XmlPullParser parser) throws Exception {
        JSONObject object = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.put(parser.getAttributeName(i).toUpperCase(Locale.US), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                hasChildren = true;
                String key = parser.getName().toUpperCase(Locale.US);
                add(object, key, readElement(parser));
            }
        }
        // An element with attributes or children yields the object, and its own text is dropped;
        // any other element yields its trimmed text, which is empty for <a/>.
        return hasChildren || object.length() > 0 ? object : text.toString().trim();
    }

    /**
     * The first value is stored as is, a second turns the entry into a list of both, and later
     * ones are appended; an attribute and a child of the same name merge the same way.
     */
    private static void add(JSONObject object, String key, Object value) throws JSONException {
        Object existing = object.opt(key);
        if (existing == null) {
            object.put(key, value);
        } else if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else {
            object.put(key, new JSONArray().put(existing).put(value));
        }
    }
}
