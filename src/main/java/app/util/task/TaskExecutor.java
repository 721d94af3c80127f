/*
 * Hands Runnables to one cached pool owned by the singleton; execute and the raw getExecutor share
 * that same pool.
 */
package app.util.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK work (requests, storage, reporting) off the calling thread on one shared pool.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * Grows a thread for each concurrent task and reuses idle ones; daemon threads do not keep the
     * JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "sdk-task");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return instance.executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
