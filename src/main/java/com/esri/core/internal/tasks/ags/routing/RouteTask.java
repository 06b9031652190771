/*
 * Runs route solves against a network analysis service. getDefaultParameters fetches the service
 * description with f=json and hands it to RouteParameters.fromJson. solve posts the parameters
 * held by BaseTask to the /solve endpoint and parses a RoutingResult. Each method closes its
 * parser in finally, and execute sends BaseTask's generic run through solve.
 */
package com.esri.core.internal.tasks.ags.routing;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.BaseTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.na.RoutingResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

public class RouteTask extends BaseTask{
    private static final long serialVersionUID = 1L;
    
	public RouteTask(RouteParameters parameters, String serviceURL, UserCredentials userCredentials) {
		super(parameters, serviceURL, userCredentials);
	}	
	
	public RouteTask(RouteParameters parameters, String serviceURL, UserCredentials userCredentials, TaskListener listener) {
		super(parameters, serviceURL, userCredentials,listener);
	}
	
	public RouteParameters getDefaultParameters() throws JsonParseException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
    	JsonParser parser = null;
    	try {
    		parser = JsonRequestHandler.request(serviceURL, params, this.getServiceCredentials());
			return RouteParameters.fromJson(parser);
		} finally {
			if (parser != null)
				parser.close();
		}
	}

    /**
     *  Executes a synchronous routing request
     */
    public RoutingResult solve() throws JsonParseException{
    	JsonParser parser = null;
    	try {
			// The request map comes from actionInput.generateRequestParams; the URL is the service
			// URL with /solve appended, unlike the closest-facility task's /solveClosestFacility.
			parser = JsonRequestHandler.requestWithFlag(serviceURL+"/solve", actionInput.generateRequestParams(), getServiceCredentials(), true);
	        return RoutingResult.fromJson(parser);
		} finally {
			if (parser != null)
				parser.close();
		}       
    }
    
	@Override
	public Object execute() throws JsonParseException {
		return solve();
	}	
}
