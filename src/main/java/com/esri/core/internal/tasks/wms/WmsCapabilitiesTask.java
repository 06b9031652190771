/*
 * Requests a WMS capabilities document and parses it into a WmsLayer. The constructor splits any
 * query string off the service URL and validates the parameters. fetchCapabilities merges the
 * generated request parameters with the URL's own pairs, opens the stream, runs the SAX parser and
 * closes the stream. execute simply delegates to it.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.io.handler.InputStreamHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WmsCapabilitiesTask extends ServiceTask
    {
	private static final long serialVersionUID = 1L;
	
	private String baseUrl = null;
	private Map extraParams = null;
	
    public WmsCapabilitiesTask(WmsGetCapabilitiesParameters parameters, String serviceUrl, UserCredentials serviceCredentials) {
       this(parameters, serviceUrl,  serviceCredentials, null);
   }	

    public WmsCapabilitiesTask(WmsGetCapabilitiesParameters parameters, String serviceUrl, UserCredentials serviceCredentials, TaskListener listener) {
       super(parameters, serviceUrl, serviceCredentials, listener);
       
       // A query string in the service URL is split off. Its key=value pairs are kept in
       // extraParams and sent with every request. A pair without an '=' is kept with an empty value.
       if (serviceURL.contains("?")) {
           String arr[] = serviceURL.split("\\?");
           baseUrl = arr[0];
           if (arr.length == 2) {
        	   String imageParamsArr[] = arr[1].split("&");
        	   extraParams = new HashMap();
        	   for (int i = 0; i<imageParamsArr.length; i++) {
        		   // The limit of 2 keeps any further '=' in the value; for example "a=b=c" stores
        		   // key "a" with value "b=c".
        		   String pair[] = imageParamsArr[i].split("=", 2);
        		   extraParams.put(pair[0], pair.length > 1 ? pair[1] : "");
        	   }
           }
       }
       // The checks run after super and the URL split, so a task is never returned with missing or
       // invalid parameters.
       if (parameters == null)
           throw new EsriServiceException(
               "The WMS get capabilities task requires input parameters");
       if (!parameters.validate())
           throw new EsriServiceException(
               "At least one parameter is missing or incorrect. The parameter might be version number, layer names, spatial reference, bounds, width or height. ");
   }

    public WmsLayer fetchCapabilities() throws IOException, ParserConfigurationException, SAXException
    {
        Map params = actionInput.generateRequestParams();
        // The URL's pairs are added last, so they replace generated parameters with exactly the
        // same key.
        if(extraParams != null)
            params.putAll(extraParams);
        // baseUrl is null only when the service URL had no '?', and then the URL is used
        // unchanged.
        InputStream input = InputStreamHandler.openStream(baseUrl == null ? serviceURL : baseUrl, params, getServiceCredentials());
        try {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        // external entities in the response are not resolved
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // A new handler per call, since the handler keeps layer state that startDocument does not
        // reset.
        WmsCapabilitiesParser handler = new WmsCapabilitiesParser();
        reader.setContentHandler(handler);
        InputSource inputSource = new InputSource();
        // The response is passed as bytes, so the parser honours the encoding the XML declares.
        inputSource.setByteStream(input);
        reader.parse(inputSource);
        return handler.getCapabilities();
        } finally {
            // Closing in finally frees the connection even when parsing throws.
            input.close();
        }
    }

    /* 
     * Executes the request and returns the parsed capabilities.
     */
    @Override
    public Object execute() throws IOException, ParserConfigurationException, SAXException {
        return fetchCapabilities();
    }
}
