/*
 * Lets a web map load retry a failing layer with a credential already stored in the shared
 * CredentialCache before asking the user, and otherwise passes events on to the owning task's
 * listener. On a load error, the layer URL is cut back to its MapServer, FeatureServer or
 * ImageServer root. The cache is then searched by that root, and after it by the scheme, host and
 * first path segment. A cached credential that differs from the one last handed out is returned as
 * a continue action. Otherwise the user's listener decides, and any credential it supplies is
 * cached under both keys for later layers.
 */
package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.event.MapLoadAction;
import com.esri.android.map.event.MapLoadAction$Action;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.core.internal.io.handler.CredentialCache;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CredentialLoadListener implements OnWebMapLoadListener {

  /** Whether a failing layer is federated with the portal of the web map. */
  boolean federated;

  /** Last credentials for reopening the webmap. */
  UserCredentials lastCredentials;
  /**
   * Owning load task; its listener is the user callback that both methods forward to.
   */
  final WebMapLoadTask task;

  CredentialLoadListener(final WebMapLoadTask task) {
    this.task = task;
    this.federated = false;
    this.lastCredentials = null;
  }

  @Override
  public void onWebMapLayerAdd(
      final MapView mapView,
      final WebMap webMap,
      final WebMapLayer webLayerInfo,
      final Layer newLayer,
      final UserCredentials userCredentials) {
    // With no user listener, the added layer is not reported anywhere.
    if (this.task.listener != null) {
      // Notify the user of the added layer.
      this.task.listener.onWebMapLayerAdd(
          mapView,
          webMap,
          webLayerInfo,
          newLayer,
          userCredentials);
    }
  }

  @Override
  public MapLoadAction onWebMapLoadError(
      final MapView mapView,
      final WebMap webMap,
      final WebMapLayer webLayerInfo,
      final Layer layer,
      Throwable throwable,
      final UserCredentials userCredentials) {

    // test if the error is triggered by federated issue
    try {
      // Once set, federated is never cleared in this class, so every later error on this instance
      // also goes straight to the user listener. Any exception while reading the portal URL is
      // logged and leaves the flag unchanged.
      if (webLayerInfo.isFederated(webMap.getInfo().getPortal().getUrl())) {
        this.federated = true;
      }
    } catch (Exception e) {
      Log.e("ArcGIS", "Failed to check the service owning system URL", e);
    }

    if (this.task.listener != null) {
      if (this.federated) {
        final MapLoadAction action = this.task.listener.onWebMapLoadError(
            mapView,
            webMap,
            webLayerInfo,
            layer,
            throwable,
            userCredentials);
        return action;
      }
      // get the service URL of the layer
      final String ip = webLayerInfo.getUrl();
      String url = ip;
      StringBuilder sb = new StringBuilder();
      final int mindex = ip.indexOf("MapServer");
      if (mindex > 0) {
        sb.append(ip.substring(0, mindex));
        sb.append("MapServer");
        url = sb.toString();
      } else {
        final int mindex2 = ip.indexOf("FeatureServer");
        if (mindex2 > 0) {
          sb = new StringBuilder();
          sb.append(ip.substring(0, mindex2));
          sb.append("FeatureServer");
          url = sb.toString();
        } else {
          final int mindex3 = ip.indexOf("ImageServer");
          if (mindex3 > 0) {
            sb = new StringBuilder();
            sb.append(ip.substring(0, mindex3));
            sb.append("ImageServer");
            url = sb.toString();
          }
        }
      }
      if (url != null) {
        // Notify the user of the error during loading the
        // layer.
        MapLoadAction apercu = null;
        UserCredentials lcred = null;
        // The lookup, the user prompt and the cache writes run under one lock on the shared map.
        // Layers failing at the same time wait here while the user answers, then find the
        // credential that was cached.
        synchronized (CredentialCache.credentials) {
          // lookup cached credential
          lcred = (UserCredentials) CredentialCache.credentials.get(url);
          // Identity comparison: if the cached credential is the very object returned last time
          // and the error came back anyway, it is not offered again, and the code falls through.
          if (lcred != null && lcred != this.lastCredentials) {
            this.lastCredentials = lcred;
            return new MapLoadAction(MapLoadAction$Action.CONTINUE_OPEN_WITH_THE_PARAMETER, lcred);
          }

          // the scheme, host and first path segment of the URL
          final Matcher matcher = Pattern.compile("^https?://.+?/.+?/").matcher(url);
          final String root = matcher.find() ? matcher.group() : null;
          if (root != null) {
            // lookup cached credential
            lcred = (UserCredentials) CredentialCache.credentials.get(root);
            if (lcred != null && lcred != this.lastCredentials) {
              this.lastCredentials = lcred;
              return new MapLoadAction(MapLoadAction$Action.CONTINUE_OPEN_WITH_THE_PARAMETER, lcred);
            }
          }

          apercu = this.task.listener.onWebMapLoadError(
              mapView,
              webMap,
              webLayerInfo,
              layer,
              throwable,
              userCredentials);
          if (apercu != null &&
              apercu.getAction() == MapLoadAction$Action.CONTINUE_OPEN_WITH_THE_PARAMETER) {
            // Remembered so the identity checks above skip this credential if it fails too. It is
            // stored under the service key and the root key so other layers reuse it.
            this.lastCredentials = (UserCredentials) apercu.getParameter();
            CredentialCache.credentials.put(url, apercu.getParameter());
            if (root != null) {
              CredentialCache.credentials.put(root, apercu.getParameter());
            }
          }
        }
        // The user's action is returned as given, possibly null.
        return apercu;
      }
    }
    // Null when there is no user listener.
    return null;
  }
}
