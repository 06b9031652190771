package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.GeodatabaseStatusInfo;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * Queries the status of a geodatabase.
 *
 */
public class GeodatabaseStatusTask extends ServiceTask {

  private static final long serialVersionUID = 1L;

  public GeodatabaseStatusTask(String url, UserCredentials credentials) {
    super(null, url, credentials);
  }

  public GeodatabaseStatusTask(String url, UserCredentials credentials,
      TaskListener listener) {
    super(null, url, credentials, listener);
  }

  /**
   * Send a status request to server and collect detail information.
   */
  public GeodatabaseStatusInfo fetchStatus() {
    // The query parameters of the status URL are moved into the request
    // parameters and the URL is sent without its query string.

    GeodatabaseStatusInfo statusData;

    Map parameters = new HashMap();
    parameters.put("f", "json");

    String rawUrl = this.getServiceURL();
    try {
      String queryString = new URL(rawUrl).getQuery();

      // ... get tokens or other query params from the URL ...
      if ((queryString != null) && (queryString.length() > 0)) {
        // Values are not URL-decoded. A key with no '=' maps to an empty string, and for "a=b=c"
        // only "b" is kept. A query key "f" replaces the json default.
        String[] params = queryString.split("&");
        for (String param : params) {
          String[] s = param.split("=");
          parameters.put(s[0], s.length > 1 ? s[1] : "");
        }

        // ... strip query params and fragments off the message URL...
        int index = rawUrl.indexOf('?');
        // The query is non-empty here, so '?' exists. Cutting at it also drops any fragment.
        rawUrl = rawUrl.substring(0, index);
      }

      // make request & build results
      JsonParser jp = JsonRequestHandler.queryJson(rawUrl, parameters,
          this.getServiceCredentials());
      try {
        statusData = GeodatabaseStatusInfo.fromJson(jp);

        // fill in updated URL
        if (statusData.getUpdateUrl() == null)
          statusData.setUpdateUrl(this.getServiceURL());
      } finally {
        jp.close();
      }
    } catch (Exception e) {
      // Any failure, including a bad URL or unparseable JSON, is returned inside the status object
      // instead of being thrown.
      statusData = new GeodatabaseStatusInfo(e);
    }

    return statusData;
  }

  @Override
  public Object execute() {
    return this.fetchStatus();
  }

}
