/*
 * Runs a task and reports failures to callback according to mode: 0 records the exception and
 * rethrows it, 1 records it and swallows it. Any other mode records it too, and on success
 * completes the future held in callback.value with a null result.
 */
package unnamed;

public final class TaskRunnable3 implements Runnable {
	public final TypedHolder callback;
	public final Runnable task;
	public final int mode;

	public TaskRunnable3(Runnable task, TypedHolder callback, int mode) {
		this.mode = mode;
		this.task = task;
		this.callback = callback;
	}

	@Override
	public final void run() {
		int mode = this.mode;
		TypedHolder callback = this.callback;
		Runnable task = this.task;
		switch (mode) {
			case 0:
				try {
					task.run();
					return;
				} catch (Exception e) {
					callback.setException(e);
					throw e;
				}
			case 1:
				try {
					task.run();
				} catch (Exception e) {
					callback.setException(e);
				}
				return;
			default:
				try {
					task.run();
					// Completes the held future with a null result
					TaskFuture future = (TaskFuture) callback.value;
					Object nullValue = FutureSupport.nullValue;
					// The compare-and-set succeeds only while the future has no value, so an
					// already completed future keeps its result.
					if (FutureSupport.atomicHelper.compareAndSetValue(future, null, nullValue)) {
						FutureSupport.complete(future);
					}
				} catch (Exception e) {
					callback.setException(e);
				}
				return;
		}
	}
}
