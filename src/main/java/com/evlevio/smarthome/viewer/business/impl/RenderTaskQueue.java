package com.evlevio.smarthome.viewer.business.impl;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Tasks posted from any thread and run in order on the GL thread by the renderer that owns the
 * queue, at the start of its next frame.
 */
public final class RenderTaskQueue {

    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void post(Runnable task) {
        if (task != null) {
            tasks.offer(task);
        }
    }

    /**
     * Runs the tasks posted so far; called on the GL thread. Tasks posted meanwhile wait for the
     * next call.
     */
    void runPending() {
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /**
     * Drops tasks that have not run yet.
     */
    void clear() {
        tasks.clear();
    }
}
