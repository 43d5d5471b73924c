/*
 * An unchecked Error whose message is the fixed prefix followed by the offending API name.
 */
package common.network.mvideo;

/**
 * An API name that is not of the form "module/name", thrown in debug builds.
 */
public class InvalidApiNameError extends Error {
	public InvalidApiNameError(String apiName) {
		super("invalid api name: " + apiName);
	}
}
