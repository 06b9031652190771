/*
 * Runs closest-facility requests against a network analysis service. getDefaultParameters reads
 * the service's own settings into ClosestFacilityParameters. solve sends the configured parameters
 * to the solveClosestFacility endpoint and parses a ClosestFacilityResult. Both close their parser
 * in finally, so it is closed whether parsing succeeds or throws, and execute lets BaseTask run a
 * solve through its generic path.
 */
package com.esri.core.internal.tasks.ags.routing;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.BaseTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.na.ClosestFacilityResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

public class ClosestFacilityTask extends BaseTask {
	private static final long serialVersionUID = 1L;
	
	public ClosestFacilityTask(ClosestFacilityParameters parameters, String serviceURL, UserCredentials userCredentials) {
		super(parameters, serviceURL, userCredentials);
	}
	
	public ClosestFacilityTask(ClosestFacilityParameters parameters, String serviceURL, UserCredentials userCredentials,
			TaskListener listener) {
		super(parameters, serviceURL, userCredentials,listener);
	}
	
	public ClosestFacilityParameters getDefaultParameters() throws JsonParseException {
		Map<String, String> params = new HashMap<String, String>();
		// f=json asks the service for its description as JSON, which is the form fromJson reads;
		// the result is null if the response is not a JSON object.
		params.put("f", "json");
    	JsonParser parser = null;
    	try {
    		parser = JsonRequestHandler.request(serviceURL, params, this.getServiceCredentials());
			return ClosestFacilityParameters.fromJson(parser);
		} finally {
			if (parser != null)
				parser.close();
		}
	}
	
	public ClosestFacilityResult solve() throws JsonParseException {
    	JsonParser parser = null;
    	try {
    		// The request map comes from actionInput, held by BaseTask, through
    		// generateRequestParams; the path is the service URL with /solveClosestFacility
    		// appended.
    		parser = JsonRequestHandler.requestWithFlag(serviceURL+"/solveClosestFacility", actionInput.generateRequestParams(), this.getServiceCredentials(), true);
    		return ClosestFacilityResult.fromJson(parser);
    	} 
    	finally {
    		if (parser != null)
    			parser.close();
    	}		
	}
	
	@Override
	public Object execute() throws JsonParseException {
		return solve();
	}	
}
