/*
 * Callback contract for an API call: one method for a parsed JSON answer and one for a failure.
 */
package common.network.mvideo;

import org.json.JSONObject;

/**
 * Answer of one API call: the parsed JSON, or the reason it failed.
 */
public interface MVideoCallback {
	public void onResponse(JSONObject json);

	public void onFailure(Exception exception);
}
