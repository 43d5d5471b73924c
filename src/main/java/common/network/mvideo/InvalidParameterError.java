/*
 * An unchecked Error that passes the caller's message through unchanged.
 */
package common.network.mvideo;

/**
 * A request parameter without name or value, thrown in debug builds.
 */
public class InvalidParameterError extends Error {
	public InvalidParameterError(String message) {
		super(message);
	}
}
