package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ags.locator.GeocodeParameters;

import java.util.HashMap;
import java.util.List;

/**
 * Specifies the input parameters to find locations for an address search over an ArcGIS Server geocoding service. The
 * parameters include the text of the location to geocode, optional text describing a country code, and so on.
 */
@Deprecated
public class LocatorFindParameters {

    /** Request parameters of the find operation, built by getParams(). */
    protected GeocodeParameters params;

    private String text = null;

    /**
     * Defaults to 10. A value of 0 or below is not sent at all.
     */
    private int maxLocations = 10;

    private String sourceCountry;

    private Envelope searchExtent;

    private SpatialReference inSR;

    private Point location;

    private double distance;

    private SpatialReference outSR;

    private List outFields;

    /**
     * Constructs a <code>LocatorFindParameters</code> instance which specifies input parameters for a locator service
     * using constraints.
     * 
     * @param text
     *            the text of the location to geocode
     */
    public LocatorFindParameters(String text) {
        this.text = text;
    }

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
        // Compares every field, including params and distance. params is only set by getParams, so
        // two objects with equal settings can differ until both have built their params.
        LocatorFindParameters other = (LocatorFindParameters) obj;
        if (inSR == null) {
            if (other.inSR != null) {
                return false;
            }
        } else if (!inSR.equals(other.inSR)) {
            return false;
        }
        if (maxLocations != other.maxLocations) {
            return false;
        }
        if (outFields == null) {
            if (other.outFields != null) {
                return false;
            }
        } else if (!outFields.equals(other.outFields)) {
            return false;
        }
        if (outSR == null) {
            if (other.outSR != null) {
                return false;
            }
        } else if (!outSR.equals(other.outSR)) {
            return false;
        }
        if (params == null) {
            if (other.params != null) {
                return false;
            }
        } else if (!params.equals(other.params)) {
            return false;
        }
        if (searchExtent == null) {
            if (other.searchExtent != null) {
                return false;
            }
        } else if (!searchExtent.equals(other.searchExtent)) {
            return false;
        }
        if (sourceCountry == null) {
            if (other.sourceCountry != null) {
                return false;
            }
        } else if (!sourceCountry.equals(other.sourceCountry)) {
            return false;
        }
        if (text == null) {
            if (other.text != null) {
                return false;
            }
        } else if (!text.equals(other.text)) {
            return false;
        }
        if (location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!location.equals(other.location)) {
            return false;
        }
        if (distance != other.distance) {
            return false;
        }
        return true;
    }

    /**
     * A distance value around the search location. It is only sent when a location is set and the distance is
     * greater than 0.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Spatial reference of the input geometry.
     */
    public SpatialReference getInSR() {
        return inSR;
    }

    /**
     * The location point to be used for searches.
     */
    public Point getLocation() {
        return location;
    }

    /**
     * The maximum number of locations to be returned by a search, up to the maximum number allowed by the service.
     */
    public int getMaxLocations() {
        return maxLocations;
    }

    /**
     * A list of field names, if supported by the service, to be returned in results.
     */
    public List getOutFields() {
        return outFields;
    }

    /**
     * Spatial reference of the output geometry.
     */
    public SpatialReference getOutSR() {
        return outSR;
    }

    GeocodeParameters getParams() {
        // Each call replaces params with a new object and map. Options are added only when set,
        // except text, which is always put even if null.
        params = new GeocodeParameters();
        params.parameters = new HashMap();

        params.parameters.put("text", getText());

        Envelope searchExtent = getSearchExtent();

        // bbox is sent only for a non-empty extent with a known inSR. Otherwise the extent is left
        // out silently.
        if (searchExtent != null && !searchExtent.isEmpty() && getInSR() != null) {
            String jsonStr = GeometryEngine.geometryToJson(getInSR(), searchExtent);
            params.parameters.put("bbox", jsonStr);
        }

        // For example, the default 10 is sent as the string "10".
        if (maxLocations > 0)
            params.parameters.put("maxLocations", String.valueOf(maxLocations));

        if (sourceCountry != null && sourceCountry.length() > 0)
            params.parameters.put("sourceCountry", getSourceCountry());

        // The location is sent only together with a positive distance. With no inSR, location (5,
        // 7) and distance 100 give location "5.0,7.0" and distance "100.0".
        if (location != null && distance > 0) {
            if (inSR != null) {
                // With an inSR, the point is sent as geometry JSON that carries that spatial
                // reference.
                String json = GeometryEngine.geometryToJson(getInSR(), location);
                params.parameters.put("location", json);
            } else {
                params.parameters.put("location", location.getX() + "," + location.getY());
            }
            params.parameters.put("distance", String.valueOf(distance));
        }

        params.outFields = getOutFields();
        params.outSR = getOutSR();

        return params;
    }

    /**
     * Specifies a set of bounding coordinates which limit the search area to a specific region. Default is none.
     */
    public Envelope getSearchExtent() {
        return searchExtent;
    }

    /**
     * Specifies the country or countries to be searched.
     */
    public String getSourceCountry() {
        return sourceCountry;
    }

    /**
     * Returns the text of the location to find.
     */
    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((inSR == null) ? 0 : inSR.hashCode());
        result = prime * result + maxLocations;
        result = prime * result + ((outFields == null) ? 0 : outFields.hashCode());
        result = prime * result + ((outSR == null) ? 0 : outSR.hashCode());
        result = prime * result + ((params == null) ? 0 : params.hashCode());
        result = prime * result + ((searchExtent == null) ? 0 : searchExtent.hashCode());
        result = prime * result + ((sourceCountry == null) ? 0 : sourceCountry.hashCode());
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        return result;
    }

    /**
     * Sets the distance value around the search location.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * The location point to be used for searches.
     * 
     * @param inSR
     *            Spatial reference of the input geometry.
     */
    public void setLocation(Point point, SpatialReference inSR) {
        // inSR is shared with setSearchExtent. Whichever of the two is called last sets the
        // spatial reference used for both the location and the extent.
        this.location = point;
        this.inSR = inSR;
    }

    /**
     * The maximum number of locations to be returned by a search, up to the maximum number allowed by the service.
     */
    public void setMaxLocations(int maxLocations) {
        this.maxLocations = maxLocations;
    }

    /**
     * A list of field names, if supported by the service, to be returned in results.
     */
    public void setOutFields(List outFields2) {
        outFields = outFields2;
    }

    /**
     * Spatial reference of the output geometry.
     */
    public void setOutSR(SpatialReference outSR) {
        this.outSR = outSR;
    }

    /**
     * Sets a set of bounding coordinates which limit the search area to a specific region. Default is none.
     * 
     * @param env
     *            bounding coordinates which limit the search area to a specific region
     * @param inSR
     *            the spatial reference of the bounding coordinates
     */
    public void setSearchExtent(Envelope env, SpatialReference inSR) {
        // Overwrites the inSR set by setLocation, so both geometries are sent in this spatial
        // reference.
        this.searchExtent = env;
        this.inSR = inSR;
    }

    /**
     * Specifies the country or countries to be searched.
     */
    public void setSourceCountry(String sourceCountry) {
        this.sourceCountry = sourceCountry;
    }

    /**
     * Sets the text of the location to find.
     * 
     * @param text
     *            the text of the location to find
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "LocatorFindParameters [params=" + params + ", text=" + text + ", maxLocations=" + maxLocations + ", sourceCountry=" + sourceCountry + ", searchExtent=" + searchExtent
                + ", inSR=" + inSR + ", location=" + location + ", distance=" + distance + ", outSR=" + outSR + ", outFields=" + outFields + "]";
    }

}
