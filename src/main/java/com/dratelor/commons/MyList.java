/*
 * Stores elements in a TreeMap under integer keys, so iteration, toList and index access all
 * follow ascending key order. A UDevDevChannel element takes its key from chnNo and is assigned
 * the next free key when that is 0 or negative. Elements of any other type always receive the next
 * free key. Index lookups walk the map from the start, so keyAt and getWithIndex take linear time.
 */
package com.dratelor.commons;

import com.dratelor.acct.UDevDevChannel;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 以key(通道号)存取的列表，按key从小到大排列；作为集合序列化成JSON数组。
 */
public class MyList<T> extends AbstractCollection<T> {

    private final TreeMap<Integer, T> mMap = new TreeMap<Integer, T>();

    /**
     * 按元素自身的通道号添加；没有通道号时取下一个空闲key
     */
    @Override
    public boolean add(T item) {
        int key = 0;
        if (item instanceof UDevDevChannel) {
            key = ((UDevDevChannel) item).chnNo;
        }
        // The chosen key is written back into the channel so its chnNo and its map key stay equal.
        if (key <= 0) {
            key = calcKey();
            if (item instanceof UDevDevChannel) {
                ((UDevDevChannel) item).chnNo = key;
            }
        }
        // Returns true even when an element under the same key is replaced and the size does not
        // grow.
        add(key, item);
        return true;
    }

    /**
     * 同一key已存在时替换
     */
    public void add(int key, T item) {
        mMap.put(key, item);
    }

    /**
     * @return 从1开始最小的未使用key
     */
    public int calcKey() {
        int key = 1;
        // Scans upward from 1: keys {1,2,4} give 3, and an empty map gives 1.
        while (mMap.containsKey(key)) {
            key++;
        }
        return key;
    }

    public T get(int key) {
        return mMap.get(key);
    }

    /**
     * @return key所在位置，不存在时为-1
     */
    public int indexOfKey(int key) {
        if (!mMap.containsKey(key)) {
            return -1;
        }
        // headMap counts keys strictly below key, so with keys {1,3,7} indexOfKey(7) is 2.
        return mMap.headMap(key).size();
    }

    public int keyAt(int index) {
        return getEntry(index).getKey();
    }

    public T getWithIndex(int index) {
        return getEntry(index).getValue();
    }

    public void remove(int key) {
        mMap.remove(key);
    }

    @Override
    public int size() {
        return mMap.size();
    }

    public ArrayList<T> toList() {
        return new ArrayList<T>(mMap.values());
    }

    @Override
    public Iterator<T> iterator() {
        return mMap.values().iterator();
    }

    private Map.Entry<Integer, T> getEntry(int index) {
        // The bounds check turns a bad index into IndexOutOfBoundsException with the size, instead
        // of NoSuchElementException from the iterator.
        if (index < 0 || index >= mMap.size()) {
            throw new IndexOutOfBoundsException("index:" + index + ", size:" + mMap.size());
        }
        Iterator<Map.Entry<Integer, T>> it = mMap.entrySet().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }
}
