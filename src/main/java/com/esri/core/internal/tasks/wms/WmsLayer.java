/*
 * Describes one WMS layer for map requests and finds its extent. findLayerEnvelope searches a
 * parsed LayerParser tree for an envelope in a requested CRS. computeEnvelope and
 * getSpatialReference derive the extent and reference from the single chosen bounding box, and
 * getSubLayers falls back to the parent parser's CRS/SRS keyword list. Both envelope paths use
 * CrsBox.needsSwappedAxes, so the version must be set for 1.3.0 axis swapping to happen.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link #computeEnvelope()} returns the envelope of the bounding box, with
 * axes swapped where the version and CRS require it.
 */
public class WmsLayer {
    public static final String VERSION_1_3_0 = "1.3.0";
    public static final String VERSION_1_1_0 = "1.1.0";
    public static final String VERSION_1_1_1 = "1.1.1";
    public static final String VERSION_1_0_0 = "1.0.0";

    /**
     * The search first looks for a bounding box whose CRS equals crs exactly, case included. It
     * then tries the geographic box, then the LatLonBox, each projected from EPSG 4326 into sr.
     * Only a layer with neither box has its children searched, depth-first, and the first non-null
     * result is returned. A null crs returns null at once.
     */
    public Envelope findLayerEnvelope(LayerParser layer, String crs, SpatialReference sr,
            String version) {
        if (crs == null) {
            return null;
        }
        Envelope tenv = null;
        if (layer != null) {
            if (layer.getBoundingBoxes() != null && layer.getBoundingBoxes().size() > 0) {
                for (Iterator iterator = layer.getBoundingBoxes().iterator(); iterator.hasNext();) {
                    CrsBox ecrsBox = (CrsBox) iterator.next();
                    if (crs.equals(ecrsBox.getCrs())) {

                        // swap axes when needed, for WMS 1.3.0 and CRS like "EPSG:4326":
                        if (CrsBox.needsSwappedAxes(version, crs)) {
                            return CrsBox.swapEnvelopeAxes(ecrsBox.getEnvelope());
                        } else {
                            // Returns the parsed box's own Envelope object, so changing the result
                            // changes the box the parser holds; the swapped case returns a new
                            // one.
                            return ecrsBox.getEnvelope();
                        }
                    }
                }
            }

            // Once no bounding box matches, crs plays no further part, and these boxes are
            // projected into sr whatever CRS was asked for.
            if (layer.getGeographicBox() != null) {
                SpatialReference geogSr = SpatialReference.create(4326);
                tenv = (Envelope) GeometryEngine.project(layer.getGeographicBox().getEnvelope(),
                        geogSr, sr);
                return tenv;
            } else if (layer.getLatLonBox() != null) {
                SpatialReference geogSr = SpatialReference.create(4326);
                tenv = (Envelope) GeometryEngine.project(layer.getLatLonBox().getEnvelope(),
                        geogSr, sr);
                return tenv;
            }

            else if (layer.getChildLayers() != null && layer.getChildLayers().size() > 0) {
                for (Iterator iterator = layer.getChildLayers().iterator(); iterator.hasNext();) {
                    LayerParser llayer = (LayerParser) iterator.next();
                    tenv = findLayerEnvelope(llayer, crs, sr, version);
                    if (tenv != null)
                        return tenv;
                }
            }
        }
        return tenv;
    }

    private String name;

    private String title;

    private String abstractText;

    private List styles;

    /**
     * List of CRS or EPSG keywords.
     */
    private List subLayers = null;

    /**
     * Starts empty and grows through addFormat, while styles starts null.
     */
    private ArrayList formats = new ArrayList();

    private CrsBox boundingBox;

    private String crs;

    private LayerParser parentLayer = null;

    private String version;

    public WmsLayer() {
        styles = null;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Decides swapping by the bounding box's own CRS, not the crs field; while version is null, no
     * swap happens.
     */
    public Envelope computeEnvelope() {
        Envelope envelope = null;
        if (boundingBox != null) {
            String crs = boundingBox.getCrs();
            // swap axes when needed, for WMS 1.3.0 and CRS like "EPSG:4326":
            if (CrsBox.needsSwappedAxes(version, crs)) {
                envelope = CrsBox.swapEnvelopeAxes(boundingBox.getEnvelope());
            } else {
                envelope = boundingBox.getEnvelope();
            }
        }
        return envelope;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public String getName() {
        return name;
    }

    public SpatialReference getSpatialReference() {
        // choose one crsBox as the spatial reference of this Layer
        if (boundingBox != null) {
            String crs = boundingBox.getCrs();
            if (crs != null) {
                // For example, "CRS:84" gives 4326. An unrecognized name gives -1 and this returns
                // null, as does a missing box or CRS.
                int epsgCode = CrsBox.parseCrsId(crs);
                if (epsgCode != -1) {
                    SpatialReference sr = SpatialReference.create(epsgCode);
                    return sr;
                }
            }
        }
        return null;
    }

    public List getStyles() {
        return styles;
    }

    public List getFormats() {
        return formats;
    }

    public CrsBox getBoundingBox() {
        return boundingBox;
    }

    public String getCrs() {
        return crs;
    }

    void addFormat(String format) {
        formats.add(format);
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public void setStyles(List styles) {
        this.styles = styles;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBoundingBox(CrsBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    void setParentLayer(LayerParser parentLayer) {
        this.parentLayer = parentLayer;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSubLayers(List subLayers) {
        this.subLayers = subLayers;
    }

    public List getSubLayers() {
        // Filled lazily from the parent's keyword list and keeps that same list, so keywords the
        // parser adds later appear here; setSubLayers(null) restores the fallback.
        if ((subLayers == null) && (parentLayer != null)) {
            subLayers = parentLayer.getKeywords();
        }
        return subLayers;
    }

    public LayerParser getParentLayer() {
        return parentLayer;
    }
}
