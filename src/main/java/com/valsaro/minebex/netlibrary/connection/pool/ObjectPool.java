/*
 * Keeps a lazily built, bounded pool of items made by the subclass's createItem and hands out
 * their values one at a time. acquire scans for an item not marked in use, marks it and returns
 * its value. When none is free it grows the pool and scans once more, returning null once the size
 * cap is reached. release finds the item holding the same object reference and clears its mark.
 * The public entry points are synchronized on the pool, which keeps the in-use flags and the item
 * list consistent between threads.
 */
package com.valsaro.minebex.netlibrary.connection.pool;

import com.valsaro.minebex.netlibrary.log.NetLog;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The abstract class <code>ObjectPool</code> defines a pool of objects.
 */
public abstract class ObjectPool<T> {
    // The pool
    private static final int DEFAULT_CONNECTION_SIZE = 10;
    /**
     * Growth step of 5 items; with the cap of 30 below, a pool goes 10, 15, 20, 25, 30 and then
     * stops, because grow returns as soon as the size reaches 30.
     */
    private static final int DEFAULT_ITEM_GROW_SIZE = DEFAULT_CONNECTION_SIZE / 2;
    private static final int DEFAULT_ITEM_UPPERBOUND = 3 * DEFAULT_CONNECTION_SIZE;
    private Vector<PooledItem<T>> items = null;
    /**
     * Number of values currently handed out, used only in the debug log; findFree raises it and
     * release lowers it.
     */
    AtomicInteger busyCount = new AtomicInteger(0);
    
    /**
     * Initializes the pool.
     */
    public synchronized void initialize() {
        if (items == null) {
            items = new Vector(DEFAULT_CONNECTION_SIZE);
            for (int i = 0; i < DEFAULT_CONNECTION_SIZE; i++) {
                items.addElement(createItem());
            }
        }
    }

    /**
     * Acquire an object from the pool.
     */
    public synchronized T acquire() {
        T obj = findFree();
        
        //没有任何可用的对象,尝试增加连接
        if ( obj == null ) {
            // grow adds nothing once the cap is hit, so the second scan can still return null and
            // callers must handle that.
            grow();
            obj = findFree(); // new sockets added. 
        }
        
        return obj;
    }

    // grow the pool size.
    private void grow() {
        if ( items == null || items.size() >= DEFAULT_ITEM_UPPERBOUND )
            return;
        
        for (int i = 0; i < DEFAULT_ITEM_GROW_SIZE; i++) {
            items.addElement(createItem());
        }
    }
    
    /**
     * Scans the pool for a free object and leases it.
     */
    private T findFree() {
        T obj = null;
        // Lets acquire work without an explicit initialize call; initialize's own null check makes
        // repeated calls harmless.
        if (items == null) {
            initialize();
        }

        Enumeration<PooledItem<T>> enu = items.elements();
        while (enu.hasMoreElements()) {
            PooledItem<T> item = enu.nextElement();
            if (!item.isInUse()) {
                item.setInUse(true);
                obj = item.getValue();
                busyCount.incrementAndGet();
                NetLog.debug("SEventListener", " findFreeObj ----------- working size = " + busyCount.get());
                break;
            }
        }

        return obj;
    }

    /**
     * Creates objects for the pool.
     */
    public abstract PooledItem<T> createItem();

    /**
     * release an object back to the pool.
     */
    public synchronized void release(final T obj) {
        if (items == null) {
            return;
        }
        Enumeration<PooledItem<T>> enumerator = items.elements();
        while (enumerator.hasMoreElements()) {
            PooledItem<T> item = enumerator.nextElement();
            // Matches by reference, not equals, so only the exact object returned by acquire is
            // freed; an object not in the pool leaves everything unchanged.
            if (obj == item.getValue()) {
                item.setInUse(false);
                busyCount.decrementAndGet();
                NetLog.debug("SEventListener", " setObjFree ----------- working size = " + busyCount.get());
                break;
            }
        }
    }
}
