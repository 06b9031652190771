/*
 * Turns an OGC service exception report into an exception while a SAX parser runs. The report's
 * start begins collecting, and each nested element's code attribute and each text chunk inside the
 * report are appended to errorText with ";" separators. The report's end throws a RuntimeException
 * carrying that text, which stops the parse. The static attribute lookups match by local name and
 * are also used by LayerParser.
 */
package com.esri.core.internal.tasks.wms;

import java.io.Serializable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A utility handler for WMS ogc service exception reports.
 */
public class ServiceExceptionHandler extends DefaultHandler implements Serializable {
    private static final long serialVersionUID = 1L;
    public static boolean strictMode = false;

    /**
     * Returns one slot per requested name in the same order, null where no attribute matches or
     * where atts is null. Asking for ("minx", "maxx") when only maxx="4" exists gives [null, "4"].
     */
    protected static String[] getAttributeValues(Attributes atts, String... attributeNames) {
        String[] values = new String[attributeNames.length];
        if (atts != null) {
            for (int j = 0; j < attributeNames.length; j++) {
                for (int i = 0; i < atts.getLength(); i++) {
                    if (atts.getLocalName(i).equals(attributeNames[j])) {
                        values[j] = atts.getValue(i);
                        break;
                    }
                }
            }
        }
        return values;
    }

    protected static String getAttributeValue(Attributes atts, String attributeName) {
        if (atts != null) {
            for (int i = 0; i < atts.getLength(); i++) {
                if (atts.getLocalName(i).equals(attributeName)) {
                    return atts.getValue(i);
                }
            }
        }
        return null;
    }

    private Stack elementStack = new Stack();
    private String errorText = null;

    protected String resolveElementName(String namespaceURI, String localName, String qName) {
        // Without namespace processing, SAX passes an empty namespace URI and gives the name only
        // in qName.
        return "".equals(namespaceURI) ? qName : localName;
    }

    private void appendText(String text) {
        errorText += text + ";";
    }

    private void appendCodeAttribute(Attributes attrs) {
        String code = getAttributeValue(attrs, "code");
        if (code != null) {
            errorText += "code:" + code + ";";
        }
    }

    public void characters(char[] ch, int start, int length) {
        String str = new String(ch, start, length);
        // The chunk is trimmed before appending, so whitespace-only chunks between tags add a lone
        // ";".
        str = str.trim();
        if (errorText != null) {
            appendText(str);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        String elementName = (String) elementStack.pop();
        if (!elementName.equals(resolveElementName(namespaceURI, localName, qName))) {
            // a mismatched end tag is tolerated
        }

        if ("ServiceExceptionReport".equals(elementName)) {
            String message = errorText;
            // Cleared before throwing, so later text is ignored until another report starts.
            errorText = null;
            throw new RuntimeException(message);
        }
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        String elementName = resolveElementName(namespaceURI, localName, qName);
        elementStack.push(elementName);
        if ("ServiceExceptionReport".equals(elementName)) {
            // The report element's own code attribute is not recorded; only nested elements add
            // theirs.
            errorText = "";
        } else if (errorText != null) {
            // collecting data
            appendCodeAttribute(atts);
        }
    }
}
