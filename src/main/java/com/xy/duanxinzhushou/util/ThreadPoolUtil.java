/*
 * Hands every Runnable to one process-wide cached pool, which starts a new thread when none is
 * idle and reuses idle ones, with no bound on the thread count.
 */
package com.xy.duanxinzhushou.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on one shared pool of threads.
 */
public class ThreadPoolUtil {
	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void executeRunnable(Runnable runnable) {
		pool.execute(runnable);
	}
}
