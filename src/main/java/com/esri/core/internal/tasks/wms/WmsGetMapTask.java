package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.io.handler.ByteArrayHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * GetMap is the portal operation of a WMS which produces map images.
 * <p>
 * This class generates a map request task based on the passed in parameter
 * and returns the bytes sent back by the WMS server.
 */
public class WmsGetMapTask extends ServiceTask
{

	private static final long serialVersionUID = 1L;
	
	private String baseUrl = null;
	private Map extraParams = null;

	public WmsGetMapTask (GetMapRequest parameters, String serviceUrl, UserCredentials serviceCredentials) {
		// The four-argument constructor splits the URL's query string into extraParams.
		this(parameters, serviceUrl,  serviceCredentials, null);
	}

	/**
	 * Constructs a map request instance based on input parameters.
	 * 
	 * @param parameters
	 *            Version, layer information and other desired traits as set by
	 *            client application.
	 * @param serviceURL
	 *            Service URL.
	 * @param serviceCredentials
	 *            Service credential.
	 */
	public WmsGetMapTask(GetMapRequest parameters,
			String serviceURL, UserCredentials serviceCredentials, TaskListener listener)
	{
		super(parameters,serviceURL, serviceCredentials, listener);
		
		if (parameters == null) {
			throw new EsriServiceException(
					"The WMS get map task requires input parameters");
		}

		if (!parameters.validate()) {
			throw new EsriServiceException(
					"At least one parameter is missing or incorrect. The parameter might be version number, layer names, spatial reference, bounds, width or height. ");
		}

	    if (serviceURL.contains("?")) {
			String arr[] = serviceURL.split("\\?");
			baseUrl = arr[0];
	        if (arr.length == 2) {
	        	   String imageParamsArr[] = arr[1].split("&");
	        	   extraParams = new HashMap();
	        	   for (int i = 0; i<imageParamsArr.length; i++) {
	        		   String pair[] = imageParamsArr[i].split("=", 2);
	        		   extraParams.put(pair[0], pair.length > 1 ? pair[1] : "");
	        	   }
	           }
	    }
	}

	/**
	 * Fetches the image bitmap from the service based on the request
	 * parameters.
	 * 
	 * @return An image bitmap
	 */
	public byte[] fetchImage() {

		Map params = actionInput.generateRequestParams();
		// Parameters taken from the service URL replace generated ones with the same key.
		if (extraParams != null)
			params.putAll(extraParams);
		
		// When the query string was split off, the request goes to the base URL and carries those
		// parameters instead.
		return ByteArrayHandler.fetchBytes(baseUrl == null ? serviceURL : baseUrl, params, getServiceCredentials());

	}

	@Override
	public Object execute() {
		return fetchImage();
	}

}
