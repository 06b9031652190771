package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A set of results of performing a batch geocode operation.
 */

@Deprecated
public class BatchGeocodeResult {
    /**
     * Parses JSON object and returns an instance of <code>BatchGeocodeResult</code>.
     * 
     * @param jsonParser
     *        JSON parser
     */
    public static BatchGeocodeResult fromJson(JsonParser jsonParser) throws JsonParseException {
        // Throws EsriServiceException unless the parser is at an object start. Unknown members are
        // skipped, and a null spatial reference leaves the field unset.
        if (!JsonUtil.isObjectStart(jsonParser))
            throw new EsriServiceException("This response cannot be parsed.");

        BatchGeocodeResult res = new BatchGeocodeResult();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String name = jsonParser.getCurrentName();
            jsonParser.nextToken();

            if ("spatialReference".equals(name)) {
                SpatialReference spatialReference = SpatialReference.fromJson(jsonParser);
                if (spatialReference != null)
                    res.setSpatialReference(spatialReference);

            } else if ("locations".equals(name)) {
                // Each nextToken lands on one array element's START_OBJECT, which
                // LocatorGeocodeResult.fromJson requires. Null items are dropped, so the list
                // holds only parsed results.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    LocatorGeocodeResult item = LocatorGeocodeResult.fromJson(jsonParser);
                    if (item != null) {
                        res._locations.add(item);
                    }
                }
            } else {
                jsonParser.skipChildren();
            }
        }
        return res;
    }

    private List _locations = new ArrayList();

    private SpatialReference _spatialReference;

    /**
     * Get the collection of results from the batch geocode operation. The set of results can be empty.
     */
    public List getLocations() {
        // Returns the live list, never null. It is empty when the response has no locations.
        return this._locations;
    }

    /**
     * Get a spatial reference of the locator service.
     */
    public SpatialReference getSpatialReference() {
        return this._spatialReference;
    }

    void setSpatialReference(SpatialReference spatialRef) {
        this._spatialReference = spatialRef;
    }

}
