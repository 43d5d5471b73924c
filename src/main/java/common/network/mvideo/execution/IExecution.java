/*
 * The two entry points that a request execution offers its caller.
 */
package common.network.mvideo.execution;

/**
 * One run of a request: sent (again) by execute, ended with an error by fail.
 */
public interface IExecution {
	public void execute();

	public void fail(Exception exception);
}
