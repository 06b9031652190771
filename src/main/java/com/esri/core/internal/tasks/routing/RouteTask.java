package com.esri.core.internal.tasks.routing;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.na.NetworkDescription;
import com.esri.core.tasks.na.RouteResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

/**
 * Runs route requests against one service URL. The RouteParameters given to the constructor are
 * sent only by solve.
 */
public class RouteTask extends ServiceTask
{

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an instance of RouteTask without {@link TaskListener}.
	 * 
	 * @param input
	 *            Input parameters for the route operation
	 * @param serviceURL
	 *            Service URL
	 * @param userCredentials
	 *            Credentials used when accessing the service
	 */
	public RouteTask(RouteParameters input, String serviceURL, UserCredentials userCredentials)
	{
		super(input, serviceURL, userCredentials);
	}

	/**
	 * Creates an instance of RouteTask with {@link TaskListener}.
	 * 
	 * @param input
	 *            Input parameters for the route operation
	 * @param serviceURL
	 *            Service URL
	 * @param userCredentials
	 *            Credentials used when accessing the service
	 * @param tl
	 *            Task listener for the task
	 */
	public RouteTask(RouteParameters input, String serviceURL, UserCredentials userCredentials,
			TaskListener tl)
	{
		super(input, serviceURL, userCredentials, tl);
	}

	/**
	 * Fetches the route parameters set from the server.
	 * 
	 * @return Route parameters set fetched from the server.
	 * @throws JsonParseException
	 */
	public RouteParameters getDefaultParameters() throws JsonParseException
	{

		Map<String, String> params = new HashMap<String, String>();
		// The metadata reads ask for the JSON form of the service root and do not send the route
		// parameters.
		params.put("f", "json");
		JsonParser jp = null;
		try
		{
			jp = JsonRequestHandler.openParser(serviceURL, params, getServiceCredentials());
			return RouteParameters.parse(jp);
		} finally
		{
			// jp stays null if openParser throws, so the null check keeps close from raising a
			// second exception over the first.
			if (jp != null)
			{
				try
				{
					jp.close();
				} catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Returns a RouteResult using RouteParameters as input.
	 * 
	 * @return Route result.
	 * @throws JsonParseException
	 */
	public RouteResult solve() throws JsonParseException
	{
		JsonParser jp = null;

		try
		{
			// Posts to the solve operation below the service URL, passing true as a fourth
			// argument as ClosestFacilityTask.solve does.
			jp = JsonRequestHandler.openParser(serviceURL + "/solve", actionInput.generateRequestParams(),
					getServiceCredentials(), true);

			return RouteResult.fromJson(jp);
		} finally
		{
			if (jp != null)
			{
				try
				{
					jp.close();
				} catch (IOException e)
				{
				}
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
				try
				{
					jp.close();
				} catch (IOException e)
				{
					// The description has already been read or has failed; a close error adds nothing.
				}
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
