/*
 * Wraps the related features of one source object, together with field metadata and, optionally,
 * the display and object-id field names and a transfer-limit flag. All of these except the list
 * are stored through FeatureResult setters. Iteration hands the same list to a fresh
 * RelatedRecordFeatureIterator.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.map.FeatureResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RelatedRecordFeatureResult extends FeatureResult {

	private ArrayList features = null;

	RelatedRecordFeatureResult(ArrayList features, String displayFieldName,
			String objectIdFieldName, ArrayList fields) {

		this(features, fields);
		setDisplayFieldName(displayFieldName);
		setObjectIdFieldName(objectIdFieldName);

	}

	RelatedRecordFeatureResult(ArrayList features, String displayFieldName,
			String objectIdFieldName, ArrayList fields,
			boolean exceededTransferLimit) {

		// The constructors chain from this one down to the two-argument form, which stores the
		// list and the fields.
		this(features, displayFieldName, objectIdFieldName, fields);
		setExceededTransferLimit(exceededTransferLimit);

	}

	@SuppressWarnings("unchecked")
	RelatedRecordFeatureResult(ArrayList features, List fields) {

		this.features = features;

		setFields(fields);

	}

	public long featureCount() {
		return features.size();
	}

	public Iterator iterator() {
		// Each call builds a new iterator starting at position 0, so separate iterations do not
		// affect each other.
		return new RelatedRecordFeatureIterator(features);
	}

}
