/*
 * Pairs a pooled value with an in-use flag; the flag has no locking of its own, and ObjectPool
 * reads and writes it while holding its pool lock.
 */
package com.valsaro.minebex.netlibrary.connection.pool;

public class PooledItem<T> {
    private boolean inUse = false;

    private T value;

    public PooledItem(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return inUse;
    }
}
