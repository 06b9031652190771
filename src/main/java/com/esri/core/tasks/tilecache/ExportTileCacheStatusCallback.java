package com.esri.core.tasks.tilecache;

import com.esri.core.internal.tasks.PollingHelper.PollingStatusCallback;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;

/**
 * A callback used by an export tile cache job to convey job status.
 */
interface ExportTileCacheStatusCallback extends PollingStatusCallback {

  /**
   * Invoked whenever the job status is updated
   *
   * @param jobResource
   *          This contains relevant information for tracking the job's progress.
   */
  void statusUpdated(GPJobResource jobResource);
}
