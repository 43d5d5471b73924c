/*
 * Describes one API call as an API name plus a list of name/value parameter pairs.
 */
package common.network.mvideo;

import android.util.Pair;

import java.util.List;

public interface MVideoRequest {
	public String getApiName();
	public List<Pair<String, String>> getParameters();
}
