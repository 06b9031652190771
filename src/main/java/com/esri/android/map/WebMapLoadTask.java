/*
 * Turns a WebMap into map layers on a background thread and adds them to the MapView on the UI
 * thread. doInBackground gathers the non-reference layers of the chosen base map and then those of
 * the operational layers, appends the base map's last reference layer, and has the
 * CredentialResolver prepare each one against the web map's portal. loadLayers sorts the layers by
 * URL pattern or type. Map services and unrecognised services get a service-info request submitted
 * to the map's task pool as a Future; the other kinds are built at once. The Futures are then
 * awaited in insertion order. Each layer gets its title, popups, scales and loader binding from
 * configureLayer, apart from KML and feature collection layers, which are set up directly.
 * onPostExecute adds the non-null results.
 */
package com.esri.android.map;

import android.os.AsyncTask;
import android.util.Log;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.ArcGISFeatureLayer$MODE;
import com.esri.android.map.ags.ArcGISImageServiceLayer;
import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.bing.BingMapsLayer;
import com.esri.android.map.bing.BingMapsLayer$MapStyle;
import com.esri.android.map.event.OnStatusChangedListener$STATUS;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.android.map.ogc.KMLLayer;
import com.esri.android.map.ogc.WMSLayer;
import com.esri.android.map.osm.OpenStreetMapLayer;
import com.esri.core.ags.LayerServiceInfo;
import com.esri.core.ags.MapServiceInfo;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.CredentialResolver;
import com.esri.core.internal.tasks.ags.MapServiceInfoTask;
import com.esri.core.internal.tasks.ags.LayerServiceInfoTask;
import com.esri.core.internal.tasks.RemoteTask;
import com.esri.core.internal.tasks.wms.WMSCapabilities;
import com.esri.core.internal.tasks.wms.WMSBoundingBox;
import com.esri.core.internal.tasks.wms.WMSSubLayerInfo;
import com.esri.core.internal.util.CoreUtil;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicsUtil;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.FeatureCollection;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalInfo;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;
import com.esri.core.portal.WebMapLayer$Type;
import com.esri.core.portal.WebMapPopupInfo;
import com.esri.core.portal.WebMapSubLayer;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

