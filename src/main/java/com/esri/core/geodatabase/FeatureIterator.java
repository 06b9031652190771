/*
 * Steps through one table's features by object id, loading each feature only when next is called.
 * At construction the ids are narrowed by nativeCheckIDs, using the first table's handle and the
 * second table's index. position counts how many features have been handed out. next loads the
 * feature from owner, projected to spatialReference, and can yield null when getFeature finds
 * neither attributes nor geometry for an id. Removal is not supported.
 */
package com.esri.core.geodatabase;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Feature;
import com.esri.core.table.TableException;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An implementation class for iterating through the individual features of a
 * table, by object id.
 */
class FeatureIterator implements Iterator<Feature> {

	private long[] objectIds;
	GeodatabaseFeatureTable owner;
	AtomicInteger position;
	SpatialReference spatialReference;
	final GeodatabaseFeatureTable table;

	public FeatureIterator(final GeodatabaseFeatureTable table_, final GeodatabaseFeatureTable table,
			long[] oids,
			SpatialReference sr) {
		this.table = table_;
		position = new AtomicInteger(0);
		if (table == null) {
			throw new RuntimeException("table cannot be null");
		}
		if (oids == null) {
			throw new RuntimeException("oids cannot be null");
		}
		// Only the ids returned here are iterated, so the count can be lower than the requested
		// list.
		objectIds = table_.nativeCheckIDs(table_.getHandle(), table.tableIndex, oids);
		owner = table;
		spatialReference = sr;
	}

	public int idCount() {
		return objectIds.length;
	}

	@Override
	public boolean hasNext() {
		return position.get() < idCount();
	}

	@Override
	public Feature next() {
		return nextFeature();
	}

	/**
	 * Reading past the end raises ArrayIndexOutOfBoundsException, which is turned into the
	 * NoSuchElementException that the Iterator contract expects. The position advances only after
	 * getFeature returns.
	 */
	public Feature nextFeature() {
		Feature r = null;
		try {
			if (false) {
				throw (TableException) null;
			}
			r = owner.getFeature(objectIds[position.get()], spatialReference);
			position.incrementAndGet();
		} catch (TableException e) {
			throw new RuntimeException(e);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new NoSuchElementException();
		}
		return r;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
