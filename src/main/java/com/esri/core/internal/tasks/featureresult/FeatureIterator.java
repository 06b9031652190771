/*
 * Walks a list of feature attribute maps in order, with one cursor per iterator, and uses the list
 * it is given without copying it.
 */
package com.esri.core.internal.tasks.featureresult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Internal use only. 
 *
 */

class FeatureIterator implements Iterator {
    private ArrayList features = null;
    /**
     * Position of the next feature to return. It starts at 0 and advances only after a successful
     * read.
     */
    AtomicInteger index = new AtomicInteger(0);

    public FeatureIterator(ArrayList features) {
        if (features == null) 
            throw (new RuntimeException("features cannot be null"));

        this.features = features;

    }

    public int getCount() {
        return features.size();
    }
    
    public Map nextFeature() {
        Map f = null;
        try {
            // Past the end, get throws. The exception is printed, null is returned and the index
            // does not move, so hasNext stays false.
            f = (Map)features.get(index.get());
            index.incrementAndGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    public boolean hasNext() {
        if (index.get() < this.getCount()) 
            return true;
        return false;
    }

    @Override
    public Object next() {
        return this.nextFeature();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
