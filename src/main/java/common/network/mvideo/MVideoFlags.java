/*
 * Bit flags for an API call, packed into one int, with static testers that report whether each bit
 * is set. Flags combine with bitwise or. For example, FLAG_SIGN_REQUIRED | FLAG_LEGACY_MODE is 1 |
 * 8 = 9; for it, isSignRequired and isLegacyMode return true and both executor tests return false.
 */
package common.network.mvideo;

/**
 * Flags of MVideoClient.call: bits that choose signing, threads and the request form.
 */
public class MVideoFlags {
	/** A request that cannot be signed fails instead of going out unsigned. */
	public static final int FLAG_SIGN_REQUIRED = 1;
	/** The request is built and sent on the client executor instead of the main thread. */
	public static final int FLAG_REQUEST_ON_EXECUTOR = 1 << 1;
	/** The answer is delivered on the client executor instead of the main thread. */
	public static final int FLAG_RESPONSE_ON_EXECUTOR = 1 << 2;
	/** The old form: one form field named after the API, holding all its parameters. */
	public static final int FLAG_LEGACY_MODE = 1 << 3;

	/**
	 * Any overlap counts, so a combined mask passed as flag returns true when just one of its bits
	 * is set.
	 */
	private static boolean has(int flags, int flag) {
		return (flags & flag) != 0;
	}

	public static boolean isSignRequired(int flags) {
		return has(flags, FLAG_SIGN_REQUIRED);
	}

	public static boolean needRequestUseExecutor(int flags) {
		return has(flags, FLAG_REQUEST_ON_EXECUTOR);
	}

	public static boolean needResponseUseExecutor(int flags) {
		return has(flags, FLAG_RESPONSE_ON_EXECUTOR);
	}

	public static boolean isLegacyMode(int flags) {
		return has(flags, FLAG_LEGACY_MODE);
	}
}
