/*
 * Wraps parsed attribute maps as a FeatureResult whose count and iteration both read the list
 * passed to the constructor.
 */
package com.esri.core.internal.tasks.featureresult;

import com.esri.core.map.FeatureResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Internal use only. 
 *
 */

public class JsonFeatureResult extends FeatureResult {
    private ArrayList features = null;

    public JsonFeatureResult(ArrayList features, ArrayList fields, boolean exceededTransferLimit) {
        this.features = features;

        this.setFields(fields);
        this.setExceededTransferLimit(exceededTransferLimit);
    }

    void initFields(List attr_fields) {
        this.setFields(attr_fields);
    }

    @Override
    public long featureCount() {
        return this.features.size();
    }

    @Override
    public Iterator iterator() {
        // Each call returns a new iterator that starts at the first feature, so separate passes
        // over the same result do not affect each other.
        FeatureIterator fit = new FeatureIterator(this.features);
        return fit;
    }

}
