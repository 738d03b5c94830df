/*
 * Hands out three shared thread pools, each created lazily in its own holder class the first time
 * its getter runs. Two are single-thread pools with a 100-task queue. The third has 5 core and 10
 * maximum threads with a queue of the same size.
 */
package com.welletix.hospitalsdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    public static ThreadPoolExecutor getMutilThreadPool() {
        return MutilHolder.sHolder;
    }

    public static ThreadPoolExecutor getSingleThreadPool() {
        return SingleHolder.sHolder;
    }

    public static ThreadPoolExecutor getSingleThreadPoolBlock() {
        return SingleBlockHolder.sHolder;
    }

    private static class SingleHolder {
        /**
         * When the queue is full and the one thread is busy, execute throws
         * RejectedExecutionException under the default policy. The 20-second keep-alive does not
         * apply to the core thread.
         */
        private static ThreadPoolExecutor sHolder = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100));
    }

    private static class SingleBlockHolder {
        /**
         * Configured like SingleHolder but a separate executor, so tasks here are not ordered
         * against tasks there.
         */
        private static ThreadPoolExecutor sHolder = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100));
    }

    private static class MutilHolder {
        /**
         * Threads beyond the 5 core threads are added only once 100 tasks are queued. With 10
         * threads busy and a full queue, new tasks are rejected. Extra threads that sit idle for
         * 20 seconds end.
         */
        private static ThreadPoolExecutor sHolder = new ThreadPoolExecutor(5, 10, 20, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100));
    }
}
