/*
 * Handles a thread's uncaught exception by submitting the host app's crash report through AppHost,
 * then recording the throwable with the thread name given at construction.
 */
package unnamed;

public final class CrashHandlerThunk implements Thread.UncaughtExceptionHandler {
	@Override
	public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
		CrashReport report = ((AppHost) this.host.app).report;
		AppHost.submit(report);
		CrashSink sink = report.sink;
		String name = this.threadName;
		sink.record(throwable, name);
	}

	public final ActivityHost host;
	public final String threadName;

	public CrashHandlerThunk(ActivityHost host, String threadName) {
		this.host = host;
		this.threadName = threadName;
	}
}
