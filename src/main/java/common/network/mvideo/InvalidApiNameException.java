/*
 * The IllegalArgumentException counterpart of InvalidApiNameError, with the same message built
 * from the offending name.
 */
package common.network.mvideo;

/**
 * An API name that is not of the form "module/name"; passed to the callback.
 */
public class InvalidApiNameException extends IllegalArgumentException {
	public InvalidApiNameException(String apiName) {
		super("invalid api name: " + apiName);
	}
}
