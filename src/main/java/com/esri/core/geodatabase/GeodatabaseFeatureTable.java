/*
 * Wraps one table of an open Geodatabase, picked out by its position tableIndex, and passes reads,
 * edits, attachment work and change tracking to native methods that take the geodatabase handle
 * plus that index. The constructor fetches the table's schema JSON once and parses it twice: into
 * a LayerServiceInfo that answers the metadata getters, and into the Relationship list used by
 * related queries. Features cross the native boundary as JSON text built by toJson and
 * featureToJson, and geometry crosses as Esri shape bytes. Queries run as Callable objects
 * submitted to e_2.b. Feature queries return a FeatureTableResult that holds only object ids and
 * loads each feature through getFeature as it is iterated.
 */
package com.esri.core.geodatabase;

import com.esri.core.ags.LayerServiceInfo;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.e_2;
import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.internal.util.b;
import com.esri.core.internal.util.c;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.DrawingInfo;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditInfo;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.OwnershipBasedAccessControlForFeatures;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.Symbol;
import com.esri.core.table.FeatureTable;
import com.esri.core.table.TableException;
import com.esri.core.tasks.query.QueryParameters;
import com.esri.core.tasks.query.RelatedQueryParameters;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

public class GeodatabaseFeatureTable extends FeatureTable {

	/**
	 * -1 marks a table not bound to any table of the geodatabase; most public methods check it
	 * with the handle and return -1, null, false or nothing without calling native code.
	 */
	int tableIndex = -1;
	/**
	 * Cached once from the schema; getEditInfo reads this copy, while getEditFieldsInfo asks
	 * serviceInfo again.
	 */
	EditFieldsInfo editFieldsInfo;
	Geodatabase geodatabase = null;
	/**
	 * Raw list of Relationship objects parsed from the schema; findRelationship searches it by id.
	 */
	List relationships;
	/**
	 * Stays null only when the no-argument constructor is used; the metadata getters then fall
	 * back to null, -1, false or Geometry.Type.UNKNOWN.
	 */
	LayerServiceInfo serviceInfo;

	/**
	 * Leaves geodatabase null and tableIndex -1; getHandle dereferences geodatabase, so any method
	 * that calls it needs geodatabase set first.
	 */
	GeodatabaseFeatureTable() {
		super();
	}

