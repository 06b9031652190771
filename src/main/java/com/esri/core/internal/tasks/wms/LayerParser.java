/*
 * Collects the metadata of one WMS capabilities layer from element events passed in by a caller,
 * so startElement and endElement must come in matching pairs with appendCharacters between them.
 * elementStack holds the names of the elements opened on this parser, and textBuffer gathers the
 * text of the element opened most recently. Name, Title, Abstract, CRS, SRS and scale values are
 * kept only when their element was the only open one. Bounding boxes, the geographic box and
 * legend links are read as elements start. Child layers, spatial reference and envelope change
 * only through the package setters, not through the event methods.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

public class LayerParser {
    private Stack elementStack = new Stack();
    /**
     * Reset at every start and nulled at every end, so text that follows a child's closing tag
     * inside a parent is dropped.
     */
    private StringBuilder textBuffer = null;
    String name = null;
    String title = null;
    Envelope envelope = null;
    SpatialReference spatialReference = null;
    List childLayers;
    String legendUrl = null;
    String abstractText = null;
    /**
     * Receives both CRS and SRS values in document order, with duplicates kept; unlike
     * boundingBoxes and childLayers it is never null.
     */
    private List keywords = new ArrayList();

    /**
     * NaN until a scale element is parsed at the top level.
     */
    double minScaleDenominator = Double.NaN;
    double maxScaleDenominator = Double.NaN;
    protected List boundingBoxes = null;
    protected CrsBox latLonBox = null;
    protected CrsBox geographicBox = null;

    /**
     * Each collector ignores empty text and applies only when the stack is empty after the pop. A
     * Name inside a nested element such as Style leaves Style on the stack after its pop, so it is
     * ignored.
     */
    private void collectAbstract(String key) {
        if (key == null || key.length() == 0)
            return;
        if (elementStack.size() == 0) {
            setAbstractText(key);
        }
    }

    private void collectCrs(String key) {
        if (key == null || key.length() == 0)
            return;
        if (elementStack.size() == 0) {
            addKeyword(key);
        }
    }

    private void collectMaxScale(String key) {
        if (key == null || key.length() == 0)
            return;
        if (elementStack.size() == 0) {
            // Text that Double.parseDouble cannot read throws NumberFormatException out of
            // endElement.
            setMaxScaleDenominator(Double.parseDouble(key));
        }
    }

    private void collectMinScale(String key) {
        if (key == null || key.length() == 0)
            return;
        if (elementStack.isEmpty()) {
            setMinScaleDenominator(Double.parseDouble(key));
        }
    }

    private void collectName(String key) {
        if (key == null || key.length() == 0)
            return;
        if (elementStack.size() == 0) {

            setName(key);
        }
    }

    private void collectSrs(String key) {
        if (key == null || key.length() == 0)
            return;
        if (elementStack.size() == 0) {
            addKeyword(key);
        }
    }

    private void collectTitle(String key) {
        if (key == null || key.length() == 0)
            return;
        if (elementStack.size() == 0) {

            setTitle(key);
        }
    }

    /**
     * Attributes are matched by local name. A present but blank SRS or CRS skips the whole box,
     * and when both exist, CRS wins because it is set last. A box with neither attribute keeps a
     * null CRS, and a missing coordinate leaves that envelope side at its default. Unlike the text
     * collectors, this runs at any depth, so boxes of nested elements are added too.
     */
    private void parseBoundingBox(Attributes atts) {
        String[] values = ServiceExceptionHandler.getAttributeValues(atts, "SRS", "CRS",
                "minx", "miny", "maxx", "maxy");
        CrsBox bbox = new CrsBox();
        if (values[0] != null) {
            if (values[0].trim().equals("")) {
                return;
            }
            bbox.setCrs(values[0]);
        }
        if (values[1] != null) {
            if (values[1].trim().equals("")) {
                return;
            }
            bbox.setCrs(values[1]);
        }
        Envelope envelop = new Envelope();
        if (values[2] != null) {
            envelop.setXMin(Double.parseDouble(values[2]));
        }
        if (values[3] != null) {
            envelop.setYMin(Double.parseDouble(values[3]));
        }
        if (values[4] != null) {
            envelop.setXMax(Double.parseDouble(values[4]));
        }
        if (values[5] != null) {
            envelop.setYMax(Double.parseDouble(values[5]));
        }
        bbox.setEnvelope(envelop);
        addBoundingBox(bbox);
    }

    /**
     * The box has no CRS, and each LatLonBoundingBox replaces the previous one, so the last one
     * seen is kept.
     */
    private void parseLatLonBox(Attributes atts) {
        String[] values = ServiceExceptionHandler.getAttributeValues(atts, "minx", "miny",
                "maxx", "maxy");
        CrsBox bbox = new CrsBox();
        Envelope envelop = new Envelope();
        if (values[0] != null) {
            envelop.setXMin(Double.parseDouble(values[0]));
        }
        if (values[1] != null) {
            envelop.setYMin(Double.parseDouble(values[1]));
        }
        if (values[2] != null) {
            envelop.setXMax(Double.parseDouble(values[2]));
        }
        if (values[3] != null) {
            envelop.setYMax(Double.parseDouble(values[3]));
        }
        bbox.setEnvelope(envelop);
        setLatLonBox(bbox);
    }

    private void parseLegendUrl(Attributes atts) {
        // Index 0 is the bottom of the stack and OnlineResource is already pushed at index 2, so
        // this matches a path such as Style, LegendURL, OnlineResource. The link is read by the
        // qualified name xlink:href, and a later match overwrites an earlier one.
        if (elementStack.size() == 3 && ((String) elementStack.get(1)).equals("LegendURL")) {
            legendUrl = atts.getValue("xlink:href");
        }
    }

    public void startElement(String localName, Attributes atts) {
        elementStack.push(localName);
        textBuffer = new StringBuilder();
        // Each EX_GeographicBoundingBox starts a fresh box with an empty envelope, which the four
        // bound setters fill as their elements end.
        if ("EX_GeographicBoundingBox".equals(localName)) {
            geographicBox = new CrsBox();
            Envelope envelope = new Envelope();
            geographicBox.setEnvelope(envelope);
        } else if ("LatLonBoundingBox".equals(localName)) {
            parseLatLonBox(atts);
        } else if ("BoundingBox".equals(localName)) {
            parseBoundingBox(atts);
        } else if ("OnlineResource".equals(localName)) {
            parseLegendUrl(atts);
        }
    }

    public void endElement(String localName) {
        // Pops this parser's own stack and ignores localName, so an end without a matching start
        // throws EmptyStackException.
        String elementName = (String) elementStack.pop();

        if (elementName.equals("Name")) {
            // Only Name is trimmed; the other texts are passed on as read, so leading or trailing
            // whitespace stays in title, abstract and keywords.
            collectName(textBuffer.toString().trim());
        } else if (elementName.equals("Title")) {
            collectTitle(textBuffer.toString());
        } else if (elementName.equals("Abstract")) {
            collectAbstract(textBuffer.toString());
        } else if (elementName.equals("westBoundLongitude")) {
            setWestBoundLongitude(textBuffer.toString());
        } else if (elementName.equals("eastBoundLongitude")) {
            setEastBoundLongitude(textBuffer.toString());
        } else if (elementName.equals("southBoundLatitude")) {
            setSouthBoundLatitude(textBuffer.toString());
        } else if (elementName.equals("northBoundLatitude")) {
            setNorthBoundLatitude(textBuffer.toString());
        } else if (elementName.equals("CRS")) {
            collectCrs(textBuffer.toString());
        } else if (elementName.equals("SRS")) {
            collectSrs(textBuffer.toString());
        } else if (elementName.equals("MinScaleDenominator")) {
            collectMinScale(textBuffer.toString());
        } else if (elementName.equals("MaxScaleDenominator")) {
            collectMaxScale(textBuffer.toString());
        }
        textBuffer = null;
    }

    public void appendCharacters(char[] ch, int start, int length) {
        String str = new String(ch, start, length);
        // Text outside any open element, or text between an end and the next start, is discarded.
        if (!elementStack.isEmpty() && textBuffer != null) {
            textBuffer.append(str);
        }
    }

    /**
     * The list stays null until the first add, so getBoundingBoxes and getChildLayers return null
     * rather than an empty list when there are none.
     */
    void addBoundingBox(CrsBox bbox) {
        if (boundingBoxes == null) {
            boundingBoxes = new ArrayList();
        }
        boundingBoxes.add(bbox);
    }

    void addChildLayer(LayerParser childLayer) {
        if (childLayers == null) {
            childLayers = new ArrayList();
        }
        childLayers.add(childLayer);
    }

    void addKeyword(String crs) {
        keywords.add(crs);
    }

    public List getBoundingBoxes() {
        return boundingBoxes;
    }

    public List getChildLayers() {
        return childLayers;
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public CrsBox getGeographicBox() {
        return geographicBox;
    }

    public List getKeywords() {
        return keywords;
    }

    public String getLegendUrl() {
        return legendUrl;
    }

    public CrsBox getLatLonBox() {
        return latLonBox;
    }

    public String getName() {
        return name;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public String getTitle() {
        return title;
    }

    void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    void setEnvelope(Envelope box) {
        envelope = box;
    }

    /**
     * The four bound setters write straight into geographicBox, so each bound element needs an
     * earlier EX_GeographicBoundingBox start. Empty text leaves the value unchanged.
     */
    void setEastBoundLongitude(String value) {
        if (value != null && value.length() > 0) {
            geographicBox.getEnvelope().setXMax(Double.parseDouble(value));
        }
    }

    void setGeographicBox(CrsBox geographicBox) {
        this.geographicBox = geographicBox;
    }

    public void setLegendUrl(String legendUrl) {
        this.legendUrl = legendUrl;
    }

    void setMaxScaleDenominator(double maxScaleDenominator) {
        this.maxScaleDenominator = maxScaleDenominator;
    }

    void setMinScaleDenominator(double minScaleDenominator) {
        this.minScaleDenominator = minScaleDenominator;
    }

    void setLatLonBox(CrsBox geographicBox) {
        this.latLonBox = geographicBox;
    }

    public void setName(String name) {
        this.name = name;
    }

    void setNorthBoundLatitude(String value) {
        if (value != null && value.length() > 0) {
            geographicBox.getEnvelope().setYMax(Double.parseDouble(value));
        }
    }

    void setSouthBoundLatitude(String value) {
        if (value != null && value.length() > 0) {
            geographicBox.getEnvelope().setYMin(Double.parseDouble(value));
        }
    }

    void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    void setWestBoundLongitude(String value) {
        if (value != null && value.length() > 0) {
            geographicBox.getEnvelope().setXMin(Double.parseDouble(value));
        }
    }
}
