/*
 * Adds one method to the API callback that receives the trace headers as a string map.
 */
package common.network.mvideo;

import java.util.Map;

/**
 * A callback that also receives the trace headers of the answer.
 */
public interface MVideoCallbackWithTrace extends MVideoCallback {
	public void onTrace(Map<String, String> trace);
}
