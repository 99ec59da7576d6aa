package unnamed;

import org.json.JSONObject;

/**
 * Receives a JSON request outcome: the response, or error JSON and message.
 */
public interface JsonCallback {

    void onSuccess(JSONObject response);
    void onFailure(JSONObject errorResponse, String error);
}
