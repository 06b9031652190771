/*
 * Turns a feature-query JSON response into a JsonFeatureResult that holds field definitions, one
 * attribute map per feature and the transfer-limit flag, reading through the parser once.
 * fromJsonString wraps a string in a parser and hands it to fromJson. convertFieldTypes is
 * separate from parsing: it rewrites attribute values in place on a list of RelatedRecordFeature
 * objects, according to each field's type.
 */
package com.esri.core.internal.tasks.featureresult;

import com.esri.core.internal.tasks.ags.query.RelatedRecordFeature;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Internal use only. 
 *
 */

public class FeatureResultParser {
    /**
     * Deserializes a JSON string. 
     */
    public static FeatureResult fromJsonString(String jsonStr) {
        JsonParser jp = JsonUtil.createParser(jsonStr);
        FeatureResult res = fromJson(jp);
        return res;
    }

    /**
     * Reads one JSON object and returns null if the parser is not at an object start or the
     * object cannot be read completely. Of each
     * feature, only "attributes" is kept, as a LinkedHashMap in JSON key order. Geometry and other
     * feature members are skipped.
     */
    public static FeatureResult fromJson(JsonParser input) {
        if (!JsonUtil.isObjectStart(input))
            return null;

        ArrayList fields = new ArrayList();
        ArrayList features = new ArrayList();
        boolean exceededTransferLimit = false;

        try {
            while (input.nextToken() != JsonToken.END_OBJECT) {
                String name = input.getCurrentName();
                // Moves from the member name to its value, so each branch below starts on the
                // value token.
                input.nextToken();
                if ("fields".equals(name)) {
                    if (input.getCurrentToken() == JsonToken.START_ARRAY) {
                        while (input.nextToken() != JsonToken.END_ARRAY) {
                            fields.add(Field.fromJson(input));
                        }
                    }
                    continue;
                }
                
                if ("features".equals(name)) {
                    if (input.getCurrentToken() == JsonToken.START_ARRAY) {
                        // The outer loop lands on each feature's START_OBJECT, and the inner loop
                        // then reads that feature's members until its END_OBJECT.
                        while (input.nextToken() != JsonToken.END_ARRAY) {
                            while (input.nextToken() != JsonToken.END_OBJECT) {
                                name = input.getCurrentName();
                                input.nextToken();
                                if ("attributes".equals(name)) {
                                    LinkedHashMap attrs = new LinkedHashMap();
                                    JsonUtil.readAttributes(input, attrs);
                                    // A feature without attributes adds nothing, so this list can
                                    // hold fewer entries than the JSON array has features.
                                    features.add(attrs);
                                } else {
                                    // skipChildren jumps over a geometry object or array. On a
                                    // scalar value it leaves the parser where it is.
                                    input.skipChildren();
                                }
                            }
                        }
                    }
                    continue;
                }
                
                if ("exceededTransferLimit".equals(name)) {
                    exceededTransferLimit = input.getBooleanValue();
                    continue;
                }
                // Unknown members, nested objects included, are skipped whole, so the loop resumes
                // at the next top-level name.
                input.skipChildren();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure throws away the partly built lists and yields null rather
            // than a partial result.
            return null;
        }

        FeatureResult features_result = new JsonFeatureResult(features, fields, exceededTransferLimit);
        return features_result;
    }

    /**
     * Converts attribute values of the given features to the Java types expected by the field types 30 and 50.
     */
    public static void convertFieldTypes(ArrayList features, List fields) {
        // Nothing is done for a null or empty feature list or for null fields. Every element must
        // be a RelatedRecordFeature, or the cast in the loops below fails.
        if (features == null || features.size() < 1 || fields == null)
            return;

        for (Field f : (List<Field>)fields) {
            if (f.getFieldType() == 30) {
                String fld_name = f.getName();
                for (RelatedRecordFeature rrf : (ArrayList<RelatedRecordFeature>)features) {
                    Object value = rrf.getAttributeValue(fld_name);
                    // Any value that is not a Double goes through its string form, so Integer 7
                    // becomes 7.0. A string that is not a number throws NumberFormatException out
                    // of this method.
                    if (value != null && value instanceof Double == false) {
                        rrf.getAttributes().put(fld_name, new Double(value.toString()));
                    }
                }
            } else if (f.getFieldType() == 50) {
                String fld_name = f.getName();
                for (RelatedRecordFeature rrf : (ArrayList<RelatedRecordFeature>)features) {
                    Object value = rrf.getAttributeValue(fld_name);
                    // Only Integer values are widened, so 42 becomes 42L. Long, String and other
                    // values are left as they are.
                    if (value != null && value instanceof Integer == true) {
                        rrf.getAttributes().put(fld_name, new Long(value.toString()));
                    }
                }
            }
        }
    }
}
