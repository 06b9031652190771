package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.event.OnStatusChangedListener$STATUS;
import com.esri.core.geometry.Point;
import com.esri.core.internal.io.handler.HttpRequestHandler;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.map.Field;
import com.esri.core.map.GraphicsUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CSVLayer extends ArcGISFeatureLayer {

  /**
   * CSVConfig object to save the properties of CSV file.
   */
  final CSVLayer$CSVConfig config = new CSVLayer$CSVConfig();

  /**
   * the flag to indicate the url refers to a local file.
   */
  boolean isLocalFile = false;

  /**
   * the temporary local file downloaded from url.
   */
  File tempFile;

  /**
   * Initialize the CSVLayer with the given values.
   * 
   * @param csvConfig the parameter to hold the defination of CSV file. It must contain with a non-empty url,
   * latitude field, longitude field and column delimiter.
   * @param autoLoad whether to automatically load the CSV file at the initialization.
   */
  public CSVLayer(String url, CSVLayer$CSVConfig csvConfig, boolean autoLoad) {
    // The feature layer is built without a definition and without auto-load; the CSV source is
    // resolved later in initLayer.
    super(url, null, null, null, false);

    // Only these four values are copied, so later changes to csvConfig do not reach the layer.
    // config.url, not the url argument, is what gets loaded.
    if (csvConfig != null) {
      config.url = csvConfig.url;
      config.latitudeField = csvConfig.latitudeField;
      config.longitudeField = csvConfig.longitudeField;
      config.columnDelimiter = csvConfig.columnDelimiter;

      if (autoLoad) {
        ((Layer) this).load();
      }
    } else {
      Log.e("ArcGIS", "Failed to initialize the ArcGISFeatureLayer. CSVConfig instance is null");
      changeStatus(OnStatusChangedListener$STATUS.fromInt(-1004));
    }
  }

  /**
   * Splits one logical record into field values. If nothing matches, the result is a one-element
   * array holding null.
   */
  private String[] parseFields(String line, Pattern pattern) {
    /* group1 will match for the 1st case when record is surrounded with double-quotes and delimited by double quotes
     * before delimiter and group2 will match for the 2nd case when record is succeeded by double quotes before end of line. 
     * group3 will match for the 3rd case where record is neither surrounded by, nor its start or end require double quotes.
     */

    Matcher matcher = pattern.matcher(line);

    ArrayList<String> list = new ArrayList<String>();
    while (matcher.find()) {
      String valueField = null;
      // Groups are checked in the order 1, 3, 2. Exactly one of them is non-null per match.
      if (matcher.group(1) != null) /* group1 is not null when column has double quotes */
      {
        valueField = matcher.group(1);
      } else if (matcher.group(3) != null)/* group3 is not null when column has no double quotes */
      {
        valueField = matcher.group(3);
      } else /* group2 is not null when column has double quotes before end of line */
      {
        valueField = matcher.group(2);
      }

      /* replace doubled double quotes with a single double quote */
      if (valueField.contains("\"\"")) {
        valueField = valueField.replace("\"\"", "\"");
      }

      list.add(valueField);
    }

    String[] fields = list.toArray(new String[1]);
    return fields;
  }

  /**
   * tempFile is assigned before the request, so after a failure it names an empty or partial file.
   * Exceptions propagate to the caller.
   */
  private void downloadToTempFile(String urlString) throws Exception {
    if (urlString != null) {
      FileOutputStream fos = null;
      InputStream is = null;

      try {
        tempFile = File.createTempFile("csv", null);
        fos = new FileOutputStream(tempFile);
        HttpResponse response = HttpRequestHandler.execute(urlString, new ArrayList<NameValuePair>(), null);
        is = response.getEntity().getContent();

        int len = 0;
        byte[] buf = new byte[4096];

        while ((len = is.read(buf)) >= 0) {
          fos.write(buf, 0, len);
        }

        fos.flush();
      } finally {
        if (is != null)
          try {
            is.close();
          } catch (IOException ioe) {
            Log.w("ArcGIS", "Failed to close input stream", ioe);
          }
        if (fos != null)
          try {
            fos.close();
          } catch (IOException ioe) {
            Log.w("ArcGIS", "Failed to close output stream", ioe);
          }
      }
    }
  }

  /**
   * This method parses the CSV file line by line. Lines are joined while the number of double quotes read so far is
   * odd, so a quoted field may contain the column delimiter or line breaks. A doubled double quote inside a field
   * stands for a single double quote. The first non-empty record is the header with the column names.
   * 
   * @param inputFile the file name of CSV file to be parsed.
   * @param fields field information of the feature class.
   * @param latField name of the latitude column
   * @param longField name of the lngitude column
   * @param columnDelimiter column delimiter
   * @param collector the collector to recorider the parsed records.
   * @param deleteFile whether to delete the CSV file after parsing.
   */
  void parseRecords(File inputFile, Field[] fields, String latField, String longField, String columnDelimiter,
      CSVLayer$BatchCollector collector, boolean deleteFile) {

    /* Testing if delimiter contains tab */
    if (!columnDelimiter.equals("\t")) {
      // Non-tab delimiters are trimmed, so " ; " becomes ";". Trimming a tab would leave it empty.
      columnDelimiter = columnDelimiter.trim();
    }

    /* the following regex expression helps in parsing CSV file. */
    String quotedDelimiter = Pattern.quote(columnDelimiter);
    String regex = "(?:\\s*\")(.*?)(?:\"" + quotedDelimiter + ")|(?:\\s*\")(.*?)(?:\"$)|(?<="
        + quotedDelimiter + "|^)(?:\\s*)([^" + quotedDelimiter + "]*)(?:" + quotedDelimiter + "|$)";

    ArrayList<HashMap<String, Object>> attriList = new ArrayList<HashMap<String, Object>>();
    List<Point> ptList = new ArrayList<Point>();

    // -1 means no intermediate batches: all records are emitted once at the end.
    int bulkSize = -1;

    if (collector != null && collector.getBatchSize() > 0) {
      bulkSize = collector.getBatchSize();
    }

    BufferedReader br = null;

    try {
      FileInputStream fis = new FileInputStream(inputFile);
      br = new BufferedReader(new InputStreamReader(fis), 8192);
      StringBuilder sb = new StringBuilder();
      String inputLine;

      boolean isColumnName = true;
      String[] header = null;
      String[] dataValues;
      int noCol = -1;//number of columns in the header
      Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
      // Counts quotes across joined physical lines and is reset once a record is complete.
      int noDoubleQuotes = 0;

      while ((inputLine = br.readLine()) != null) {
        //append the line just read, keeping the line break inside an open quoted field
        if (sb.length() > 0) {
          sb.append('\n');
        }
        sb.append(inputLine);

        //count the double quotes in this line
        int index = inputLine.indexOf('"');
        while (index >= 0) {
          //number of quotes
          ++noDoubleQuotes;
          index = inputLine.indexOf('"', index + 1);
        }
        //when number of double quotes are odd then this means that a field is not closed so the
        //current entry continues on the next line
        if (noDoubleQuotes % 2 == 1) {
          //don't do anything
        } else {
          inputLine = sb.toString();
          sb = new StringBuilder();
          noDoubleQuotes = 0;

          if (inputLine != null) {
            //skip empty line
            if (inputLine.trim().equals("")) {
              continue;
            }

            // The first non-empty record is the header; its field count fixes noCol for every
            // later record.
            if (isColumnName) {
              isColumnName = false;

              //parse the first line to find the number of columns defined in the csv file
              header = parseFields(inputLine, pattern);
              noCol = header.length;
            } else {
              if (header == null || noCol <= 0) {
                continue;
              }

              dataValues = parseFields(inputLine, pattern);

              // A record with a different field count is dropped whole.
              if (dataValues.length != noCol) {
                Log.w("ArcGIS", "The record in CSV file has incorrect number of fields");
                continue;
              }

              HashMap<String, Object> attribute = new HashMap<String, Object>();
              double latVal = Double.NaN;
              double lngVal = Double.NaN;

              for (int i = 0; i < noCol; ++i) {
                String rawValue = dataValues[i];
                String name = header[i];
                Object typedValue;

                try {
                  typedValue = GraphicsUtil.convertStringFieldValue(rawValue, name, fields);
                } catch (NumberFormatException nfe) {
                  Log.w("ArcGIS", "Failed to parse the property of one CSV record", nfe);
                  // An unparsable value only omits that column; the record is kept.
                  continue;
                }

                if (typedValue == null) {
                  continue;
                }

                try {
                  if (name.equals(latField)) {
                    latVal = (Double) typedValue;
                  } else if (name.equals(longField)) {
                    lngVal = (Double) typedValue;
                  }
                } catch (ClassCastException cce) {
                  Log.w("ArcGIS", "Failed to parse latiude/longitude of one CSV record", cce);
                  // Stops reading further columns. The coordinate that failed stays NaN, so the
                  // record is normally dropped.
                  break;
                }

                attribute.put(name, typedValue);
              }

              // A record needs both coordinates. Point takes x as longitude and y as latitude.
              if (!Double.isNaN(latVal) && !Double.isNaN(lngVal)) {
                ptList.add(new Point(lngVal, latVal));
                attriList.add(attribute);

                // With a batch size of 1000, each 1000th kept record flushes the lists, and fresh
                // lists are started.
                if (collector != null && bulkSize > 0 && attriList.size() == bulkSize) {
                  collector.emitGraphics(ptList, attriList);
                  attriList = new ArrayList<HashMap<String, Object>>();
                  ptList = new ArrayList<Point>();
                }
              }
            }// end of else
          }
        }//end of if
      }
      //end of csv parsing
    } catch (Exception e) {
      Log.e("ArcGIS", "Failed to parse the CSV file", e);

    } finally {
      if (br != null) {
        try {
          br.close();

          // The file is deleted only after the reader was opened and closed without error.
          if (deleteFile) {
            inputFile.delete();
          }
        } catch (IOException ioe) {
          Log.w("ArcGIS", "Failed to close the input stream!");
        }
      }
    }

    // Emits the remainder smaller than a batch, or every record when there is no batching.
    if (collector != null) {
      collector.emitGraphics(ptList, attriList);
    }
  }

  @Override
  protected void initLayer() {
    try {
      /* validate the CSV configuration */
      if (config.url == null || config.url.trim().equals("") || config.latitudeField == null
          || config.latitudeField.trim().equals("") || config.longitudeField == null
          || config.longitudeField.trim().equals("") || config.columnDelimiter == null
          || (!config.columnDelimiter.equals("\t") && config.columnDelimiter.trim().equals(""))) {
        Log.w("ArcGIS", "Some property in CSVConfig object is missing! The CSV records will not be rendered!");
        throw new IllegalArgumentException("CSV Configuration parameter is mssing.");
      }

      URI csvURI = new URI(config.url);
      String csvURIScheme = csvURI.getScheme();

      /* a file URI or a local filename is read directly, an http(s) URL is downloaded to a temporary file */
      if (csvURIScheme == null || csvURIScheme.equals("file")) {
        // A local file is parsed in place and never deleted.
        tempFile = csvURIScheme == null ? new File(config.url) : new File(csvURI);
        isLocalFile = true;
      } else if (csvURIScheme.equals("http") || csvURIScheme.equals("https")) {
        downloadToTempFile(config.url);
        isLocalFile = false;
      } else {
        throw new UnsupportedOperationException("The CSV file scheme " + csvURIScheme + " is not supported!");
      }
    } catch (InterruptedException ie) {
      Log.i("ArcGIS", "The operation is cancelled.");

    } catch (Exception e) {
      Log.e("ArcGIS", "Failed to initialize the CSV Layer.", e);

      if (e instanceof EsriSecurityException) {
        changeStatus(OnStatusChangedListener$STATUS.fromInt(((EsriSecurityException) e).getCode()));
      } else {
        changeStatus(OnStatusChangedListener$STATUS.fromInt(-1004));
      }
    }

    // The superclass initialization runs even after a failure, once the status has been changed.
    super.initLayer();
  }

  @Override
  protected void initialUpdate() {
    super.initialUpdate();

    // Parsing runs on the pool executor after the superclass update, delivering graphics in
    // batches of 1000. Downloaded files are deleted afterwards; local files are kept.
    getPoolExecutor().submit(new Runnable() {

      @Override
      public void run() {
        try {
          parseRecords(tempFile, getFields(), config.latitudeField, config.longitudeField, config.columnDelimiter,
              new CSVLayer$BatchCollector(CSVLayer.this, 1000), !isLocalFile);
        } catch (Exception ex) {
          Log.w("ArcGIS", "Failed to parse the CSV file.", ex);
        }
      }
    });
  }
}
