/*
 * Sends a queryRelatedRecords request to a service and parses the response into a map from each
 * source object id to the RelatedRecordFeatureResult holding that object's related records. query
 * builds the request parameters from the RelatedRecordsParameters passed to the constructor and
 * gets a JSON parser from RequestHandler. It passes that parser to fromJson and closes it
 * afterwards, whether parsing succeeded or failed. fromJson reads the response's spatial reference
 * and field list and uses both, along with the object-id field found among the fields, while it
 * parses each related record.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RemoteTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RelatedRecordsTask extends RemoteTask {

  private static final long serialVersionUID = 1L;

  public RelatedRecordsTask(RelatedRecordsParameters params, String url, UserCredentials credentials) {
    super(params, url, credentials);
  }

  public RelatedRecordsTask(RelatedRecordsParameters params, String url,
                            UserCredentials credentials, TaskListener listener) {
    super(params, url, credentials, listener);
  }

  public Map query() throws JsonParseException {
    JsonParser parser = null;
    try {
      // The endpoint is the service URL with "/queryRelatedRecords" appended, and actionInput
      // supplies the parameters given at construction.
      parser = com.esri.core.internal.io.handler.RequestHandler.requestJson(serviceURL + "/queryRelatedRecords",
          actionInput.generateRequestParams(), getServiceCredentials());

      return fromJson(parser);

    } finally {
      // The null check covers requestJson failing before a parser was assigned; otherwise the
      // parser is closed even when fromJson throws.
      if (parser != null) {
        parser.close();
      }
    }
  }

  @Override
  public Object execute() throws JsonParseException {
    // execute runs the same request as query and returns its map.
    return query();
  }

  public static final Map fromJson(JsonParser jsonParser)
      throws JsonParseException {
    // Stays null when the input does not start with an object; otherwise the map may be empty if
    // no groups are present.
    Map features = null;

    // Create object if first token is START_OBJECT
    if (com.esri.core.internal.util.JsonUtil.isObjectStart(jsonParser)) {

      // Keys are the groups' objectId values boxed to Long; values are results, or null for a
      // group without relatedRecords.
      features = new HashMap();

      SpatialReference spatialRef = null;
      List fields = null;
      String objectIdFieldName = null;

      // Scroll the parser and retrieve the parameters
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String name = jsonParser.getCurrentName();
        jsonParser.nextToken();

        if ("spatialReference".equals(name)) {
          // spatialRef and objectIdFieldName only reach records parsed after they are read, so if
          // these members came after relatedRecordGroups, the records would get a null spatial
          // reference and ids of -1.
          spatialRef = SpatialReference.fromJson(jsonParser);
        } else if ("fields".equals(name)) {
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            fields = new ArrayList();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              Field field = Field.fromJson(jsonParser);
              // 80 is the object id field type
              if (field.getFieldType() == 80) {
                // If several fields have type 80, the last one read sets the name.
                objectIdFieldName = field.getName();
              }
              fields.add(field);
            }
          }
        } else if ("relatedRecordGroups".equals(name)) {
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            RelatedRecordFeatureResult result = null;
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              // Reset for each group so that a group lacking relatedRecords maps to null rather
              // than to the previous group's result.
              result = null;
              long objectId = -1;
              while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String oName = jsonParser.getCurrentName();
                jsonParser.nextToken();
                if ("objectId".equals(oName)) {
                  // objectId and relatedRecords may appear in either order within a group, because
                  // the map entry is only made after the group's END_OBJECT.
                  objectId = jsonParser.getLongValue();
                } else if ("relatedRecords".equals(oName)) {
                  if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                    ArrayList relRecFeatures = new ArrayList();
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                      RelatedRecordFeature relRecFeature = RelatedRecordFeature
                          .parseFeature(jsonParser, spatialRef,
                              objectIdFieldName);
                      relRecFeatures.add(relRecFeature);
                    }

                    // This constructor sets only the list and the fields, so the display and
                    // object-id field names stay unset on each result.
                    result = new RelatedRecordFeatureResult(relRecFeatures,
                        fields);

                  }
                } else {
                  jsonParser.skipChildren();
                }
              }
              // Groups without an objectId are dropped, and a repeated objectId replaces the
              // earlier entry.
              if (objectId != -1) {
                features.put(objectId, result);
              }
            }
          }
        } else {
          jsonParser.skipChildren();
        }
      }
    }

    return features;

  }

}
