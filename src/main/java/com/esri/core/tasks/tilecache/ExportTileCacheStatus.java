package com.esri.core.tasks.tilecache;

import com.esri.core.internal.util.c;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The status of an export tile cache job.
 */
public class ExportTileCacheStatus {

  /**
   * Used only when there is no job resource. getJobID prefers the resource's ID.
   */
  private String _jobId;
  private String _serviceUrl;

  private GPJobResource _jobResource;

  private static final String SERVICE_URL_FIELD = "serviceUrl";

  private static final String JOB_ID_FIELD = "jobID";

  /**
   * Used by fromJson, which fills only the URL and job ID and never a job resource.
   */
  protected ExportTileCacheStatus() {

  }

  /**
   * Constructor.
   *
   * @param jobResource
   *          job resource.
   * @param serviceUrl
   *          service url.
   */
  ExportTileCacheStatus(GPJobResource jobResource, String serviceUrl) {
    // The job ID is taken from the resource at read time rather than copied here.
    _jobResource = jobResource;
    _serviceUrl = serviceUrl;
  }

  /**
   * Constructor.
   *
   * @param serviceUrl
   *          service url.
   * @param jobId
   *          job id.
   */
  ExportTileCacheStatus(String serviceUrl, String jobId) {
    _serviceUrl = serviceUrl;
    _jobId = jobId;
  }

  /**
   * Creates an instance of ExportTileCacheStatus from JSON string.
   *
   * @param jsonParser
   * @return ExportTileCacheStatus
   */
  public static ExportTileCacheStatus fromJson(JsonParser jsonParser) {
    ExportTileCacheStatus status = null;

    try {
      // Returns null when the opening check on the parser fails.
      if (c.c(jsonParser)) {
        status = new ExportTileCacheStatus();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String fieldname = jsonParser.getCurrentName();

          // advance to start of value
          jsonParser.nextToken();

          if (fieldname.equals(SERVICE_URL_FIELD)) {
            status._serviceUrl = jsonParser.getText();
          } else if (fieldname.equals(JOB_ID_FIELD)) {
            status._jobId = jsonParser.getText();
          } else {
            // skipChildren skips an unknown field's nested object or array as a whole.
            jsonParser.skipChildren();
          }
        }
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return status;
  }

  /**
   * Returns the job id of the job submitted to generate the cache.
   *
   * @return the jobID
   */
  public String getJobID() {
    // The job resource wins over a stored ID. Instances restored from JSON fall back to _jobId.
    return _jobResource != null ? _jobResource.getJobID() : _jobId;
  }

  /**
   * Returns a job resource, used for tracking the job's progress.
   *
   * @return GPJobResource
   */
  public GPJobResource getJobResource() {
    return _jobResource;
  }

  /**
   * Returns the status of the current tile cache job.
   *
   * @return GPJobResource.JobStatus
   */
  public GPJobResource.JobStatus getStatus() {
    // Without a job resource, for example after restoring from JSON, the status is reported as
    // SUBMITTED.
    return _jobResource != null ? _jobResource.getJobStatus() : GPJobResource.JobStatus.SUBMITTED;
  }

  /**
   * Export tile cache service url.
   *
   * @return String
   */
  public String getUrl() {
    return _serviceUrl;
  }

  /**
   * Generates a representation of the JSON as a string.
   *
   * @return String
   */
  public String toJson() {
    // use json serializer from jackson
    StringWriter writer = new StringWriter();

    JsonGenerator jsonGenerator = c.a(writer);

    try {
      jsonGenerator.writeStartObject();

      jsonGenerator.writeStringField(SERVICE_URL_FIELD, _serviceUrl);
      // Writes through getJobID, so a resource-backed status saves the resource's ID. The resource
      // itself is not saved.
      jsonGenerator.writeStringField(JOB_ID_FIELD, this.getJobID());

      jsonGenerator.writeEndObject();
      jsonGenerator.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    return writer.toString();
  }

}
