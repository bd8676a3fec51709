/*
 * When execute is called, runs the one registered callback on a shared cached thread pool, without
 * delivering a result or progress.
 */
package com.torvivex.client.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：execute 在静态线程池中运行注册的回调；回调抛出异常时任务静默结束
 */
public class UserTask<Params, Progress, Result> {

	/** 任务回调，在后台线程中执行 */
	public interface TaskCallback<P, Pr, R> {
		R call(UserTask<P, Pr, R> task, P[] params) throws Exception;
	}

	/**
	 * Cached pool: idle threads are reused, and a new thread starts whenever all are busy, so
	 * tasks never wait in a queue.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private TaskCallback<Params, Progress, Result> mCallback;

	public void registerCallback(TaskCallback<Params, Progress, Result> callback) {
		mCallback = callback;
	}

	public void execute(final Params... params) {
		// The callback is read once here, so a later registerCallback does not change a run that
		// is already scheduled.
		final TaskCallback<Params, Progress, Result> callback = mCallback;
		if (callback == null) {
			return;
		}
		sExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					callback.call(UserTask.this, params);
				} catch (Exception e) {
					// 异常时不发送任何消息
					e.printStackTrace();
				}
			}
		});
	}
}
