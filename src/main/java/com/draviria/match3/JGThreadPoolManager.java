/*
 * Wraps a ThreadPoolExecutor whose work queue is bounded to maxSize and whose threads are named
 * "task #1", "task #2" and so on.
 */
package com.draviria.match3;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JGThreadPoolManager {

    private static final int CORE_POOL_SIZE = 1;
    private static final int KEEP_ALIVE =10;
    private static final int MAXIMUM_POOL_SIZE = 50;

    public ThreadPoolExecutor sExecutor;

    public JGThreadPoolManager(){
        initExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE);
    }

    public JGThreadPoolManager(int coreSize, int maxSize, int keepAlive){
        initExecutor(coreSize, maxSize, keepAlive);
    }

    /**
     * By default one core thread runs while up to 50 tasks queue. Only when the queue is full are
     * extra threads added, up to 50, and idle extras die after 10 seconds. Further tasks are
     * rejected with RejectedExecutionException.
     */
    private void initExecutor(int coreSize, int maxSize, int keepAlive){

        final BlockingQueue<Runnable> sWorkQueue
                = new LinkedBlockingQueue<Runnable>(maxSize);

        ThreadFactory sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "task #" + mCount.getAndIncrement());
            }
        };
        sExecutor = new ThreadPoolExecutor(coreSize, maxSize, keepAlive , TimeUnit.SECONDS, sWorkQueue, sThreadFactory);
    }
}