@SuppressWarnings("unchecked")
class WebMapLoadTask extends AsyncTask<WebMap, Void, Map<WebMapLayer, Layer>>
    implements WebMapLayerLoader {

  /**
   * Resolves credentials for a URL and prepares layers against the portal; shared by every layer
   * builder in this task.
   */
  final CredentialResolver requestHandler = new CredentialResolver();
  final OnWebMapLoadListener listener;
  final MapView mapView;
  final BaseMap baseMap;
  WebMap webMap;
  /**
   * The web map's initial extent, given to every layer built by configureLayer and to feature
   * collection sub layers.
   */
  Envelope initialExtent;
  /**
   * Created only when a layer's preparation is interrupted; loadLayers skips its members.
   */
  private Set<WebMapLayer> skippedLayers = null;

  /**
   * Constructor for the WebMapLoadTask.
   *
   * @param mapView the MapView
   * @param baseMap the selected base map. If this is null, base map for the
   *     webmap itself would be used.
   * @param listener the OnWebMapLoadListener that processes the error during
   *     loading the WebMap content or user selected action about re-open it
   */
  public WebMapLoadTask(
      final MapView mapView,
      final BaseMap baseMap,
      final OnWebMapLoadListener listener) {

    this.listener = listener;
    this.mapView = mapView;
    this.baseMap = baseMap;
  }

  /**
   * Remove the protocol information that is at the beginning of the string.
   *
   * @param url the URL string that will have the protocol information removed
   * @return the URL string that has the protocol information at the beginning
   *     removed
   */
  private String stripProtocol(String url) {
    // Remove the protocol information.
    if (url != null) {
      if (url.startsWith("https://")) {
        url = url.substring(7);
      } else {
        url = url.substring(6);
      }
    }

    return url;
  }

  /**
   * The result keeps input order. Each value is either a Future of service info or an already
   * built layer, which may be null. A layer whose builder throws inside a try is left out.
   */
  private Map<WebMapLayer, Object> loadLayers(final ArrayList<WebMapLayer> layers) {

    final Map<WebMapLayer, Object> res = new LinkedHashMap<WebMapLayer, Object>();

    // get service infos
    Future<ServiceInfoResult> future;
    for (final WebMapLayer layer : layers) {
      if (layer == null ||
          (this.skippedLayers != null && this.skippedLayers.contains(layer))) {
        // skip the layer that is null or whose preparation was interrupted
        continue;
      }

      final String url = layer.getUrl();

      // Without a URL, only a layer with a feature collection is built, as a group layer; any
      // other URL-less layer is dropped.
      if (null == url) {
        if (layer.getFeatureCollection() != null) {
          res.put(layer, this.createFeatureCollectionLayer(layer));
        }
        continue;
      }

      // Matches only a service root such as ".../Roads/MapServer" or ".../Roads/MapServer/". A
      // sublayer URL such as ".../MapServer/2" fails here and reaches the feature branch below, so
      // the order of these tests matters.
      if (url.matches(".+/MapServer/?$")) {
        // Map service layer type
        try {
          final MapServiceInfoTask task;
          task = new MapServiceInfoTask(
              url,
              this.requestHandler.resolve(url));
          // Each request runs on the map's executor, concurrently with the others, and gets its
          // own CredentialLoadListener. doInBackground blocks on the Future later.
          future = this.mapView.mapCore.taskPool.executor.submit(new ServiceInfoLoader(
              task,
              this.webMap,
              this.mapView,
              layer,
              new CredentialLoadListener(this)));
          res.put(layer, future);
        } catch (Exception e) {
          Log.e("ArcGIS", "Failed to load a map layer!", e);
        }

      } else if (url.contains("/FeatureServer") || url.matches(".+/MapServer/\\d+.*")) {
        // Feature service type
        try {
          // Feature layers are created straight from the web layer without fetching service info.
          res.put(layer, this.createLayerWithoutInfo(layer));
        } catch (Exception e) {
          Log.e("ArcGIS", "Failed to load a feature layer!", e);
        }

      } else if (url.contains("/ImageServer")) {
        // Image service type
        try {
          // A failure here is swallowed and the image layer is simply omitted.
          res.put(layer, this.createImageLayer(layer));
        } catch (Exception e) {
        }

      } else if (url.startsWith("BingMaps")) {
        // BingMaps type
        res.put(layer, this.createBingLayer(layer));

      } else if (url.startsWith("OpenStreetMap")) {
        // OpenStreetMap type
        res.put(layer, this.createOsmLayer(layer));

      } else if (layer.getType() == WebMapLayer$Type.CSV) {
        // CSV
        res.put(layer, this.createCsvLayer(layer));

      } else if (layer.getType() == WebMapLayer$Type.WMS) {
        // WMS
        res.put(layer, this.createWmsLayer(layer));

      } else if (layer.getType() == WebMapLayer$Type.KML) {
        // KML
        res.put(layer, this.createKmlLayer(layer));

      } else {
        // any other service: request its service info
        try {
          // Any other URL gets a generic layer service info request; doInBackground later keeps it
          // only if the service reports the type "Feature Layer".
          final LayerServiceInfoTask task = new LayerServiceInfoTask(
              url,
              this.requestHandler.resolve(url));
          future = this.mapView.mapCore.taskPool.executor.submit(new ServiceInfoLoader(
              task,
              this.webMap,
              this.mapView,
              layer,
              new CredentialLoadListener(this)));
          res.put(layer, future);
        } catch (Exception e) {
          // A failing base layer is reported as an error, any other as status -3002; the layer is
          // left out either way.
          if (layer._isBaseLayer) {
            this.mapView.notifyError(new UnsupportedOperationException("WebMap.Layer: " + url));
          } else {
            this.mapView.notifyStatus(OnStatusChangedListener$STATUS.fromInt(-3002));
          }
        }
      }
    }
    return res;
  }

  private boolean isSameUrl(final String url1, final String url2) {
    // Case-insensitive after stripping the scheme, so the http and https forms of one address
    // count as the same.
    return this.stripProtocol(url1).equalsIgnoreCase(this.stripProtocol(url2));
  }

  @Override
  protected Map<WebMapLayer, Layer> doInBackground(WebMap... params) {

    // initialize the result
    final LinkedHashMap<WebMapLayer, Layer> lres = new LinkedHashMap<WebMapLayer, Layer>();
    try {

      // Only the first web map passed to execute is loaded.
      this.webMap = params == null ? null : params[0];
      if (this.webMap != null) {
        // get initial extent
        this.initialExtent = this.webMap.getInitExtent();

        final ArrayList<WebMapLayer> layers = new ArrayList<WebMapLayer>();
        WebMapLayer baseLayer = null;
        // A base map given to the constructor takes precedence over the web map's own.
        final BaseMap selectedBaseMap =
            (this.baseMap == null) ? this.webMap.getBaseMap() : this.baseMap;
        baseLayer = this.extractBaseLayer(
            layers,
            selectedBaseMap == null ? null : selectedBaseMap.getBaseMapLayers());
        this.extractBaseLayer(layers, this.webMap.getOperationalLayers());
        if (baseLayer != null) {
          layers.add(baseLayer);
        }

        if (this.webMap.getInfo() != null) {
          final Portal portal = this.webMap.getInfo().getPortal();
          if (portal != null) {
            for (final WebMapLayer layer : layers) {
              try {
                // If preparation is interrupted, the layer is marked to be skipped. Any other
                // exception is ignored, and the layer is still loaded.
                this.requestHandler.prepare(portal, layer);
              } catch (Exception e) {
                if (e instanceof InterruptedIOException) {
                  // exclude the interrupted layer from the layers to load
                  if (this.skippedLayers == null) {
                    this.skippedLayers = new HashSet<WebMapLayer>();
                  }

                  this.skippedLayers.add(layer);
                }
              }
            }
          }
        }

        if (!layers.isEmpty()) {
          final Map<WebMapLayer, Object> res = this.loadLayers(layers);
          {
            SpatialReference sr = null;
            // Insertion order puts base map layers first, so sr is normally known before
            // operational map services and KML layers are handled.
            for (final Map.Entry<WebMapLayer, Object> entry : res.entrySet()) {
              final Object value = entry.getValue();
              if (value == null) {
                continue;
              }
              final WebMapLayer key = entry.getKey();
              final Layer va;
              if (value instanceof Future<?>) {
                final Future<ServiceInfoResult> entryValue = (Future<ServiceInfoResult>) value;
                // Blocks until the service info request finishes. An exception here exits the
                // loop, so only the layers built before it are returned and the error reaches the
                // Throwable handler.
                final ServiceInfoResult result = entryValue.get();
                if (result == null) {
                  continue;
                }

                if (result != null && result.serviceInfo instanceof MapServiceInfo) {
                  final MapServiceInfo info = (MapServiceInfo) result.serviceInfo;
                  // ArcGISDynamicMapServiceLayer and
                  // ArcGISTiledMapServiceLayer
                  if (sr == null && result.serviceInfo != null) {
                    // sr comes from the first base layer whose service info is a map service;
                    // later map services are compared against it.
                    if (key != null && key._isBaseLayer) {
                      sr = info.getSpatialReference();
                    }
                  }
                  va = this.createMapServiceLayer(key, result, sr);
                } else if (result != null && result.serviceInfo != null &&
                    result.serviceInfo instanceof LayerServiceInfo) {
                  // ArcGISFeatureLayer
                  final LayerServiceInfo info = (LayerServiceInfo) result.serviceInfo;
                  // Service info of any other type yields no layer for this entry.
                  if ("Feature Layer".equals(info.getType())) {
                    va = this.createFeatureServiceLayer(key, info);
                  } else {
                    continue;
                  }
                } else {
                  continue;
                }
              } else if (value instanceof KMLLayer) {
                // KML
                // update KMLLayers to the spatial reference of the basemap
                // when it is not WGS84
                if (sr != null && sr.getID() != SpatialReference.WKID_WGS84) {
                  ((KMLLayer) value).setDefaultSpatialReference(
                      SpatialReference.create(sr.getID()));
                }
                // createKmlLayer does not initialize the layer, so that happens here, after any
                // spatial reference change.
                va = (KMLLayer) value;
                ((KMLLayer) va).initialize();
              } else {
                // Remaining values are layers already built and configured in loadLayers; null
                // values were skipped above.
                va = (Layer) value;
              }
              if (va != null) {
                lres.put(key, va);
              }
            }
          }
        }
      }
    } catch (UnsupportedOperationException e) {
      // Unsupported content is reported as status -3001, and any other failure through
      // notifyError. Both still return whatever layers were built before the failure.
      this.mapView.notifyStatus(OnStatusChangedListener$STATUS.fromInt(-3001));
      Log.e("ArcGIS", "Unsupported WebMap content.", e);
    } catch (Throwable e) {
      this.mapView.notifyError(e);
    }
    return lres;
  }

  Layer createBingLayer(final WebMapLayer layer) {
    // A key set on the map view wins; otherwise it is fetched from the portal that owns the layer.
    String appID = this.mapView.bingMapsAppId;
    if (appID == null || appID.trim().equals("")) {
      try {
        final String poUrl = layer.getPortalUrl();
        if (poUrl != null) {
          UserCredentials cred = null;
          String pUrl = poUrl;
          if (pUrl.contains("/sharing")) {
            pUrl = pUrl.substring(0, pUrl.indexOf("/sharing"));
          }
          // Any failure while fetching the key, including a missing web map portal, is only
          // logged; the blank-key check below then decides.
          final Portal p1 = this.webMap.getInfo().getPortal();
          // if the portal that stores the web map is the same as
          // the bing key layer portal, use the same credential,
          // otherwise, try with credential as null.
          if (this.isSameUrl(pUrl, p1.getUrl())) {
            cred = this.webMap.getCredentials();
          }
          final Portal p = new Portal(pUrl, cred);
          final PortalInfo pinfo = p.fetchPortalInfo();
          appID = pinfo.getBingKey();
        }
      } catch (Exception e) {
        Log.e("ArcGIS", "", e);
      }
      if (appID == null || appID.trim().equals("")) {
        Log.e("ArcGIS",
            "Missing AppId:",
            new UnsupportedOperationException("A Bing Maps layer cannot be created if no appID is provided. Please provide a valid appID."));
        // Without a key no Bing layer is built: status -1005 is reported and null is returned, and
        // doInBackground then leaves this entry out of the result.
        this.mapView.notifyStatus(OnStatusChangedListener$STATUS.fromInt(-1005));
        return null;
      }
    }
    // The style name is whatever follows the first "BingMaps" in the URL.
    final BingMapsLayer$MapStyle mapStyle =
        BingMapsLayer$MapStyle.fromString(layer.getUrl().replaceFirst(
            "BingMaps", ""));
    return this.configureLayer(layer, new BingMapsLayer(appID, mapStyle, false), false);
  }

  /**
   * Configure the layer with the popup info, title, visibility etc.
   *
   * @param weblayer the web map layer
   * @param layer the layer to be configured
   * @param addLayer true to bind this loader and the web map layer to the
   *     layer in one call, otherwise false
   * @return the configured layer
   */
  Layer configureLayer(final WebMapLayer weblayer, final Layer layer, final boolean addLayer) {
    // Both maps stay null when the web layer has no popup info, and are then passed on as null.
    Map<Integer, PopupInfo> popupInfos = null;
    Map<Integer, String> queryUrls = null;

    if (weblayer != null) {
      layer.setTitle(weblayer.getTitle());

      if (!weblayer.isVisible()) {
        layer.setVisible(false);
      }

      if (weblayer.getLayers() != null) {
        // sub layers provide the popup infos and query URLs per layer id
        if (!weblayer.getLayers().isEmpty()) {
          popupInfos = new HashMap<Integer, PopupInfo>();
          queryUrls = new HashMap<Integer, String>();
          for (final WebMapSubLayer wl : weblayer.getLayers()) {
            final WebMapPopupInfo pinfo = wl.getWebMapPopupInfo();
            if (pinfo != null) {
              final ArcGISPopupInfo popupInfo = new ArcGISPopupInfo(pinfo);
              this.applyPopupScales(popupInfo, weblayer);
              popupInfos.put(wl.getLayerId(), popupInfo);
            }

            String info = wl.getLayerURL();
            if (info == null) {
              // Default query URL is the layer URL plus the sub layer id, e.g. ".../MapServer"
              // with id 3 gives ".../MapServer/3".
              info = new StringBuilder(weblayer.getUrl()).append("/")
                  .append(wl.getLayerId()).toString();
            }

            if (info != null) {
              queryUrls.put(wl.getLayerId(), info);
            }
          }
        }

      } else {
        // a single popup info for the whole layer
        final WebMapPopupInfo info = weblayer.getWebMapPopupInfo();
        if (info != null) {
          popupInfos = new HashMap<Integer, PopupInfo>();
          queryUrls = new HashMap<Integer, String>();
          final ArcGISPopupInfo popupInfo = new ArcGISPopupInfo(info);
          this.applyPopupScales(popupInfo, weblayer);
          // A layer without sub layers keeps its single popup and query URL under key 0.
          popupInfos.put(Integer.valueOf(0), popupInfo);
          // A blank popup layer URL falls back to the web layer's own URL.
          if (info.getLayerUrl() != null && info.getLayerUrl().trim().length() > 0) {
            queryUrls.put(0, info.getLayerUrl());
          } else {
            queryUrls.put(0, weblayer.getUrl());
          }
        }
      }

      // Apply popup only if it is enabled
      if (!weblayer.isDisablePopup()) {
        // Disabling popups only skips setting the popups; the query URLs are still applied.
        layer.setPopupInfos(popupInfos);
      }
      layer.setQueryUrls(queryUrls);
      layer.setMinScale(weblayer.getMinScale());
      layer.setMaxScale(weblayer.getMaxScale());
      layer.setOpacity(weblayer.getOpacity());
      layer.setBaseLayer(weblayer._isBaseLayer);
      layer.setShowLegend(weblayer.isShowLegend());
    }
    layer.setInitialExtent(this.initialExtent);
    // true binds the loader and web layer in one call; false sets them one at a time. Every
    // property is set before initialize runs.
    if (addLayer) {
      layer.bindWebMapLayer(this, weblayer);
    } else {
      layer.setLayerLoader(this);
      layer.setWebMapLayer(weblayer);
    }
    layer.initialize();
    return layer;
  }

  /**
   * Create an ArcGISDynamicMapServiceLayer or an ArcGISTiledMapServiceLayer based on
   * whether the WebMapLayer has tiling scheme or not, whether the service spatial reference of the
   * layer and the spatial reference of the base layer are consistent or not.
   *
   * @param weblayer the WebMapLayer for which the data is represented with a
   *     ArcGISDynamicMapServiceLayer or an ArcGISTiledMapServiceLayer
   * @param serviceInfoResult actual service info for the WebMapLayer
   * @param sr the spatial reference of the above base layer
   * @return the ArcGISDynamicMapServiceLayer or an ArcGISTiledMapServiceLayer
   */
  @SuppressWarnings("static-access")
  Layer createMapServiceLayer(
      final WebMapLayer weblayer,
      final ServiceInfoResult serviceInfoResult,
      final SpatialReference sr) {
    // get actual map service info
    final MapServiceInfo info = (MapServiceInfo) serviceInfoResult.serviceInfo;
    // Credentials are the ones the service info request ended with, which may have come from the
    // cache or the user.
    final UserCredentials cred = serviceInfoResult.credentials;
    final Layer layer;
    // Tiled only if the service has tile info and either no base spatial reference is known or it
    // equals the service's. For example, a tiled service in reference B under a base layer in
    // reference A becomes a dynamic layer.
    if (info.getTileInfo() != null && (sr == null || CoreUtil.isSameSpatialReference(
        sr,
        info.getSpatialReference()))) {
      layer = new ArcGISTiledMapServiceLayer(weblayer.getUrl(), cred, false);
    } else {
      final ArcGISDynamicMapServiceLayer dlayer = new ArcGISDynamicMapServiceLayer(
          weblayer.getUrl(),
          weblayer.getVisibleLayers(),
          weblayer.getInvisibleLegendLayers(),
          cred,
          false);
      layer = dlayer;
      if (weblayer.getLayers() != null &&
          weblayer.getLayers().size() > 0) {
        // Only sub layers with a parsed definition expression get an entry.
        final Map<Integer, String> defMap = new HashMap<Integer, String>();
        for (final WebMapSubLayer l : weblayer.getLayers()) {
          final String exp = this.parseDefinitionExpression(
              l.getLayerId(),
              l.getLayerDefinition());

          if (exp != null) {
            defMap.put(Integer.valueOf(l.getLayerId()), exp);
          }
        }
        dlayer.setLayerDefinitions(defMap);
      }
    }
    // Hands the service info that was already fetched to the new layer.
    layer.setLayerData(info);
    return this.configureLayer(weblayer, layer, false);
  }

  /**
   * Create an ArcGISFeatureLayer based on the layer service info.
   *
   * @param weblayer the WebMapLayer for which the data is represented with a ArcGISFeatureLayer
   * @param info the layer service info; might be null
   * @return the ArcGISFeatureLayer
   * @throws InterruptedException if the current thread has been interrupted
   */
  Layer createFeatureServiceLayer(final WebMapLayer weblayer, final LayerServiceInfo info)
      throws InterruptedException, ExecutionException {
    final String createInfo = weblayer.getLayerDefinitionOverride();
    ArcGISFeatureLayer$MODE mode = null;
    if (weblayer.getMode() != null) {
      // The web map mode is mapped by name; a name with no matching constant makes valueOf throw,
      // and loadLayers then logs it and omits the layer.
      mode = ArcGISFeatureLayer$MODE.valueOf(weblayer.getMode().toString());
    }
    final Layer layer = new ArcGISFeatureLayer(
        weblayer.getUrl(),
        createInfo,
        mode,
        false,
        this.requestHandler.resolve(weblayer.getUrl()));
    final String capabilities = weblayer.getCapabilitiesOverride();
    if (info != null) {
      layer.setLayerData(info);
      // override the capabilities after the service info was set
      if (capabilities != null && capabilities.length() > 0) {
        info.setCapabilities(capabilities);
      }
    } else {
      // Without service info, a non-empty capabilities override is handed over as the layer data
      // on its own.
      if (capabilities != null && capabilities.length() > 0) {
        layer.setLayerData((Object) capabilities);
      }
    }
    return this.configureLayer(weblayer, layer, true);
  }

  /**
   * Get the last reference layer from the given layers and add all
   * non-reference layers to noneBaseLayers.
   *
   * @param noneBaseLayers receives all layers that are not reference layers
   * @param layers the layers to go through; might be null
   * @return the last reference layer of the given layers, or null if there is
   *         none
   */
  WebMapLayer extractBaseLayer(
      final ArrayList<WebMapLayer> noneBaseLayers,
      final List<WebMapLayer> layers) {
    // Only the last reference layer is returned; earlier reference layers in the same list are
    // dropped. Non-reference layers are appended in their original order.
    WebMapLayer baseLayer = null;
    if (layers != null) {
      for (final WebMapLayer la : layers) {
        la.getType();
        if (la.isReference()) {
          baseLayer = la;
        } else {
          noneBaseLayers.add(la);
        }
      }
    }
    return baseLayer;
  }

  /**
   * Extracts layer expression from layer definition.
   *
   * @param layerId layer id passed in order to identify the dynamic layer when reporting
   *     parsing
   * @param jsonString JSON string representing sub layer definition.
   * @return expression string
   */
  String parseDefinitionExpression(final int layerId, final String jsonString) {
    // Reads only top-level fields and skips nested values. For example,
    // {"definitionExpression":"POP > 100","drawingInfo":{}} gives "POP > 100". If parsing fails,
    // the error is logged at info level and any expression already read is returned.
    String expressionString = null;
    if (jsonString != null) {
      try {
        final JsonParser parser = CoreUtil.createJsonParser(jsonString);
        if (parser != null) {
          parser.nextToken();
          if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
              final String fieldName = parser.getCurrentName();
              parser.nextToken(); // move to |value|, or
                                  // START_OBJECT/START_ARRAY
              if ("definitionExpression".equals(fieldName)) {
                expressionString = parser.getText();
              } else {
                parser.skipChildren();
              }
            }
          }
        }
      } catch (Exception e) {
        Log.i("ArcGIS",
            "Failed to parse the layer expression for layer :" + layerId, e);
      }
    }
    return expressionString;
  }

  @Override
  public ServiceInfoResult loadServiceInfo(
      final RemoteTask requestHandler,
      final Layer layer,
      final WebMapLayer webLayerInfo) {
    ServiceInfoResult lsr = null;
    // Same loading as the pooled path in loadLayers, but run on the calling thread through load(),
    // with a fresh CredentialLoadListener.
    final ServiceInfoLoader task = new ServiceInfoLoader(
        requestHandler,
        this.webMap,
        this.mapView,
        webLayerInfo,
        new CredentialLoadListener(this));
    lsr = task.load();
    return lsr;
  }

  @Override
  protected void onPostExecute(Map<WebMapLayer, Layer> layers) {
    // Runs on the UI thread once doInBackground has finished.
    this.addLayers(layers);
  }

  protected void addLayers(Map<WebMapLayer, Layer> result) {
    super.onPostExecute(result);
    if (this.mapView != null) {
      // doInBackground always returns a non-null map, so result is not checked. Layers are added
      // in its insertion order.
      final Set<Map.Entry<WebMapLayer, Layer>> entrySet = result.entrySet();
      for (final Map.Entry<WebMapLayer, Layer> entry : entrySet) {
        final Layer layer = entry.getValue();
        if (layer != null) {
          this.mapView.addLayer(layer);
        }
      }
    }

  }

  void applyPopupScales(final PopupInfo popupInfo, final WebMapLayer webLayerInfo) {
    // Popups copy the web layer's visible scale range.
    popupInfo.setMinScale(webLayerInfo.getMinScale());
    popupInfo.setMaxScale(webLayerInfo.getMaxScale());
  }

  void notifyLayerAdded(
      final WebMapLayer webLayerInfo,
      final Layer newLayer,
      final UserCredentials cred) {
    // A KML layer that is not the map's first layer takes the map's spatial reference and is
    // initialized again before the listener is told.
    if ((newLayer instanceof KMLLayer) && newLayer != mapView.getLayer(0)) {
      newLayer.setDefaultSpatialReference(mapView.getSpatialReference());
      newLayer.initialize();
    }
    if (this.listener != null) {
      this.listener.onWebMapLayerAdd(
          this.mapView,
          this.webMap,
          webLayerInfo,
          newLayer,
          cred);
    }
  }

  Layer createOsmLayer(final WebMapLayer layerInfo) {
    return this.configureLayer(layerInfo, new OpenStreetMapLayer(false), false);
  }

  Layer createImageLayer(final WebMapLayer layerInfo) throws InterruptedException,
      ExecutionException {
    final ImageServiceParameters para = new ImageServiceParameters();
    // Band ids are set only when the web layer gives them; otherwise default image service
    // parameters are used.
    if (layerInfo.getBandIds() != null) {
      para.setBandIds(layerInfo.getBandIds());
    }
    return this.configureLayer(
        layerInfo,
        new ArcGISImageServiceLayer(
            layerInfo.getUrl(),
            para,
            this.requestHandler.resolve(layerInfo.getUrl()),
            false),
        true);
  }

  Layer createLayerWithoutInfo(final WebMapLayer weblayer)
      throws InterruptedException, ExecutionException {
    // Builds a feature layer with no service info, relying on the capabilities override in
    // createFeatureServiceLayer.
    return this.createFeatureServiceLayer(weblayer, null);
  }

  Layer createKmlLayer(final WebMapLayer layerInfo) {
    final String url = layerInfo.getUrl();
    // Starts in WGS84; doInBackground may switch it to the base layer's reference. Unlike most
    // builders, this one does not go through configureLayer and does not initialize the layer.
    final KMLLayer kmlLayer =
        new KMLLayer(
            url,
            SpatialReference.create(SpatialReference.WKID_WGS84),
            false);
    kmlLayer.setTitle(layerInfo.getTitle());
    kmlLayer.setLayerLoader(this);
    kmlLayer.setWebMapLayer(layerInfo);
    final int[] folderIds = layerInfo.getVisibleFolders();
    if (folderIds != null && folderIds.length > 0) {
      final List<Integer> ids = new ArrayList<Integer>();
      for (final int fid : folderIds) {
        ids.add(new Integer(fid));
      }
      // Visible folder ids go to the layer as a list of Integer, and only when there is at least
      // one.
      kmlLayer.setLayerData(ids);
    }

    kmlLayer.setOpacity(layerInfo.getOpacity());
    kmlLayer.setVisible(layerInfo.isVisible());
    kmlLayer.setMinScale(layerInfo.getMinScale());
    kmlLayer.setMaxScale(layerInfo.getMaxScale());
    return kmlLayer;
  }

  Layer createCsvLayer(final WebMapLayer layerInfo) {
    final String createInfo = layerInfo.getLayerDefinitionOverride();
    // The CSV layout comes from the web layer: delimiter, URL and latitude/longitude field names.
    final CSVLayer$CSVConfig config = new CSVLayer$CSVConfig();
    config.columnDelimiter = layerInfo.getColumnDelimiter();
    config.url = layerInfo.getUrl();
    config.latitudeField = layerInfo.getLatitudeFieldName();
    config.longitudeField = layerInfo.getLongitudeFieldName();
    return this.configureLayer(layerInfo, new CSVLayer(createInfo, config, false), false);
  }

  Layer createWmsLayer(final WebMapLayer layerInfo) {
    // The WMS capabilities are assembled from the web map's own description rather than requested
    // from the server.
    final WMSCapabilities wmsInfo = new WMSCapabilities();
    wmsInfo.setVersion(layerInfo.getWmsVersion());
    wmsInfo.setMapUrl(layerInfo.getMapUrl());
    final WMSBoundingBox extent = new WMSBoundingBox();
    // Only the exact string "1.3.0" selects the 1.3 bounding box version; any other version uses
    // the earlier form.
    if (layerInfo.getWmsVersion().equals("1.3.0")) {
      extent.setVersion(WMSBoundingBox.VERSION_1_3);
    } else {
      extent.setVersion(WMSBoundingBox.VERSION_BEFORE_1_3);
    }
    extent.setEnvelope(layerInfo.getExtent());
    wmsInfo.setBoundingBox(extent);

    if (layerInfo.getSpatialRefs() != null &&
        layerInfo.getSpatialRefs().size() > 0) {
      final List<String> srss = new ArrayList<String>();
      for (final SpatialReference sr : layerInfo.getSpatialRefs()) {
        // Each reference becomes "EPSG:" plus its id, e.g. id 4326 gives "EPSG:4326".
        srss.add("EPSG:" + sr.getID());
      }
      wmsInfo.setSupportedCrs(srss);
    }
    if (layerInfo.getLayers() != null &&
        layerInfo.getLayers().size() > 0) {
      final List<WMSSubLayerInfo> wmsLayerInfos = new ArrayList<WMSSubLayerInfo>();
      for (final WebMapSubLayer l : layerInfo.getLayers()) {
        final WMSSubLayerInfo winfo = new WMSSubLayerInfo();
        winfo.setName(l.getName());
        winfo.setTitle(l.getTitle());
        winfo.setLegendUrl(l.getLegendURL());
        wmsLayerInfos.add(winfo);
      }
      wmsInfo.setLayers(wmsLayerInfos);
    }
    final Layer layer =
        new WMSLayer(
            layerInfo.getUrl(),
            null,
            true,
            layerInfo.getWmsVisibleLayers() != null ?
                (String[]) layerInfo.getWmsVisibleLayers().toArray(new String[0]) : null,
            null,
            false);
    layer.setLayerData(wmsInfo);
    return this.configureLayer(layerInfo, layer, false);
  }

  GroupLayer createFeatureCollectionLayer(final WebMapLayer layerInfo) {
    // Null when the collection has no sub layers; otherwise one group holds a feature layer per
    // sub layer, built from its inline feature set.
    GroupLayer groupLayer = null;
    final FeatureCollection fc = layerInfo.getFeatureCollection();
    if (fc != null && fc.getLayers() != null &&
        fc.getLayers().size() > 0) {
      groupLayer = new GroupLayer();
      groupLayer.setTitle(layerInfo.getTitle());
      for (int i = 0; i < fc.getLayers().size(); i++) {
        final WebMapSubLayer wsl = fc.getLayers().get(i);
        final String layerDef = wsl.getLayerDefinition();
        final FeatureSet fs = wsl.getFeatureSet();
        // update the text symbols with the text string in the
        // attribute
        GraphicsUtil.updateTextSymbolsText(fs);
        final ArcGISFeatureLayer flayer =
            new ArcGISFeatureLayer(layerDef, null, fs, null, false);
        flayer.setInitialExtent(this.initialExtent);
        if (!layerInfo.isVisible()) {
          flayer.setVisible(false);
        }
        ArcGISPopupInfo popupInfo = null;
        if (wsl.getWebMapPopupInfo() != null) {
          popupInfo = new ArcGISPopupInfo(wsl.getWebMapPopupInfo());
          this.applyPopupScales(popupInfo, layerInfo);
          popupInfo.setWebMapFeatureCollection(true);
        }
        final Map<Integer, PopupInfo> popupInfos = new HashMap<Integer, PopupInfo>();
        // Key 0 is always set, even when the sub layer has no popup and the value is null.
        popupInfos.put(0, popupInfo);
        flayer.setPopupInfos(popupInfos);

        flayer.setOpacity(layerInfo.getOpacity());
        // The group does not go through configureLayer, so each child takes the opacity,
        // visibility and base-layer flag here and is initialized on its own.
        flayer.setBaseLayer(layerInfo._isBaseLayer);
        flayer.initialize();

        groupLayer.addLayer(flayer);
      }
      groupLayer.setShowLegend(layerInfo.isShowLegend());
    }
    return groupLayer;
  }
}
