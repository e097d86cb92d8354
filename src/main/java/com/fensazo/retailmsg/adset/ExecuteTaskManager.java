package com.fensazo.retailmsg.adset;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small shared pool for background work.
 */
public class ExecuteTaskManager {
    private static final ExecuteTaskManager instance = new ExecuteTaskManager();
    private ExecutorService executor;

    public static ExecuteTaskManager getInstance() {
        return instance;
    }

    /** Creates the pool; calling it again keeps the running one. */
    public synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

}