	GeodatabaseFeatureTable(int index, Geodatabase geodatabase) {
		super();
		tableIndex = index;
		// Must be assigned before nativeGetSchema runs, because getHandle reads this field to get
		// the handle.
		this.geodatabase = geodatabase;
		String schema = nativeGetSchema(getHandle(), tableIndex);
		// The same schema text is parsed twice with fresh parsers, because the first parse
		// consumes the first parser. Any failure becomes a RuntimeException, so construction
		// either fills every metadata field or throws.
		JsonFactory jsonFactory = new JsonFactory();
		try {
			JsonParser jp = jsonFactory.createJsonParser(schema);
			serviceInfo = LayerServiceInfo.fromJson(jp);
			jp.close();

			editFieldsInfo = serviceInfo.getEditFieldsInfo();
			jp = jsonFactory.createJsonParser(schema);
			relationships = Relationship.listFromJson(jp, geodatabase);
			jp.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Always -1; passed as the starting point to the native inserted, deleted and changed row
	 * lists.
	 */
	private long getInitialSince()
	{
		return -1;
	}

	/**
	 * Linear search by relationship id; returns null when nothing matches or there are no
	 * relationships, and the related-query task turns that null into an exception.
	 */
	Relationship findRelationship(int relId) {
		if (this.getRelationships() != null)
			for (Iterator i = this.getRelationships().iterator(); i.hasNext();) {
				Relationship rel = (Relationship) i.next();
				if (rel.getId() == relId)
					return rel;
			}
		return null;
	}

	/**
	 * Expects the parser to sit on a feature's START_OBJECT and reads its geometry and attributes
	 * members; skipChildren steps over any other member, so nested values cannot derail the loop.
	 * Returns null when the parser is not on an object or no attributes member appears, so a
	 * feature with geometry but no attributes is dropped. The id is read from the attribute named
	 * by getObjectIdField and accepted only as Integer or Long, otherwise -1. For example
	 * {"attributes":{"OBJECTID":7}} with OBJECTID as the id field gives a feature with id 7 and
	 * null geometry.
	 */
	private Feature parseFeature(JsonParser jp_) {

		Feature feature = null;

		try {
			if (jp_.getCurrentToken() == JsonToken.START_OBJECT) {
				Map map = null;
				Geometry geom = null;
				while ((jp_.nextToken()) != JsonToken.END_OBJECT) {
					String fieldname = jp_.getCurrentName();
					jp_.nextToken(); // move to value, or
										// START_OBJECT/START_ARRAY
					if ("geometry".equals(fieldname)) // contains an object
					{
						geom = c.d(jp_);
					} else if ("attributes".equals(fieldname)) // contains an
																// object
					{
						map = c.a(jp_);
					} else {
						jp_.skipChildren();
					}
				}
				if (map != null) {
					long feature_id = -1;
					Object idObj = map.get(this.getObjectIdField());
					if (idObj != null) {
						if (idObj instanceof Integer)
							feature_id = ((Integer) idObj).intValue();
						else if (idObj instanceof Long)
							feature_id = ((Long) idObj).longValue();
					}
					feature = new GeodatabaseFeature(feature_id, map, geom,
							this);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return feature;
	}

	/**
	 * Runs the statistics query natively and turns the result string into a FeatureResult with
	 * f.c.a. With a callback, any failure goes to onError and null is returned; without one it is
	 * rethrown wrapped in RuntimeException. An exception thrown by onCallback itself is caught and
	 * also sent to onError.
	 */
	FeatureResult queryAggregate(QueryParameters query,
			CallbackListener<FeatureResult> callback) {
		FeatureResult queryResults = null;
		try {
			String results = LocalGDBUtil.nativeQueryAggregate(getHandle(),
					tableIndex, query.toJSON());
			queryResults = com.esri.core.internal.tasks.f.c.a(results);
			if (callback != null) {
				callback.onCallback(queryResults);
			}
		} catch (Exception e) {
			if (callback == null) {
				throw new RuntimeException(e);
			} else {
				callback.onError(e);
				queryResults = null;
			}
		}

		return queryResults;
	}

	/**
	 * Writes {"attributes":...,"geometry":...} with both values inserted as ready-made JSON.
	 * Attributes are left out when the map is empty, and geometry is left out when it is null or
	 * writeGeometry is false, so an empty feature yields "{}". The geometry is written in sr_,
	 * which toJson sets to the table's spatial reference.
	 */
	private static String featureToJson(Feature feature,
			SpatialReference sr_,
			boolean writeGeometry) {
		StringWriter writer = new StringWriter();
		MappingJsonFactory jsonFactory = new MappingJsonFactory();
		JsonGenerator g = null;
		try {
			g = jsonFactory.createJsonGenerator(writer);
			g.writeStartObject();
			{
				if (!feature.getAttributes().isEmpty()) {
					Map<String, Object> atts = feature.getAttributes();
					g.writeFieldName("attributes");
					String jsonString = c
							.a(atts);
					g.writeRawValue(jsonString);
				}
				if (feature.getGeometry() != null && writeGeometry) {
					g.writeFieldName("geometry");
					String jsonGeometry = GeometryEngine.geometryToJson(
							sr_,
							feature.getGeometry());
					g.writeRawValue(jsonGeometry);
				}
			}
			g.writeEndObject();
			g.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return writer.getBuffer().toString();
	}

	/**
	 * Collects features from the features array of a feature-set JSON string. Returns null when
	 * c.c reports false for the parser, and leaves out entries for which parseFeature returns
	 * null.
	 */
	private List parseFeatures(String results_) {
		List list = new ArrayList();
		try {
			JsonParser jp_ = c.c(results_);
			if (!c.c(jp_)) {
				list = null;
			} else {
				while (jp_.getCurrentToken() != JsonToken.END_OBJECT) {
					String fieldname = jp_.getCurrentName();
					jp_.nextToken(); // move to value, or
										// START_OBJECT/START_ARRAY
					if ("features" == fieldname)
					{
						if (jp_.getCurrentToken() == JsonToken.START_ARRAY) // contains
																			// an
																			// array
						{
							while (jp_.nextToken() != JsonToken.END_ARRAY) {
								Feature f = this.parseFeature(jp_);
								if (f != null)
									list.add(f);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/**
	 * Builds a map from source object id (a Long) to a FeatureTableResult over the related table's
	 * ids. For example {"relatedRecordGroups":[{"objectId":3,"relatedRecords":[10,11]}]} maps 3 to
	 * a result over ids 10 and 11 of relTable. Returns null when c.c reports false for the parser,
	 * and wraps parse failures in RuntimeException.
	 */
	Map parseRelatedIds(String relatedIDs,
			GeodatabaseFeatureTable relTable,
			SpatialReference sr) {
		Map r = new HashMap();

		try {
			JsonParser jp_ = c.c(relatedIDs);
			if (!c.c(jp_)) {
				r = null;
			} else {

				while (jp_.nextToken() != JsonToken.END_OBJECT) {
					String fieldname = jp_.getCurrentName();
					jp_.nextToken(); // move to value, or
										// START_OBJECT/START_ARRAY
					if ("relatedRecordGroups".equals(fieldname))
					{
						if (jp_.getCurrentToken() == JsonToken.START_ARRAY) {
							while (jp_.nextToken() != JsonToken.END_ARRAY) {
								// Reset for every group; -1 means the group had no objectId, and
								// such groups are left out of the map.
								Long objectId = -1L;
								List relatedIds = new ArrayList();
								// Reads the members of one group until its closing brace, in any
								// order.
								while (jp_.nextToken() != JsonToken.END_OBJECT) {
									String fieldname2 = jp_.getCurrentName();
									jp_.nextToken(); // move to value, or
														// START_OBJECT/START_ARRAY
									if ("objectId".equals(fieldname2))
									{
										objectId = jp_.getLongValue();
									} else if ("relatedRecords"
											.equals(fieldname2)) // contains an
																	// array
									{
										if (jp_.getCurrentToken() == JsonToken.START_ARRAY) {
											while (jp_.nextToken() != JsonToken.END_ARRAY) {
												relatedIds.add(jp_
														.getLongValue());
											}
										} else {
											// A relatedRecords value that is not an array is
											// skipped, so that group maps to an empty id list.
											jp_.skipChildren();
										}
									}
								}
								if (objectId != -1) {
									long[] relatedIdArray = new long[relatedIds
									                 													.size()];
									int ii = 0;
									for (Iterator id = relatedIds.iterator(); id.hasNext();) {
										relatedIdArray[ii] = ((Long)id.next()).longValue();
										ii++;
									}
									// This table is the first argument and relTable is the owner,
									// so iteration checks ids with this table's handle and
									// relTable's index, then loads the features from relTable.
									FeatureTableResult fr = new FeatureTableResult(this, relTable, relatedIdArray,
											sr, relTable.getDisplayField(), relTable.getObjectIdField(),relTable.getFields());
									r.put(objectId, fr);
									
								}
							}
						} else {
							jp_.skipChildren();
						}
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return r;
	}

	/**
	 * Fetches only the matching object ids now; the features are loaded later, during iteration,
	 * and projected to the query's output spatial reference. Callback and error handling follow
	 * queryAggregate.
	 */
	final FeatureResult queryFeatureSet(QueryParameters query,
			CallbackListener<FeatureResult> callback) {
		FeatureTableResult queryResults = null;
		long[] result;
		try {
			result = LocalGDBUtil.nativeQueryIds(getHandle(), tableIndex,
					query.toJSON());
			queryResults = new FeatureTableResult(this, this,
					result, query.getOutSpatialReference(),
					this.getDisplayField(), this.getObjectIdField(),
					this.getFields());
			if (callback != null) {
				callback.onCallback(queryResults);
			}
		} catch (Exception e) {
			if (callback == null) {
				throw new RuntimeException(e);
			} else {
				callback.onError(e);
				queryResults = null;
			}
		}

		return queryResults;
	}

	/**
	 * Returns null when the schema has no drawing info or renderer; otherwise the renderer chooses
	 * the symbol for this feature.
	 */
	Symbol getSymbolFor(Feature feature) {
		Symbol symbol = null;
		Renderer r = null;

		DrawingInfo dInfo = serviceInfo.getDrawingInfo();
		if (dInfo != null) {
			r = dInfo.getRenderer();
		}
		if (r != null)
			symbol = r.getSymbol(feature);

		return symbol;
	}

	/**
	 * Returns -1 without calling native code when the table is unbound. Otherwise it requires a
	 * non-blank content type and an existing file, and names the attachment after the file when
	 * name is null. Native failures are wrapped in RuntimeException.
	 */
	public long addAttachment(long objectId, File data, String contentType,
			String name) throws FileNotFoundException {
		long retVal = -1;
		if (this.getHandle() == 0L || tableIndex == -1)
			return retVal;
		if (contentType == null || contentType.trim().isEmpty()) {
			throw new IllegalArgumentException(
					"Content type cannot be null or empty.");
		}
		if (data == null)
			throw new IllegalArgumentException("File cannot be null.");
		else if (!data.exists())
			throw new FileNotFoundException("File cannot be found.");
		try {
			long gdbHandle = this.getGeodatabase().getHandle();
			retVal = nativeAddAttachment(gdbHandle, tableIndex, objectId,
					data.getAbsolutePath(), contentType, (name != null) ? name
							: data.getName());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return retVal;
	}

	/**
	 * Sends the feature as a one-element feature set including geometry. Returns the first id from
	 * native code, or -1 for a null feature, an unbound table or a null native result.
	 */
	@Override
	public long addFeature(Feature feature) {
		long returnOid = -1;
		if (feature == null || this.getHandle() == 0L || tableIndex == -1)
			return returnOid;
		String json = null;
		try {
			json = this.toJson(new Feature[] { feature }, true, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		long[] oids = nativeAddFeature(this.getHandle(), tableIndex, json);
		if (oids != null)
			returnOid = oids[0];
		return returnOid;
	}

	/**
	 * Returns the native id array as is, or null when the table is unbound or native code returns
	 * null. toJson skips null list elements, so they are not sent.
	 */
	@Override
	public long[] addFeatures(List features) {
		long[] returnOids = null;
		if (this.getHandle() == 0L || tableIndex == -1)
			return returnOids;
		String json = null;
		try {
			json = this.toJson((Feature[]) features.toArray(new Feature[0]),
					true, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		returnOids = nativeAddFeature(this.getHandle(), tableIndex, json);
		if (returnOids == null)
			returnOids = null;

		return returnOids;
	}

	/**
	 * Builds a result for the single id; its iterator keeps only ids that pass nativeCheckIDs, so
	 * hasNext is true only when the id passes that check.
	 */
	public boolean checkFeatureExists(long objectId) {
		FeatureResult fr = getFeatures(new long[] { objectId });
		Iterator inia = fr.iterator();
		return inia.hasNext();
	}

	/**
	 * Reverts this table's pending edits in native code; does nothing when the table is unbound.
	 */
	public void clearEdits() {
		if (this.getHandle() == 0L || tableIndex == -1)
			return;
		nativeRevertChanges(this.getGeodatabase().getHandle(), tableIndex);
	}

	/**
	 * Returns null when the template or its prototype is null, and otherwise takes the prototype's
	 * attributes. No native call is made here; the feature is stored only when passed to
	 * addFeature.
	 */
	public GeodatabaseFeature createFeatureWithTemplate(FeatureTemplate featureTemplate,
			Geometry geometry) throws TableException {
		GeodatabaseFeature feature = null;
		if (featureTemplate != null && featureTemplate.getPrototype() != null)
			feature = new GeodatabaseFeature(featureTemplate.getPrototype(),
					geometry, this);
		return feature;
	}

	/**
	 * Uses only the first template of the type and returns null when the type has none.
	 */
	public GeodatabaseFeature createFeatureWithType(FeatureType featureType,
			Geometry geometry) throws TableException {
		GeodatabaseFeature feature = null;
		if (featureType.getTemplates().length > 0)
			feature = new GeodatabaseFeature(featureType.getTemplates()[0]
					.getPrototype(), geometry, this);
		return feature;
	}

	/**
	 * Creates an in-memory feature with no attributes and no geometry.
	 */
	public GeodatabaseFeature createNewFeature() throws TableException {
		GeodatabaseFeature feature = new GeodatabaseFeature(null, null, this);
		return feature;
	}

	public GeodatabaseFeature createNewFeature(Map featureValues,
			Geometry geometry) throws TableException {
		GeodatabaseFeature feature = new GeodatabaseFeature(featureValues,
				geometry, this);
		return feature;
	}

	/**
	 * Does nothing when the table is unbound.
	 */
	public void deleteAttachment(long objectId, long attachmentId) {
		if (this.getHandle() == 0L || tableIndex == -1)
			return;
		long gdbHandle = this.getGeodatabase().getHandle();
		nativeDeleteAttachment(gdbHandle, tableIndex, objectId, attachmentId);
	}

	@Override
	public void deleteFeature(long objectId) {
		if (this.getHandle() == 0L || tableIndex == -1)
			return;
		// A single id goes through the same native call as deleteFeatures, as a one-element array.
		nativeDeleteRows(this.getHandle(), tableIndex, new long[] { objectId });
	}

	@Override
	public void deleteFeatures(long[] objectIDs) {
		if (this.getHandle() == 0L || tableIndex == -1)
			return;
		// The ids array is passed to native code unchanged.
		nativeDeleteRows(this.getHandle(), tableIndex, objectIDs);

	}

	/**
	 * Two tables are equal when they have the same index in equal geodatabases; hashCode uses the
	 * same two fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GeodatabaseFeatureTable other = (GeodatabaseFeatureTable) obj;
		if (geodatabase == null) {
			if (other.geodatabase != null) {
				return false;
			}
		} else if (!geodatabase.equals(other.geodatabase)) {
			return false;
		}
		if (tableIndex != other.tableIndex) {
			return false;
		}
		return true;
	}

	/**
	 * Asks native code for inserted rows as feature-set JSON, with the reverse flag set and
	 * getInitialSince as the start, and parses them. Returns null when the table is unbound or
	 * native code returns null.
	 */
	public List getAddedFeatures() {
		if (this.getHandle() == 0L || tableIndex == -1)
			return null;
		List list = null;
		String json = nativeGetInsertedRows(this.getHandle(), tableIndex,
				true, getInitialSince());
		if(json != null) list = this.parseFeatures(json);
		return list;
	}

	/**
	 * Unlike the list methods, the count methods call native code without the unbound check.
	 */
	public long getAddedFeaturesCount() {
		return nativeGetAddCount(this.getHandle(), tableIndex);
	}

	/**
	 * Converts the capabilities value to its string form, the same string isEditable searches.
	 */
	public String getCapabilities() {
		return serviceInfo == null ? null : serviceInfo.getCapabilities()
				.toString();
	}

	@Override
	public String getCopyright() {
		return serviceInfo != null ? serviceInfo.getCopyrightText() : null;
	}

	public String getDefaultDefinitionExpression() {
		return serviceInfo == null ? null : serviceInfo
				.getDefinitionExpression();
	}

	public List getDeletedFeatures() {
		if (this.getHandle() == 0L || tableIndex == -1)
			return null;
		List list = null;
		String json = nativeGetDeletedRows(this.getHandle(), tableIndex, true,
				getInitialSince());
		if (json != null) {
			list = this.parseFeatures(json);
		}
		return list;
	}

	public long getDeletedFeaturesCount() {
		return nativeGetDeleteCount(this.getHandle(), tableIndex);
	}

	public String getDescription() {
		return serviceInfo != null ? serviceInfo.getDescription() : null;
	}

	public String getDisplayField() {
		return serviceInfo != null ? serviceInfo.getDisplayField() : null;
	}

	public EditFieldsInfo getEditFieldsInfo() {
		return serviceInfo == null ? null : serviceInfo.getEditFieldsInfo();
	}

	/**
	 * For EDIT it reads the editor and edit-date fields, and for any other action the creator and
	 * creation-date fields. Long.MIN_VALUE stands for no time found. Returns null unless a
	 * non-empty user name or a time was found, so a feature with an empty editor and no date gives
	 * null. The user field value is cast to String, so it must be a String or null.
	 */
	public EditInfo getEditInfo(GeodatabaseFeature feature, EditInfo.ACTION_TYPE operation) {
		EditInfo result = null;
		if (serviceInfo != null && editFieldsInfo != null) {
			String editCreator = null;
			long editTime = Long.MIN_VALUE; 
			switch (operation) {
			case EDIT:
				if (editFieldsInfo.getEditorField() != null)
					editCreator = (String) feature
							.getAttributeValue(editFieldsInfo.getEditorField());
				if (editFieldsInfo.getEditDateField() != null) {
					editTime = b
							.a(feature.getAttributeValue(editFieldsInfo
									.getEditDateField()));
				}
				break;
			default:
				if (editFieldsInfo.getCreatorField() != null)
					editCreator = (String) feature
							.getAttributeValue(editFieldsInfo.getCreatorField());
				if (editFieldsInfo.getCreationDateField() != null)
					editTime = b
							.a(feature.getAttributeValue(editFieldsInfo
									.getCreationDateField()));
				break;
			}
			if ((editCreator != null && editCreator.length() != 0)
					|| editTime != Long.MIN_VALUE) {
				result = new EditInfo(editCreator, editTime, operation);
			}
		}
		return result;
	}

	/**
	 * Returns null without schema info, and otherwise a new list that may be empty.
	 */
	public List getEditableAttributeFields() {
		List list = null;
		if (serviceInfo != null) {
			list = new ArrayList();
			for (Field field : serviceInfo.getFields()) {
				if (field.isEditable())
					list.add(field);
			}
		}
		return list;
	}

	/**
	 * Expects exactly four doubles, passed to the Envelope constructor in order; any other array
	 * length, or null, gives a null extent.
	 */
	@Override
	public Envelope getExtent() {
		Envelope extent = null;
		if (this.getHandle() == 0L || tableIndex == -1)
			return extent;
		double[] envelopeArray = nativeGetExtent(this.getHandle(), tableIndex);
		if (envelopeArray != null && envelopeArray.length == 4)
			extent = new Envelope(envelopeArray[0], envelopeArray[1],
					envelopeArray[2], envelopeArray[3]);
		return extent;
	}

	@Override
	public Feature getFeature(long objectID) {
		return getFeature(objectID, null);
	}

	/**
	 * Reads the geometry as Esri shape bytes with its type inferred. When sr is not null it is
	 * projected from the table's spatial reference to sr. Attributes come from native JSON through
	 * c.a. Returns null when the attribute map is empty and there is no geometry.
	 */
	public Feature getFeature(long objectID, SpatialReference sr) {
		Feature feature = null;
		if (this.getHandle() == 0L || tableIndex == -1)
			return feature;
		byte[] shape = nativeGetGeometry(this.getHandle(), tableIndex,
				objectID);
		Geometry g = null;
		if (shape != null) {
			g = GeometryEngine.geometryFromEsriShape(shape, Geometry.Type.UNKNOWN);
			if (sr != null) {
				g = GeometryEngine.project(g, this.getSpatialReference(), sr);
			}
		}
		String json = nativeGetAttributes(this.getHandle(), tableIndex,
				objectID);
		Map attr = c
				.a(json);
		if (!attr.isEmpty() || g != null)
			feature = new GeodatabaseFeature(objectID, attr, g, this);
		return feature;
	}

	public int getFeatureServiceLayerId() {
		return serviceInfo == null ? -1 : serviceInfo.getId();
	}

	public String getFeatureServiceLayerName() {
		return serviceInfo == null ? null : serviceInfo.getName();
	}

	public List getFeatureTemplates() {
		return serviceInfo != null ? serviceInfo.getTemplates() : null;
	}

	public FeatureType getFeatureType(String typeId) {
		FeatureType result = null;
		if (serviceInfo != null) {
			result = serviceInfo.getSubType(typeId);
		}
		return result;
	}

	public List getFeatureTypes() {
		return serviceInfo == null ? null : Arrays.asList(serviceInfo
				.getSubTypes());
	}

	/**
	 * Ids are not checked here: featureCount reports every id passed in, while the iterator drops
	 * any that fail nativeCheckIDs. The output spatial reference is null, so features keep the
	 * table's own.
	 */
	@Override
	public FeatureResult getFeatures(long[] objectIds) {
		if(this.getHandle() == 0L || tableIndex == -1) return null;
		return new FeatureTableResult(this, this, objectIds,
				null, this.getDisplayField(), this.getObjectIdField(),
				this.getFields());
				
	}

	/**
	 * The name is lower-cased before lookup, so "NAME" and "name" find the same entry.
	 */
	@Override
	public Field getField(String fieldName) {
		Field f = serviceInfo != null ? serviceInfo.getField(fieldName.toLowerCase()) : null;
		return f;
	}

	@Override
	public List getFields() {
		return serviceInfo != null ? Arrays.asList(serviceInfo.getFields())
				: null;
	}

	public Geodatabase getGeodatabase() {
		return geodatabase;
	}

	public Geometry.Type getGeometryType() {
		return serviceInfo == null ? Geometry.Type.UNKNOWN : serviceInfo
				.getGeometryType();
	}

	/**
	 * Read from native code on every call, not from the schema.
	 */
	public String getGlobalIdField() {
		return this.getHandle() == 0L || tableIndex == -1 ? null : nativeGetGlobalId(
				this.getGeodatabase().getHandle(), tableIndex);
	}

	/**
	 * The geodatabase's handle; every guard in this class treats 0 as no usable handle.
	 */
	protected long getHandle() {
		return this.geodatabase.getHandle();
	}

	public LayerServiceInfo getLayerServiceInfo() {
		return serviceInfo;
	}

	@Override
	public long getNumberOfFeatures() {
		// Returns -1 when the table is unbound.
		return this.getHandle() == 0L || tableIndex == -1 ? -1 : nativeGetRowCount(
				this.getGeodatabase().getHandle(), tableIndex);
	}

	/**
	 * Read from native code on every call; parseFeature, getEditInfo's callers and every
	 * FeatureTableResult depend on it.
	 */
	public String getObjectIdField() {
		return this.getHandle() == 0L || tableIndex == -1 ? null :nativeGetRowId(this
				.getGeodatabase().getHandle(), tableIndex);
	}

	public OwnershipBasedAccessControlForFeatures getOwnershipBasedAccessControlForFeatures() {
		return serviceInfo == null ? null : serviceInfo
				.getOwnershipBasedAccessControlForFeatures();
	}

	public List getRelationships() {
		return relationships;
	}

	@Override
	public SpatialReference getSpatialReference() {
		// Checks only the handle, not tableIndex. It builds a new SpatialReference from the native
		// integer id on every call, and toJson calls it once per feature.
		return this.getHandle() == 0 ? null : SpatialReference
				.create(nativeGetSpatialReference(this.getHandle(), tableIndex));
	}

	@Override
	public String getTableName() {
		return serviceInfo != null ? serviceInfo.getName() : null;
	}

	public String getTypeIdField() {
		return serviceInfo == null ? null : serviceInfo.getTypeIdField();
	}

	public List getUpdatedFeatures() {
		if(this.getHandle() == 0L || tableIndex == -1) return null;
		List list = null;
		String json = nativeGetChangedRows(this.getHandle(), tableIndex, true, getInitialSince());
		if(json != null) list = this.parseFeatures(json);
		return list;
	}

	public long getUpdatedFeaturesCount() {
		return nativeGetUpdateCount(this.getHandle(), tableIndex);
	}

	public boolean hasAttachments() {
		return this.getHandle() == 0L || tableIndex == -1 ? false : nativeAttachmentsEnabled(this.getHandle(), tableIndex);
	}

	@Override
	public boolean hasGeometry() {
		// Negates nativeIsTable without the unbound check.
		return !nativeIsTable(this.getHandle(), tableIndex);
	}

	/**
	 * Combines the same fields as equals with the usual 31 multiplier, keeping the two consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((geodatabase == null) ? 0 : geodatabase.hashCode());
		result = prime * result + tableIndex;
		return result;
	}

	public boolean isAllowGeometryUpdates() {
		return serviceInfo == null ? false : serviceInfo
				.isAllowGeometryUpdates();
	}

	/**
	 * Case-insensitive substring test, so capabilities "Query,Editing" make the table editable.
	 */
	@Override
	public boolean isEditable() {
		return serviceInfo == null ? false : (serviceInfo
				.getCapabilities().toString().toLowerCase().contains("editing"));
	}

	/**
	 * Parameters named gdbHandle or tableHandle all receive the value of getHandle or
	 * getGeodatabase().getHandle(), which are the same.
	 */
	native long nativeAddAttachment(long gdbHandle, int tableIndex, long oid,
			String filePath, String mediaType, String name);

	native long[] nativeAddFeature(long tableHandle, int tableIndex,
			String jsonData);

	native boolean nativeAttachmentsEnabled(long tableHandle, int tableIndex);

	native void nativeDeleteAttachment(long gdbHandle, int tableIndex,
			long masterOID, long rid);

	native void nativeDeleteRows(long tableHandle, int tableIndex, long[] rids);

	native long nativeGetAddCount(long handle, int tableIndex);

	native String nativeGetAttributes(long tableHandle, int tableIndex,
			long rowId);

	native String nativeGetChangedRows(long tableHandle, int tableIndex,
			boolean reverse, long from);

	native long nativeGetDeleteCount(long handle, int tableIndex);

	native String nativeGetDeletedRows(long tableHandle, int tableIndex,
			boolean reverse, long from);

	native double[] nativeGetExtent(long tableHandle, int tableIndex);

	native byte[] nativeGetGeometry(long tableHandle, int tableIndex, long rowId);

	native String nativeGetGlobalId(long gdbHandle, int tableIndex);

	native String nativeGetInsertedRows(long tableHandle, int tableIndex,
			boolean reverse, long from);

	native long nativeGetRowCount(long tableHandle, int tableIndex);

	native String nativeGetRowId(long tableHandle, int tableIndex);

	native String nativeGetSchema(long gdbHandle, int tableIndex);

	native int nativeGetSpatialReference(long gdb_, int tableIndex);

	native long nativeGetUpdateCount(long handle, int tableIndex);

	native boolean nativeIsTable(long tableHandle, int tableIndex);

	native String nativeQueryAttachmentInfos(long gdbHandle, int tableIndex,
			long masterOID);

	native byte[] nativeRetrieveAttachment(long gdbHandle, int tableIndex,
			long masterId, long rid);

	native void nativeRevertChanges(long gdbHandle, int tableIndex);

	native void nativeUpdateAttachment(long gdbHandle, int tableIndex,
			long masterOID, long attachmentID, String filePath,
			String mediaType, String name);

	native void nativeUpdateAttributes(long tableHandle, int tableIndex,
			long rowId, String jsonValues);

	native void nativeUpdateGeometry(long tableHandle, int tableIndex,
			long rowId, byte[] shape);

	/**
	 * Used by FeatureIterator to narrow a requested id list before iteration.
	 */
	native long[] nativeCheckIDs(long tableHandle, int tableIndex, long[] ids);

	/**
	 * Returns null when native code gives no JSON or the JSON is not an array. A fresh parser may
	 * not be on any token yet, so it advances once before testing for the array start. Each array
	 * element is read with AttachmentInfo.fromJson.
	 */
	protected List queryAttachmentInfos(long masterId) throws JsonParseException {
		List result = null;
		String json = this.nativeQueryAttachmentInfos(this.getGeodatabase()
				.getHandle(), tableIndex, masterId);

		if (json != null) {
			result = null;
			JsonParser m_jp = c.c(json);
			if (m_jp.getCurrentToken() == null ? m_jp
					.nextToken() == JsonToken.START_ARRAY : m_jp
					.getCurrentToken() == JsonToken.START_ARRAY) {
				result = new ArrayList();
				while (m_jp.nextToken() != JsonToken.END_ARRAY) {

					AttachmentInfo attachmentInfo = AttachmentInfo
							.fromJson(m_jp);
					result.add(attachmentInfo);
				}
			}
		}
		return result;
	}

	/**
	 * Returns a null Future when the table is unbound; otherwise GeodatabaseFeatureTable$2 runs
	 * the query on e_2.b.
	 */
	public Future queryAttachmentInfos(final long masterId,
			final CallbackListener<List> listener) {
		if(this.getHandle() == 0L || tableIndex == -1) return null;
		return e_2.b
				.submit(new GeodatabaseFeatureTable$2(this, masterId,
						listener));
	}

	/**
	 * Has no unbound check; GeodatabaseFeatureTable$3 chooses between the statistics query and the
	 * id query.
	 */
	@Override
	public Future queryFeatures(
			final QueryParameters query,
			final CallbackListener<FeatureResult> callback) {
		return e_2.b
		.submit(new GeodatabaseFeatureTable$3(this, query,
				callback));
	}

	@Override
	public Future queryIds(
			final QueryParameters query, CallbackListener<long[]> callback) {
		return e_2.b
		.submit(new GeodatabaseFeatureTable$4(this, query,
				callback));
	}

	public Future queryRelated(
			final RelatedQueryParameters query,
			CallbackListener<Map> callback) {
	
		return e_2.b
				.submit(new GeodatabaseFeatureTable$5(this, query,
						callback));
	}

	/**
	 * Wraps the native bytes in an in-memory stream; returns null when native code gives none.
	 */
	protected ByteArrayInputStream retrieveAttachment(long masterId, long rid) {
		ByteArrayInputStream bis = null;
		byte[] barray = nativeRetrieveAttachment(this.getGeodatabase()
				.getHandle(), tableIndex, masterId, rid);
		if (barray != null)
			bis = new ByteArrayInputStream(barray);
		return bis;
	}

	/**
	 * Returns a null Future when the table is unbound; otherwise GeodatabaseFeatureTable$1 does
	 * the work on e_2.b.
	 */
	public Future retrieveAttachment(
			final long masterId, final long rid, CallbackListener<InputStream> callback) {
		if(this.getHandle() == 0L || tableIndex == -1) return null;
		
		return e_2.b.submit(new GeodatabaseFeatureTable$1(this, masterId, rid, callback));

	}

	/**
	 * Produces a bare array or, when asFeatureSet is set, a {"features":[...]} wrapper. Null
	 * features are skipped, and isFirst places commas only between features actually written. For
	 * example [f1, null, f2] with asFeatureSet gives { "features": [{...},{...}]}.
	 */
	protected String toJson(Feature[] features, boolean includeGeometry,
			boolean asFeatureSet) {
		StringBuilder validJson = new StringBuilder();
		boolean isFirst = true;

		if (asFeatureSet) {
			validJson.append("{ \"features\": ");
		}
		validJson.append('[');

		for (Feature feature : features) {
			if (feature != null) {
				if (isFirst) {
					String fjs = featureToJson(feature, this
							.getSpatialReference(), includeGeometry);
					if (fjs != null) {
						validJson.append(fjs);
						isFirst = false;
					}
				} else {
					String fjs = featureToJson(feature, this
							.getSpatialReference(), includeGeometry);
					if (fjs != null) {
						validJson.append(',');
						validJson.append(fjs);
					}
				}
			}
		}

		validJson.append(']');
		if (asFeatureSet) {
			validJson.append("}");
		}
		return validJson.toString();
	}

	@Override
	public String toString() {
		return "GeodatabaseFeatureTable [Name=" + this.getTableName() + ", ID="
				+ this.getFeatureServiceLayerId() + ", geodatabase="
				+ geodatabase + "]";
	}

	/**
	 * Null content type, name or file are forwarded to native code as null, with a null file sent
	 * as a null path. Blank strings are rejected, and so is a non-null file that does not exist.
	 * Does nothing when the table is unbound.
	 */
	public void updateAttachment(long masterId, long rid, File data,
			String contentType, String name) throws FileNotFoundException {
		if (this.getHandle() == 0L || tableIndex == -1)
			return;
		if (contentType != null && contentType.trim().isEmpty())
			throw new IllegalArgumentException("Content type cannot be empty.");
		else if (name != null && name.trim().isEmpty())
			throw new IllegalArgumentException("File name cannot be empty.");
		if (data != null && !data.exists())
			throw new FileNotFoundException("File cannot be found.");

		nativeUpdateAttachment(this.getGeodatabase().getHandle(), tableIndex,
				masterId, rid, (data == null) ? null : data.getAbsolutePath(),
				contentType, name);
	}

	public void updateFeature(long featureId, Geometry geometry)
			throws TableException {
		// The feature has null attributes, so the attribute update sends whatever toJson writes
		// for it.
		Feature feature = new GeodatabaseFeature(null, geometry, this);
		this.updateFeature(featureId, feature);
	}

	/**
	 * Geometry is written first, as shape bytes, and only when it is not null. Attributes are then
	 * always sent as a feature set without geometry. These are two separate native calls, so a
	 * failure in the second leaves the geometry change in place.
	 */
	@Override
	public void updateFeature(long featureId, Feature feature) {
		if (this.getHandle() == 0L || tableIndex == -1)
			return;
		if (feature.getGeometry() != null)
			nativeUpdateGeometry(this.getHandle(), tableIndex, featureId,
					GeometryEngine.geometryToEsriShape(feature.getGeometry()));

		String json = null;
		try {
			json = this.toJson(new Feature[] { feature }, false, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		nativeUpdateAttributes(this.getHandle(), tableIndex, featureId, json);
	}

	public void updateFeature(long objectId, Map featureValues)
			throws TableException {
		Feature feature = new GeodatabaseFeature(featureValues, null, this);
		this.updateFeature(objectId, feature);

	}

	public void updateFeature(long objectId, Map featureValues,
			Geometry geometry) throws TableException {
		Feature feature = new GeodatabaseFeature(featureValues, geometry, this);
		this.updateFeature(objectId, feature);

	}

	/**
	 * Pairs objectIdList[i] with featureList.get(i), and the loop runs objectIdList.length times,
	 * so featureList must have at least that many entries. As in updateFeature, geometry is
	 * written before its attributes, and only when it is not null.
	 */
	@Override
	public void updateFeatures(long[] objectIdList, List featureList) {
		if (this.getHandle() == 0L || tableIndex == -1)
			return;
		for (int i = 0; i != objectIdList.length; i++) {
			if (((Feature) featureList.get(i)).getGeometry() != null)
			nativeUpdateGeometry(this.getHandle(), tableIndex,
					objectIdList[i], GeometryEngine
							.geometryToEsriShape(((Feature) featureList.get(i))
									.getGeometry()));
			String json = null;
			try {
				json = this.toJson(
						new Feature[] { (Feature) featureList.get(i) }, false,
						true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			nativeUpdateAttributes(this.getHandle(), tableIndex,
					objectIdList[i], json);
		}
	}

}
