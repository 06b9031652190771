/*
 * Base for WMS request parameters: subclasses call generateRequestParams and add their own keys to
 * the returned map.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.tasks.TaskParameters;

import java.util.HashMap;
import java.util.Map;

public abstract class WmsRequest extends TaskParameters {
	private static final long serialVersionUID = 1L;
	
	protected Map extraParams;
	
	protected String version = "1.3.0";
	
	protected String operation;

	public WmsRequest(String operation) {
		this.operation = operation;
	}

	public void setExtraParams(Map extraParams) {
		this.extraParams = extraParams;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public Map getExtraParams() {
		return extraParams;
	}

	@Override
	public Map generateRequestParams() {
		// Extra parameters are copied first, so VERSION, SERVICE and REQUEST overwrite extras with
		// the same exact key; an empty version leaves out VERSION.
		HashMap params;
		if (extraParams != null)
			params = new HashMap(extraParams);
		else
			params = new HashMap();
		if (version != null && version.length() > 0)
			params.put("VERSION", version);
		params.put("SERVICE", "WMS");
		params.put("REQUEST", operation);
		return params;
	}
}
