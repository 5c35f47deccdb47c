/*
 * Wraps org.json's JSONArray parsing so that callers test the result for null instead of catching
 * JSONException.
 */
package xyz.calretra.common.v2.tool.json;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * @return the array, or null when the text isn't a JSON array
     */
    public static JSONArray parseJSONArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
