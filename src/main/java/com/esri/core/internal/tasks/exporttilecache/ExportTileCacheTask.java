/*
 * Submits an export-tiles or size-estimate job to a tile service and returns the job ID that the
 * server assigns. Both constructors check the parameters and reject a set that fails validation
 * before any request is sent. Call setEstimate before submitJob to choose the estimate endpoint.
 * If the response has no job ID, it is read as a service error and reported through the listener
 * when one is set, and the caller still gets an empty string.
 */
package com.esri.core.internal.tasks.exporttilecache;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.tilecache.ExportTileCacheParameters;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * Internal use only. 
 *
 */

public class ExportTileCacheTask extends ServiceTask {

    private static final long serialVersionUID = 1L;

    /**
     * False by default, so submitJob posts to the exportTiles job unless setEstimate(true) is
     * called first.
     */
    private boolean estimate;

    public ExportTileCacheTask(ExportTileCacheParameters exportCacheParams,
                               String url,
                               UserCredentials sourceCredentials) {
        super(exportCacheParams, url, sourceCredentials);
        // Validation runs after the superclass constructor, so an invalid parameter set throws
        // here and no task object is returned.
        if (!exportCacheParams.validate())
            throw new EsriServiceException("At least one parameter is missing or incorrect. Note that the area of interest should be an envelope or polygon");
    }

    public ExportTileCacheTask(ExportTileCacheParameters exportCacheParams,
                               String url,
                               UserCredentials sourceCredentials,
                               TaskListener listener) {
        super(exportCacheParams, url, sourceCredentials, listener);
        if (!exportCacheParams.validate())
            throw new EsriServiceException("At least one parameter is missing or incorrect. Note that the area of interest should be an envelope or polygon");
    }

    public void setEstimate(boolean estimate) {
        this.estimate = estimate;
    }

    /**
     * Returns whether the job estimates the export size instead of exporting the tiles.
     */
    public boolean getEstimate() {
        return estimate;
    }

    /**
     * Submits the job and returns the job ID, or an empty string if the response has none.
     */
    public String submitJob() throws IOException {
        // With service URL S, estimate true gives S/estimateExportTilesSize/submitJob and false
        // gives S/exportTiles/submitJob.
        String requestURL = getServiceURL()
                + (estimate ? "/estimateExportTilesSize" : "/exportTiles") + "/submitJob";

        Map requestParameters = actionInput.generateRequestParams();

        JsonParser jp = JsonRequestHandler.sendRequest(requestURL, requestParameters, false, getServiceCredentials());
        try {
        JsonNode root = JsonUtil.getObjectMapper().readTree(jp);
        // findValue searches the whole response tree, so a jobId nested at any depth is accepted,
        // and the first match is used.
        JsonNode jobIDNode = root.findValue("jobId");
        String jobID = (jobIDNode != null) ? jobIDNode.getTextValue() : "";

        if (jobIDNode == null) {
            TaskListener listener = getListener();

            if (listener != null) {
                // A new parser over the tree already read is moved to its first token so that
                // EsriServiceException.fromJson starts on the object. The error is reported before
                // onCompletion is called with status -1.
                JsonParser errorRootParser = root.traverse();
                errorRootParser.nextToken();
                EsriServiceException error = EsriServiceException.fromJson(errorRootParser);
                errorRootParser.close();
                listener.onError(error);
                listener.onCompletion((short) -1, null);
            }
        }
        return jobID;
        } finally {
            jp.close();
        }
    }

    @Override
    public Object execute() throws IOException {
        // Running the task through the generic execute path submits the job and returns its ID
        // string.
        return submitJob();
    }
}
