/*
 * Builds one geocode candidate from a locator JSON object and gives access to its address, extent,
 * point location, score and attributes. fromJson accepts two shapes. In one, address, location,
 * score and attributes sit at the top level. In the other, the point and attributes sit inside a
 * feature object. The location and spatial reference are held in inherited fields, and equals,
 * hashCode and toString work from the parsed values.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Contains the results of a geocode request. Represents the geocoded candidate as a point with x, y coordinates and
 * its attributes.
 */
@Deprecated
public class LocatorGeocodeResult extends LocatorResult {

    /**
     * Throws EsriServiceException unless the parser is on an object start. Members may come in any
     * order, a later member overwrites an earlier value, and unknown members are skipped.
     */
    public static LocatorGeocodeResult fromJson(JsonParser jp) throws JsonParseException {
        LocatorGeocodeResult locatorGeocodeResult = null;
        if (!JsonUtil.isObjectStart(jp))
            throw new EsriServiceException("This response cannot be parsed.");

        locatorGeocodeResult = new LocatorGeocodeResult();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("address".equals(name)) {
                locatorGeocodeResult.address = jp.getText();
            } else if ("name".equals(name)) {
                // The name member also fills address, so whichever of address and name comes later
                // in the object wins.
                locatorGeocodeResult.address = jp.getText();
            } else if ("extent".equals(name)) {
                MapGeometry mg = JsonUtil.parseEnvelope(jp);
                // An extent that does not parse leaves the field null.
                if (mg != null)
                    locatorGeocodeResult.extent = (Envelope) mg.getGeometry();
            } else if ("feature".equals(name)) {
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    name = jp.getCurrentName();
                    jp.nextToken();

                    if ("geometry".equals(name)) {
                        MapGeometry mg = GeometryEngine.jsonToGeometry(jp);
                        // The geometry must be a point, because any other geometry type makes this
                        // cast throw ClassCastException.
                        locatorGeocodeResult.location = mg != null ? (Point) mg.getGeometry() : null;
                    } else if ("attributes".equals(name)) {
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            name = jp.getCurrentName();
                            jp.nextToken();
                            // Every attribute value is stored as its text, so the number 5 becomes
                            // the string "5". That is why the score below is parsed from a string.
                            String value = jp.getText();
                            locatorGeocodeResult.attributes.put(name, value);
                        }
                        String score = (String) locatorGeocodeResult.attributes.get("score");
                        if (score != null){
                            try{
                                // Spaces around the value are trimmed, so " 92 " gives 92. A value
                                // such as "92.5" does not parse, and the score keeps its earlier
                                // value, which is 0 if no score was read.
                                locatorGeocodeResult.score = Integer.parseInt(score.trim());
                            }catch (Exception e){
                                //ignore a score that is not a number
                            }
                        }
                    }
                }
            } else if ("location".equals(name)) {
                MapGeometry mg = GeometryEngine.jsonToGeometry(jp);
                locatorGeocodeResult.location = mg != null ? (Point) mg.getGeometry() : null;
            } else if ("score".equals(name)) {
                // A top-level score is read as an int. It and a parsable score inside the feature
                // attributes overwrite each other in document order.
                locatorGeocodeResult.score = jp.getIntValue();
            } else if ("attributes".equals(name)) {
                // Top-level attributes go into the same map, but unlike the feature branch this
                // branch never updates score.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    name = jp.getCurrentName();
                    jp.nextToken();
                    String value = jp.getText();
                    locatorGeocodeResult.attributes.put(name, value);
                }
            } else {
                jp.skipChildren();
            }
        }

        return locatorGeocodeResult;
    }

    // Attributes for each geocode result.
    HashMap attributes = new HashMap();

    private String address;

    // A bounding box defining the spatial extent of the address candidate.
    private Envelope extent;

    // Accuracy of the result.
    private int score;

    /**
     * Compares only address, attributes, location and score, so two results that differ only in
     * extent or spatial reference are equal.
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
        LocatorGeocodeResult other = (LocatorGeocodeResult) obj;
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        } else if (!address.equals(other.address)) {
            return false;
        }
        if (attributes == null) {
            if (other.attributes != null) {
                return false;
            }
        } else if (!attributes.equals(other.attributes)) {
            return false;
        }
        if (this.location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!this.location.equals(other.location)) {
            return false;
        }
        if (score != other.score) {
            return false;
        }
        return true;
    }

    /**
     * Returns a formatted version of the address for a single candidate.
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * Get the attributes that describe this result.
     */
    public Map getAttributes() {
        // Returns the map itself, not a copy, so changes made by callers alter this result.
        return this.attributes;
    }

    /**
     * Returns a bounding box defining the spatial extent of the address candidate.
     * 
     * @return the bounding box
     */
    public Envelope getExtent() {
        return this.extent;
    }

    /**
     * Returns the accuracy of the result.
     */
    public int getScore() {
        return this.score;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal results get equal hash
        // codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        result = prime * result + ((this.location == null) ? 0 : this.location.hashCode());
        result = prime * result + score;
        return result;
    }

    @Override
    public String toString() {
        // Prints the location as "x, y" and the spatial reference as its ID and text. When either
        // is null its brackets are left empty, for example location=[].
        StringBuilder sb = new StringBuilder();

        sb.append("GeocodeResult [address=");
        sb.append(address);
        sb.append(", location=[");

        if (this.location != null) {
            sb.append(this.location.getX() + ", " + this.location.getY());
        }
        sb.append("], score=");
        sb.append(score);
        sb.append(", attributes=");
        sb.append(attributes);
        sb.append(", spatialReference=");
        sb.append("[");
        if (this.spatialreference != null) {
            sb.append(this.spatialreference.getID());
            sb.append(",");
            sb.append(this.spatialreference.getText());
        }
        sb.append("]").append("]");

        return sb.toString();
    }

}
