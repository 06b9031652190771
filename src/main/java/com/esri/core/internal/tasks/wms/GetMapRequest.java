/*
 * Holds the parameters of a WMS GetMap request and turns them into a key/value map on top of the
 * VERSION, SERVICE, REQUEST and extra entries built by WmsRequest. validate reports whether the
 * required values are set. generateRequestParams dereferences layers and extent, so both must be
 * non-null before it runs.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.internal.util.StringHelper;

import java.util.Map;

public class GetMapRequest extends WmsRequest {
    private static final long serialVersionUID = 1L;
    private Envelope extent;
    private String[] layers = null;
    /**
     * -1 marks an unset size; validate rejects only values of -1 or less, so 0 passes.
     */
    private int width = -1, height = -1;
    String format;
    private String crs;
    private boolean transparent;

    public GetMapRequest(String version, String[] layers, String crs, Envelope extent,
            int width, int height, String format, boolean transparent) {
        super("GetMap");
        setVersion(version);
        // Only a null format falls back to PNG; an empty string is kept as given.
        if (format != null)
            this.format = format;
        else
            this.format = "image/png";

        this.layers = layers;
        this.crs = crs;
        setExtent(extent);
        setWidth(width);
        setHeight(height);
        this.transparent = transparent;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setExtent(Envelope extent) {
        this.extent = extent;
    }

    public String[] getLayers() {
        return layers;
    }

    public String getCrs() {
        return crs;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Envelope getExtent() {
        return extent;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean validate() {
        return !(getVersion() == null
                || getVersion().length() == 0
                || layers == null
                || layers.length <= 0
                || crs == null
                || extent == null
                || width <= -1 || height <= -1);
    }

    public Map generateRequestParams() {
        Map params = super.generateRequestParams();
        params.put("LAYERS", StringHelper.join(layers, ","));
        // WMS 1.3.0 names the reference system CRS; any other version string uses SRS.
        if ("1.3.0".equals(version)) {
            params.put("CRS", crs);
        } else {
            params.put("SRS", crs);
        }

        // swap axes when needed, for WMS 1.3.0 and CRS like "EPSG:4326":
        if (CrsBox.needsSwappedAxes(version, crs)) {
            // The swapped order puts latitude first: for x -180..180 and y -90..90 with EPSG:4326
            // under 1.3.0, the value is "-90.0,-180.0,90.0,180.0".
            params.put("BBOX", String.format("%s,%s,%s,%s",
                    extent.getYMin(), extent.getXMin(), extent.getYMax(), extent.getXMax()));
        } else {
            params.put("BBOX", String.format("%s,%s,%s,%s",
                    extent.getXMin(), extent.getYMin(), extent.getXMax(), extent.getYMax()));
        }
        params.put("WIDTH", Integer.toString(width));
        params.put("HEIGHT", Integer.toString(height));
        params.put("TRANSPARENT", transparent ? "TRUE" : "FALSE");
        // One empty style per layer, separated by commas: three layers give ",," and a single
        // layer gives an empty string.
        StringBuilder emptyStyles = new StringBuilder("");
        for (int i = 1; i < layers.length; i++) {
            emptyStyles.append(",");
        }
        params.put("STYLES", emptyStyles.toString());

        // An empty format passed to the constructor is not defaulted, and then FORMAT is left out
        // of the map.
        if (format != null && format.length() > 0)
            params.put("FORMAT", format);

        return params;
    }
}
