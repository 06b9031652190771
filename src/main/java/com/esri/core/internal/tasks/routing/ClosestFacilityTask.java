package com.esri.core.internal.tasks.routing;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.na.ClosestFacilityResult;
import com.esri.core.tasks.na.NetworkDescription;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

/**
 * Runs closest facility requests against one service URL. The parameters given to the constructor
 * become actionInput and are sent only by solve; the two metadata reads do not use them.
 */
public class ClosestFacilityTask extends ServiceTask
{

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an instance of ClosestFacilityTask without {@link TaskListener}.
	 * 
	 * @param input
	 *            Input parameters for closest facility service solve operation
	 * @param serviceURL
	 *            Service URL
	 * @param userCredentials
	 *            Credentials used when accessing the service
	 */
	public ClosestFacilityTask(ClosestFacilityParameters input, String serviceURL,
			UserCredentials userCredentials)
	{
		super(input, serviceURL, userCredentials);
	}

	/**
	 * Creates an instance of ClosestFacilityTask with {@link TaskListener}.
	 * 
	 * @param input
	 *            Input parameters for closest facility service solve operation
	 * @param serviceURL
	 *            Service URL
	 * @param userCredentials
	 *            Credentials used when accessing the service
	 * @param tl
	 *            Task listener for the task
	 */
	public ClosestFacilityTask(ClosestFacilityParameters input, String serviceURL,
			UserCredentials userCredentials, TaskListener tl)
	{
		super(input, serviceURL, userCredentials, tl);
	}

	/**
	 * Fetches the closest facility parameters set from the server.
	 * 
	 * @return Closest facility parameters set fetched from the server.
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public ClosestFacilityParameters getDefaultParameters() throws JsonParseException, IOException
	{
		JsonParser jp = null;

		Map<String, String> params = new HashMap<String, String>();
		// Requests the JSON form of the service root. getNetworkDescription sends the same request
		// and parses the reply differently.
		params.put("f", "json");

		try
		{
			jp = JsonRequestHandler.openParser(serviceURL, params, getServiceCredentials());
			return ClosestFacilityParameters.parse(jp);
		} finally
		{
			// jp stays null when openParser throws, so this check keeps a NullPointerException
			// from replacing the original exception.
			if (jp != null)
			{
				jp.close();
			}
		}
	}

	/**
	 * Returns ClosestFacilityResult using ClosestFacilityParameters as input.
	 * 
	 * @return Closest facility result.
	 * @throws JsonParseException
	 */
	public ClosestFacilityResult solve() throws JsonParseException
	{
		JsonParser jp = null;

		try
		{
			// Posts to the solveClosestFacility operation below the service URL. Unlike the
			// metadata reads, it passes true as a fourth argument.
			jp = JsonRequestHandler.openParser(serviceURL + "/solveClosestFacility", actionInput.generateRequestParams(),
					getServiceCredentials(), true);
			return ClosestFacilityResult.fromJson(jp);
		} finally
		{
			if (jp != null)
			{
				jp.close();
			}
		}

	}

	/**
	 * Fetches the network description from the server.
	 * 
	 * @return Network description fetched from the server.
	 */
	public NetworkDescription getNetworkDescription()
	{
		JsonParser jp = null;

		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		
		try
		{
			jp = JsonRequestHandler.openParser(serviceURL, params, getServiceCredentials());
			return NetworkDescription.fromJson(jp);
		} finally
		{
			if (jp != null)
			{
				jp.close();
			}
		}

	}

	@Override
	public Object execute() throws JsonParseException
	{
		// The generic task entry point always performs a solve.
		return solve();
	}

}
