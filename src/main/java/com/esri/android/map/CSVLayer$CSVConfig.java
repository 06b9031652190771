package com.esri.android.map;

/**
 * Defines properties for creating CSV Layer like location of CSV file, names of fields in header of CSV file for
 * Latitude, Longitude and column delimiter.
 */
public class CSVLayer$CSVConfig {

  /**
   * hold the local filename or remote URL of the CSV file.
   */
  public String url = null;

  /**
   * hold the name of the field in CSV file which stands for Latitude, i.e., the value is a number ranging
   * from -90 to 90.
   */
  public String latitudeField = null;

  /**
   * hold the name of the field in CSV file which stands for Longitude, i.e., the value is a number ranging
   * from -180 to 180.
   */
  public String longitudeField = null;

  /**
   * hold the column delimiter in CSV file, like ",", ";", or "\t"
   */
  public String columnDelimiter = null;
}
