/*
 * Thread-safe first-in-first-out handoff: producers call put, a consumer blocks in take, and
 * iteratorProcessed empties whatever is still queued into a new list.
 */
package com.miribex.business.socket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 已发出、等待响应的消息 (先进先出)
 */
public class ProducterAndCustomerPool<T> {

    /**
     * Unbounded, so put never waits; null items are rejected with a NullPointerException.
     */
    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();

    public void put(T t) {
        queue.add(t);
    }

    /**
     * 取出最早的一条, 没有时阻塞
     */
    public T take() throws InterruptedException {
        return queue.take();
    }

    /**
     * 取出并返回全部仍在等待的消息
     */
    public Iterable<T> iteratorProcessed() {
        List<T> ret = new ArrayList<>();
        queue.drainTo(ret);
        return ret;
    }
}
