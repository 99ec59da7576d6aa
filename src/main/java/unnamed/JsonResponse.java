/*
 * Pairs an HTTP status with a body and extracts a JSON object from the body, but only on status
 * 200.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonResponse {
    public final int statusCode;
    public final String body;

    public JsonResponse(String body, int statusCode) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public final JSONObject toJsonObject() {
        if (statusCode != 200) return null;

        String s = body;
        if (s == null) return null;

        try {
            // Takes the text from the first '{' to the last '}', so x{"a":1}y parses as {"a":1}. A
            // missing brace or a parse error gives null.
            int b = s.indexOf('{');
            int e = s.lastIndexOf('}');

            if (b >= 0 && e > b) {
                return new JSONObject(s.substring(b, e + 1));
            }
        } catch (Exception ignore) {}

        return null;
    }
}
