/*
 * Runs a query request against a layer's query endpoint and returns the reply as a FeatureSet.
 * execute delegates to fetchFeatureSet, which picks the dynamic-layer or plain query URL and sends
 * the parameters generated from the AgsQueryParams input. It then hands the JSON parser to
 * FeatureSet.fromJson together with the input's maximum feature count.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

public class FeatureSetQueryTask extends ServiceTask {
  private static final long serialVersionUID = 1L;

  public FeatureSetQueryTask(AgsQueryParams param, String serviceURL, UserCredentials userCredentials) {
    super(param, serviceURL, userCredentials);
  }

  public FeatureSetQueryTask(AgsQueryParams param, String serviceURL, UserCredentials userCredentials,
      TaskListener listener) {
    super(param, serviceURL, userCredentials, listener);
  }

  @Override
  public Object execute() throws IOException {
    return fetchFeatureSet();
  }

  public FeatureSet fetchFeatureSet() throws JsonParseException, IOException {
    FeatureSet ret = null;
    JsonParser jsonParser = null;
    try {
      AgsQueryParams query = (AgsQueryParams) actionInput;
      String queryURL;
      if (query.isDynamicLayer()) {
        queryURL = serviceURL + "/dynamicLayer" + "/query";
      } else {
        queryURL = serviceURL + "/query";
      }
      Map<String, String> queryParams = actionInput.generateRequestParams();
      jsonParser = RequestHandler.requestQueryJson(queryURL, queryParams, getServiceCredentials());
      ret = FeatureSet.fromJson(jsonParser, ((AgsQueryParams) actionInput).getMaxFeatures());
    } finally {
      // The parser is closed even when the request or parsing throws, and in that case the
      // exception propagates and nothing is returned.
      if (jsonParser != null)
        jsonParser.close();
    }

    return ret;
  }
}
