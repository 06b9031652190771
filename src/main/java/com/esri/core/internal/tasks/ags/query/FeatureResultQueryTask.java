/*
 * Runs a query request against a layer's query endpoint and turns the JSON reply into a
 * FeatureResult. execute delegates to fetchFeatureResult, which builds the URL and request
 * parameters from the AgsQueryParams input, opens a JSON parser over the response and closes it in
 * a finally block. Replies for queries that carry output definitions go to FeatureResultParser,
 * and all others go through parseFeatureResult. parseFeatureResult walks the top-level object and
 * builds a RelatedRecordFeatureResult.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.featureresult.FeatureResultParser;
import com.esri.core.internal.util.JsonParserUtil;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Field;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureResultQueryTask extends ServiceTask {
	private static final long serialVersionUID = 1L;

	public FeatureResultQueryTask(AgsQueryParams param, String serviceURL, UserCredentials userCredentials) {
		super(param, serviceURL, userCredentials);
	}

	public FeatureResultQueryTask(AgsQueryParams param, String serviceURL, UserCredentials userCredentials,
			TaskListener listener) {
		super(param, serviceURL, userCredentials, listener);
	}

	@Override
	public Object execute() throws IOException {
		return fetchFeatureResult();
	}

	/**
	 * Returns null when the parser is not at the start of an object. Otherwise it reads keys until
	 * the closing brace and skips unknown ones. Keys take effect in reply order, so each feature
	 * is built with whatever spatial reference and object id field name were read before the
	 * features array.
	 */
	public static FeatureResult parseFeatureResult(JsonParser jsonParser, boolean cancellable, int maxFeatures)
			throws JsonParseException, IOException {
		FeatureResult ret = null;

		if (!JsonParserUtil.startsObject(jsonParser)) {
			// parse error
		} else {
			ArrayList<Field> fields = new ArrayList<Field>();

			boolean exceededTransferLimit = false;
			ArrayList<RelatedRecordFeature> records = new ArrayList<RelatedRecordFeature>();
			String objectIdFieldName = null;
			String displayFieldName = null;
			SpatialReference sr = null;
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String key = jsonParser.getCurrentName();
				jsonParser.nextToken();
				if ("spatialReference".equals(key)) {
					sr = SpatialReference.fromJson(jsonParser);
				} else if ("displayFieldName".equals(key)) {
					displayFieldName = jsonParser.getText();
				} else if ("exceededTransferLimit".equals(key)) {
					exceededTransferLimit = jsonParser.getBooleanValue();
				} else if ("objectIdFieldName".equals(key)) {
					objectIdFieldName = jsonParser.getText();
				} else if ("features".equals(key)) {
					if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
						// parse error
					} else {
						while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
							RelatedRecordFeature gr = RelatedRecordFeature.parseFeature(jsonParser, sr,
									objectIdFieldName);
							records.add(gr);
						}
					}
					// Field types are converted against the fields collected so far, so if fields
					// come after features in the reply, the list is still empty at this point.
					FeatureResultParser.convertFieldTypes(records, fields);
				} else if ("fields".equals(key)) {
					if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
						// parse error
					} else {
						while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
							Field f = Field.fromJson(jsonParser);
							fields.add(f);
							// A field whose type is 80 replaces any object id field name read
							// earlier, for example one set from the objectIdFieldName key.
							if (80 == f.getFieldType()) {
								objectIdFieldName = f.getName();
							}
						}
					}
				} else if ("objectIds".equalsIgnoreCase(key)) {
					if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
						// parse error
					} else {
						while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
							RelatedRecordFeature gr = new RelatedRecordFeature(jsonParser.getLongValue(), null, null,
									null);
							records.add(gr);
						}
					}
				} else {
					jsonParser.skipChildren();
				}
			}
			ret = new RelatedRecordFeatureResult(records, displayFieldName, objectIdFieldName, fields,
					exceededTransferLimit);
		}
		return ret;
	}

	public FeatureResult fetchFeatureResult() throws JsonParseException, IOException {
		FeatureResult ret = null;
		JsonParser jsonParser = null;
		try {
			AgsQueryParams query = (AgsQueryParams) actionInput;
			String queryURL;
			// For a service URL ending in /MapServer/0, this gives
			// /MapServer/0/dynamicLayer/query; otherwise it gives /MapServer/0/query.
			if (query.isDynamicLayer()) {
				queryURL = serviceURL + "/dynamicLayer" + "/query";
			} else {
				queryURL = serviceURL + "/query";
			}

			Map<String, String> queryParams = actionInput.generateRequestParams();
			jsonParser = RequestHandler.requestQueryJson(queryURL, queryParams, getServiceCredentials());

			if (query.getOutputDefinitions() != null && query.getOutputDefinitions().length > 0) {
				ret = FeatureResultParser.fromJson(jsonParser);
			} else {
				ret = parseFeatureResult(jsonParser, false, ((AgsQueryParams) actionInput).getMaxFeatures());
			}
		} finally {
			if (jsonParser != null)
				jsonParser.close();
		}

		return ret;
	}
}
