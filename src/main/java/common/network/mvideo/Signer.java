/*
 * Two signing forms: one over a list of name/value pairs, and one over a single key and value,
 * which LegacyExecution uses.
 */
package common.network.mvideo;

import android.util.Pair;

import java.util.List;

/**
 * Computes the sign query parameter of a request from its query and its body parameters.
 */
public interface Signer {
	public String sign(String query, List<Pair<String, String>> params);

	public String sign(String query, String key, String value);
}
