/*
 * Walks a list of RelatedRecordFeature objects from first to last. A shared position counter is
 * read by hasNext and advanced by nextFeature, so next and nextFeature both move through the same
 * sequence. Removal is unsupported.
 */
package com.esri.core.internal.tasks.ags.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

class RelatedRecordFeatureIterator implements Iterator {

	private ArrayList features = null;

	/**
	 * Index of the next element to hand out; it starts at 0 and grows by one for each successful
	 * read.
	 */
	AtomicInteger position = new AtomicInteger(0);

	public RelatedRecordFeatureIterator(ArrayList features) {
		if (features == null) {
			throw new RuntimeException("features cannot be null");
		}

		this.features = features;
	}

	public int size() {
		return features.size();
	}

	/**
	 * Past the end, the failed get is caught and null is returned; position only advances after a
	 * get succeeds.
	 */
	public RelatedRecordFeature nextFeature() {

		RelatedRecordFeature featureToReturn = null;
		try {
			featureToReturn = (RelatedRecordFeature) features.get(position.get());
			position.incrementAndGet();
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return featureToReturn;
	}

	public boolean hasNext() {
		return position.get() < size();
	}

	public Object next() {
		// Checks hasNext first, so next throws NoSuchElementException at the end, while
		// nextFeature returns null there.
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return nextFeature();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
