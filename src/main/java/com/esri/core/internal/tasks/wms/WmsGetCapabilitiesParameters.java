package com.esri.core.internal.tasks.wms;

import java.util.Map;

/**
 * Creates GetCapabilities parameter set.
 * 
 */
public class WmsGetCapabilitiesParameters extends WmsRequest
{
	private static final long serialVersionUID = 1L;

	private String updateSequence;


	/**
	* Creates GetCapabilities parameter set.
	*/
	public WmsGetCapabilitiesParameters()
	{
		super("GetCapabilities");
	}

	/**
	 * returns sequence number or last update
	 */
	public String getUpdateSequence()
	{
		return updateSequence;
	}

	/**
	 * sets sequence number or last update
	 */
	public void setUpdateSequence(String updateSequence)
	{
		this.updateSequence = updateSequence;
	}

	@Override
	/*
	 * Generates the request parameters.
	 */
	public Map generateRequestParams()
	{
		Map params = super.generateRequestParams();

		// UPDATESEQUENCE is sent only when it is non-empty.
		if (updateSequence != null && updateSequence.length() > 0)
		{
			params.put("UPDATESEQUENCE", updateSequence);
		}
		return params;
	}

	@Override
	/*
	 * @see
	 * com.esri.core.internal.tasks.wms.WmsRequest#validate()
	 */
	public boolean validate()
	{
		// Always true, so the task constructor's validate check never rejects this parameter set.
		return true;
	}

}
