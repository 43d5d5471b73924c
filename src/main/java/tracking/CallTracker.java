/*
 * Process-wide counters of finished API calls. They are kept in atomic longs, so any thread can
 * increment and read them without locking. Each mark adds exactly one to its counter.
 */
package tracking;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;

/**
 * Counts the API calls that ended well or badly, for the network statistics.
 */
public final class CallTracker {
	private static final AtomicLong sSucceeded = new AtomicLong();
	private static final AtomicLong sFailed = new AtomicLong();

	private CallTracker() {
	}

	public static void markSucceeded(Call call) {
		sSucceeded.incrementAndGet();
	}

	public static void markFailed(Call call) {
		sFailed.incrementAndGet();
	}

	public static long getSucceeded() {
		return sSucceeded.get();
	}

	public static long getFailed() {
		return sFailed.get();
	}
}
