/*
 * Parses a WMS capabilities XML document with SAX into a WmsLayer. startElement and endElement
 * keep elementStack2, the names of the open elements in the accepted namespaces, so the helpers
 * can test whether text lies anywhere inside Service or GetMap/Map. layerStack holds one
 * LayerParser per open Layer element; while it is not empty, element and character events go to
 * the innermost LayerParser instead of the service-level handlers. Each new Layer becomes a child
 * of the one enclosing it. At endDocument a bounding box is chosen for the layer tree and then
 * applied layer by layer. startDocument must come first, since it creates the capabilities object
 * the other callbacks write into.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

public class WmsCapabilitiesParser extends ServiceExceptionHandler
    {
	public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";
	public static final String WMS_NAMESPACE = "http://www.opengis.net/wms";

	private static final long serialVersionUID = 1L;

	private LayerParser rootLayer = null;
	private WmsLayer capabilities = null;
    /**
     * Pushed in startElement and popped in endElement for accepted namespaces only, so the two
     * stay paired; contains() checks every open ancestor, not just the direct parent.
     */
    private Stack elementStack2 = new Stack();
    /**
     * Innermost open Layer last; a non-empty stack means the parser is inside a Layer and events
     * are routed to that LayerParser.
     */
    private Stack layerStack;
    /**
     * Set when a Format element starts outside any layer and cleared when it ends; elements
     * started in between are passed to it.
     */
    private FormatHandler currentFormat = null;
    /**
     * Cleared at every start and end tag, so it holds only the text seen since the last tag.
     */
    private StringBuilder textBuffer = new StringBuilder();

    /**
     * Walks the layer tree depth-first with an explicit stack instead of recursion, and does
     * nothing when the start layer has no keywords. findDeepest is false, so each layer's envelope
     * comes only from its own boxes and never from its children.
     */
    private void applySpatialReferences(LayerParser layer) {
        if(layer == null || layer.getKeywords() == null || layer.getKeywords().size() == 0)
            return;

        Stack stack = new Stack();
        stack.push(layer);
        while (!stack.isEmpty()) {
            LayerParser current = (LayerParser) stack.pop();
            CrsBox cb = findBoundingBox(layer.getKeywords(), current, false, capabilities.getCrs());
            if(cb != null) {
                String crs = cb.getCrs();
                if(crs != null) {
                    // A result of -1 leaves the spatial reference unchanged, but the envelope
                    // below is still set.
                    int code = CrsBox.parseCrsId(crs);
                    if(code != -1)
                        current.setSpatialReference(SpatialReference.create(code));
                    if(CrsBox.needsSwappedAxes(capabilities.getCrs(), crs))
                        current.setEnvelope(CrsBox.swapEnvelopeAxes(cb.getEnvelope()));
                    else
                        current.setEnvelope(cb.getEnvelope());
                }
            }
            // Children are pushed in list order and so are popped in reverse, which makes siblings
            // visited last-to-first; order does not matter because each layer is handled
            // independently.
            if(current.getChildLayers() != null && current.getChildLayers().size() > 0)
            {
                Iterator iterator3 = current.getChildLayers().iterator();
                while(iterator3.hasNext()) 
                {
                    LayerParser child = (LayerParser)iterator3.next();
                    stack.push(child);
                }
            }
        }
    }

    private void appendCodeAttribute(Attributes attrs) {
        String codes[] = getAttributeValues(attrs, "version", "updateSequence");
        if(codes[0] != null && codes[0].trim().length() > 0)
            capabilities.setCrs(codes[0]);
    }

    private void parseOnlineResource(Attributes attrs) {
        String resource = getAttributeValue(attrs, "href");
        String version;
        if(resource != null && resource.trim().length() > 0) {
            version = resource.trim();
            if(elementStack2.contains("GetMap") || elementStack2.contains("Map"))
                capabilities.setVersion(version);
        }
    }

	/**
	 * An empty URI is accepted because a SAX parser without namespace processing reports every
	 * element with an empty namespace URI.
	 */
	private boolean isWmsNamespace(String uri) {
	    return WMS_NAMESPACE.equals(uri) || "".equals(uri) || XLINK_NAMESPACE.equals(uri);
	}

    /**
     * Because endElement routes here only when no Layer is open, a Name inside a Layer never
     * reaches this method; the Service check further restricts it to the service section.
     */
    private void handleName(String name) {
        if(name != null && name.length() > 0 && elementStack2.contains("Service"))
            capabilities.setName(name);
    }

    private void parseGetOnlineResource(Attributes attrs) {
        String resource = getAttributeValue(attrs, "onlineResource");
        String version;
        if(resource != null && resource.trim().length() > 0) {
            version = resource.trim();
            if(elementStack2.contains("GetMap") || elementStack2.contains("Map"))
                capabilities.setVersion(version);
        }
    }

    private void handleTitle(String title) {
        if(title != null && title.length() > 0 && elementStack2.contains("Service"))
            capabilities.setTitle(title);
    }

    private void handleAbstract(String value) {
	    if(value != null && value.length() > 0 && elementStack2.contains("Service"))
            capabilities.setAbstractText(value);
    }

	public WmsCapabilitiesParser()
	{
	    layerStack = new Stack();
	}

	public WmsLayer getCapabilities()
	{
		return capabilities;
	}

    /**
     * Returns null when keywords is null or empty. Without a web mercator keyword, it takes the
     * first explicit bounding box, otherwise the geographic box, otherwise the lat-lon box. Those
     * last two are used only when a lon-lat or lat-lon CRS is listed. With a web mercator keyword,
     * it prefers a web mercator bounding box or projects the geographic or lat-lon box. If nothing
     * is found and findDeepest is set, the children are searched.
     */
    CrsBox findBoundingBox(List keywords, LayerParser parser, boolean findDeepest, String version) {

        Object result = null;
        List bboxes = parser.getBoundingBoxes();
        if(keywords != null && keywords.size() > 0) {
            if(!keywords.contains(CrsBox.WEB_MERCATOR_CRS) && !keywords.contains(CrsBox.WEB_MERCATOR_ALT_CRS)) {

                if(bboxes == null || bboxes.size() <= 0) {
                    if(parser.getGeographicBox() != null) {

                        // When both keywords are listed, the lon-lat CRS wins and the envelope is
                        // kept as is. Only the lat-lon choice with version "1.3.0" gets its axes
                        // swapped.
                        if(keywords.contains(CrsBox.LON_LAT_CRS) || keywords.contains(CrsBox.LAT_LON_CRS)) {
                            result = new CrsBox();
                            ((CrsBox) (result)).setCrs(keywords.contains(CrsBox.LON_LAT_CRS) ? CrsBox.LON_LAT_CRS : CrsBox.LAT_LON_CRS);
                            ((CrsBox) (result)).setEnvelope(keywords.contains(CrsBox.LON_LAT_CRS) ? parser.getGeographicBox().getEnvelope() : (version.equals("1.3.0") ? CrsBox.swapEnvelopeAxes(parser.getGeographicBox().getEnvelope()) : parser.getGeographicBox().getEnvelope()));
                        }
                    } else {

                        if(parser.getLatLonBox() != null) {

                            if(keywords.contains(CrsBox.LON_LAT_CRS) || keywords.contains(CrsBox.LAT_LON_CRS)) {
                                result = new CrsBox();
                                ((CrsBox) (result)).setCrs(keywords.contains(CrsBox.LON_LAT_CRS) ? CrsBox.LON_LAT_CRS : CrsBox.LAT_LON_CRS);
                                ((CrsBox) (result)).setEnvelope(keywords.contains(CrsBox.LON_LAT_CRS) ? parser.getLatLonBox().getEnvelope() : (version.equals("1.3.0") ? CrsBox.swapEnvelopeAxes(parser.getLatLonBox().getEnvelope()) : parser.getLatLonBox().getEnvelope()));
                            }
                        } else {

                            if(findDeepest) {

                                if(parser.getChildLayers() != null && parser.getChildLayers().size() > 0) {

                                    int i = 0;
                                    // Tries the children in order and stops at the first one whose
                                    // subtree yields a box; it returns null if none does.
                                    do {

                                        if(i >= parser.getChildLayers().size())
                                            break;
                                        result = findBoundingBox(keywords, (LayerParser)parser.getChildLayers().get(i), true, version);

                                        if(result != null)
                                            break;
                                        i++;
                                    } while(true);
                                }
                            }
                        }
                    }
                } else {

                    // The first explicit box is used whatever its CRS.
                    result = (CrsBox)bboxes.get(0);
                }
            } else {

                if(bboxes == null || bboxes.size() <= 0) {

                    if(parser.getGeographicBox() != null) {
                        // The geographic box is projected from spatial reference 4326 to 102100
                        // and labelled with whichever web mercator keyword is listed.
                        result = new CrsBox();
                        ((CrsBox) (result)).setCrs(keywords.contains(CrsBox.WEB_MERCATOR_CRS) ? CrsBox.WEB_MERCATOR_CRS : CrsBox.WEB_MERCATOR_ALT_CRS);
                        ((CrsBox) (result)).setEnvelope((Envelope) GeometryEngine.project(parser.getGeographicBox().getEnvelope(), SpatialReference.create(4326), SpatialReference.create(102100)));
                    } else {

                        if(parser.getLatLonBox() != null) {
                            result = new CrsBox();
                            ((CrsBox) (result)).setCrs(keywords.contains(CrsBox.WEB_MERCATOR_CRS) ? CrsBox.WEB_MERCATOR_CRS : CrsBox.WEB_MERCATOR_ALT_CRS);
                            ((CrsBox) (result)).setEnvelope((Envelope) GeometryEngine.project(parser.getLatLonBox().getEnvelope(), SpatialReference.create(4326), SpatialReference.create(102100)));
                        } else {

                            if(findDeepest) {

                                if(parser.getChildLayers() != null && parser.getChildLayers().size() > 0) {
                                    int i = 0;
                                    do {

                                        if(i >= parser.getChildLayers().size())
                                            break;
                                        result = findBoundingBox(keywords, (LayerParser)parser.getChildLayers().get(i), true, version);

                                        if(result != null)
                                            break;
                                        i++;
                                    } while(true);
                                }
                            }
                        }
                    }
                } else {

                    // Example: with boxes [lon-lat, web mercator], the second is returned. If no
                    // box has a web mercator CRS, the first box is used instead.
                    for(Iterator iterator1 = bboxes.iterator(); iterator1.hasNext();) {

                        CrsBox bb = (CrsBox)iterator1.next();

                        if(bb.getCrs().equals(CrsBox.WEB_MERCATOR_CRS) || bb.getCrs().equals(CrsBox.WEB_MERCATOR_ALT_CRS)) {

                            result = bb;
                            break;
                        }
                    }

                    if(result == null)
                        result = (CrsBox)bboxes.get(0);
                }
            }
        }

        return (CrsBox)result;
    }

    /**
     * Formats count only when listed inside a GetMap or Map element; other Format elements outside
     * layers are dropped.
     */
    void appendText(String text) {
        if(text != null && text.length() > 0 && (elementStack2.contains("GetMap") || elementStack2.contains("Map"))) {
            capabilities.addFormat(text);
        }
    }

    public LayerParser getRootLayer()
    {
	    return rootLayer;
	}
	
	@Override
	public void characters(char data[], int start, int length)
    {
       super.characters(data, start, length);
        // Outside layers, the text is collected and routed by the element name when the element
        // ends, since SAX may deliver one text node in several calls. Inside a layer, the
        // untrimmed characters go to the innermost LayerParser.
        if(layerStack.isEmpty())

        {

            textBuffer.append(data, start, length);
        } else


        {
            LayerParser capability = (LayerParser)layerStack.lastElement();
            capability.appendCharacters(data, start, length);
        }
    }
	
	@Override
	public void endDocument()
	{
		// The parent layer is the first Layer started, and is null when there is no Layer
		// element. Nothing is applied then.
		LayerParser parentLayer = capabilities.getParentLayer();
		if(parentLayer == null)
			return;
		// findDeepest is true here, so a parent layer without its own box falls back to the first
		// descendant that has one.
		capabilities.setBoundingBox(findBoundingBox(parentLayer.getKeywords(), parentLayer, true, capabilities.getCrs()));
        applySpatialReferences(parentLayer);        
	}
	
    @Override
    public void endElement(String namespaceUri, String localName,
			String qName)  {
		super.endElement(namespaceUri, localName,
				qName);
        // Mirrors the namespace check in startElement, so the pop below always matches a push.
        if(!isWmsNamespace(namespaceUri))
            return;
        String name = (String)elementStack2.pop();
        // The text is trimmed and the buffer reset before dispatch, so leading and trailing
        // whitespace never reaches the setters.
        String text = textBuffer.toString().trim();
        textBuffer.setLength(0);
        // Closing a Layer only pops it. Other elements closed inside a layer are passed to that
        // layer, which has received the characters directly.
        if("Layer".equals(name))
            layerStack.pop();
        else
            if(!layerStack.isEmpty())
            {
                LayerParser builder = (LayerParser)layerStack.lastElement();
                builder.endElement(name);
            } else
            {
                if("Format".equals(name))
                    appendText(text);
                else
                if("Name".equals(name))
                    handleName(text);
                else
                if("Title".equals(name))
                    handleTitle(text);
                else
                if("Abstract".equals(name))
                    handleAbstract(text);
                // Cleared after the Format text is applied, so later elements are no longer passed
                // to the format handler.
                if("Format".equals(name))
                    currentFormat = null;
            }
	}
	
	@Override
	public void startDocument() {
		// Only capabilities is recreated here; rootLayer and the stacks are not reset, so
		// fetchCapabilities builds a new handler for each parse.
		capabilities = new WmsLayer();
	}

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attrs) {
        super.startElement(namespaceUri, localName, qName, attrs);
        if(!isWmsNamespace(namespaceUri))
            return;
        String name = resolveElementName(namespaceUri, localName, qName);
        elementStack2.push(name);
        // Discards any whitespace between the previous tag and this one.
        textBuffer.setLength(0);
        if("Layer".equals(name)) {
            LayerParser parser = new LayerParser();
            // A nested Layer is attached to its enclosing layer before it becomes the innermost
            // one.
            if(!layerStack.isEmpty())
                ((LayerParser)layerStack.lastElement()).addChildLayer(parser);
            layerStack.push(parser);
            if(rootLayer == null)
                rootLayer = parser;
            // Only the first Layer in the document becomes the parent layer; later top-level
            // layers are not recorded here.
            if(capabilities.getParentLayer() == null)
                capabilities.setParentLayer(parser);
        } else
        if(!layerStack.isEmpty())
            ((LayerParser)layerStack.lastElement()).startElement(name, attrs);
        else
        if("WMS_Capabilities".equals(name))
            appendCodeAttribute(attrs);
        else
        if("WMT_MS_Capabilities".equals(name))
            appendCodeAttribute(attrs);
        else
        if("OnlineResource".equals(name))
            parseOnlineResource(attrs);
        else
        if("Get".equals(name))
            parseGetOnlineResource(attrs);
        else
        if("Format".equals(name))
            currentFormat = new FormatHandler(this);
        else
        if(currentFormat != null)
            currentFormat.handleElement(name);
    }
}
