package com.belvivo.im.pool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * A pool of at most size reusable objects: get() takes a free one (made by the factory while the
 * pool is not full, else waits for a release), release() gives one back once the validator
 * reset it.
 */
public class BoundedBlockingPool<T> {

    public interface Validator<T> {
        boolean isValid(T t);

        void invalidate(T t);
    }

    public interface ObjectFactory<T> {
        T createNew();
    }

    private final int size;
    private final Validator<T> validator;
    private final ObjectFactory<T> factory;
    private final BlockingQueue<T> free;
    private final List<T> objects = new ArrayList<>();
    private volatile boolean shutdown;

    public BoundedBlockingPool(int size, Validator<T> validator, ObjectFactory<T> factory) {
        this.size = size;
        this.validator = validator;
        this.factory = factory;
        this.free = new ArrayBlockingQueue<>(size);
    }

    public T get() {
        if (shutdown) {
            throw new IllegalStateException("pool is shut down");
        }
        T t = free.poll();
        if (t != null) {
            return t;
        }
        synchronized (objects) {
            if (objects.size() < size) {
                t = factory.createNew();
                objects.add(t);
                return t;
            }
        }
        try {
            return free.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public void release(T t) {
        if (!shutdown && validator.isValid(t)) {
            validator.invalidate(t);
            free.offer(t);
        } else {
            synchronized (objects) {
                objects.remove(t);
            }
        }
    }

    /** The objects the pool made and still holds. */
    public List<T> getObjects() {
        synchronized (objects) {
            return new ArrayList<>(objects);
        }
    }

    public void shutdown() {
        shutdown = true;
        free.clear();
        synchronized (objects) {
            objects.clear();
        }
    }
}
