/*
 * Sends a queryRelatedRecords request and parses the JSON reply into a map from object id to the
 * FeatureSet of its related records. execute delegates to fetchRelatedRecords, which sends the
 * parameters from the RelatedRecordsParameters input and passes the parser to
 * parseRelatedRecordGroups. That method collects the spatial reference, geometry type and fields
 * from the top-level object. Only after the whole object is read does it apply them to each
 * non-null feature set, so where they appear in the reply does not matter.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonParserUtil;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.FeatureUtil;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RelatedRecordsTask2 extends ServiceTask {
	private static final long serialVersionUID = 1L;

	public RelatedRecordsTask2(RelatedRecordsParameters param, String serviceURL, UserCredentials userCredentials) {
		super(param, serviceURL, userCredentials);
	}

	public RelatedRecordsTask2(RelatedRecordsParameters param, String serviceURL, UserCredentials userCredentials,
			TaskListener listener) {
		super(param, serviceURL, userCredentials, listener);
	}

	@Override
	public Object execute() throws IOException {
		return fetchRelatedRecords();
	}

	/**
	 * Returns null if the parser is not at an object or if no group carried an objectId. Unknown
	 * keys are skipped at both the top level and the group level.
	 */
	public static final Map parseRelatedRecordGroups(JsonParser jsonParser) throws JsonParseException, IOException {
		Map ret = null;

		if (!JsonParserUtil.startsObject(jsonParser)) {
			// parse error
		} else {
			SpatialReference sr = null;
			Geometry.Type gt = null;
			List<Field> fields = null;
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String key = jsonParser.getCurrentName();
				jsonParser.nextToken();

				if ("spatialReference".equals(key)) {
					sr = SpatialReference.fromJson(jsonParser);
				} else if ("geometryType".equals(key)) {
					gt = JsonParserUtil.geometryTypeFromString(jsonParser.getText());
				} else if ("fields".equals(key)) {
					if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
						// parse error
					} else {
						fields = new ArrayList<Field>();
						while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
							fields.add(Field.fromJson(jsonParser));
						}
					}
				} else if ("relatedRecordGroups".equals(key)) {
					if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
						// parse error
					} else {
						while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
							FeatureSet fs = null;
							int oid = -1;
							// The outer loop's nextToken has moved onto the group's opening brace,
							// so this loop reads that group's keys until its closing brace.
							while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
								key = jsonParser.getCurrentName();
								jsonParser.nextToken();
								if ("objectId".equals(key)) {
									oid = jsonParser.getIntValue();
								} else if ("relatedRecords".equals(key)) {
									if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
										// parse error
									} else {
										List<Graphic> features = new ArrayList<Graphic>();
										while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
											// The feature set is created only once a record is
											// seen, so a group with an empty relatedRecords array,
											// or with none at all, maps its id to null.
											fs = fs != null ? fs : new FeatureSet();
											features.add(JsonParserUtil.parseGraphic(jsonParser));
										}

										if (fs != null) {
											int numRecords = features.size();
											if (numRecords == 0) {
												fs = null;
											} else {
												Graphic[] graphics = features.toArray(new Graphic[0]);
												fs.setGraphics(graphics);
											}
										}

									}
								} else {
									jsonParser.skipChildren();
								}
							}

							// A group without an objectId keeps the -1 marker and is dropped, and
							// a repeated id replaces the earlier group's feature set.
							if (oid != -1) {
								// a set of related records for an object id has
								// been parsed
								ret = ret != null ? ret : new HashMap<Integer, FeatureSet>();
								ret.put(oid, fs);
							}
						}
					}
				} else {
					jsonParser.skipChildren();
				}
			}

			if (ret != null && ret.size() > 0) {
				for (FeatureSet ff : ((Collection<FeatureSet>) ret.values())) {
					if (null != ff) {
						ff.setSpatialReference(sr);
						FeatureUtil.updateFeatureSetGeometryType(ff, gt);
						// The same fields list is passed to each feature set, and it stays null if
						// the reply had no fields array.
						ff.setFields(fields);
					}
				}
			}

		}
		return ret;
	}

	public Map fetchRelatedRecords() throws JsonParseException, IOException {
		Map ret = null;
		JsonParser jsonParser = null;
		try {
			// For a service URL ending in /MapServer/0, this gives
			// /MapServer/0/queryRelatedRecords.
			String queryURL = serviceURL + "/queryRelatedRecords";
			Map<String, String> params = actionInput.generateRequestParams();
			jsonParser = RequestHandler
					.requestJson(queryURL, params, getServiceCredentials());
			ret = parseRelatedRecordGroups(jsonParser);
		} finally {
			if (jsonParser != null)
				jsonParser.close();
		}

		return ret;
	}

}
