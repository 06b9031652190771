package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.io.handler.RequestHandlerFactory;
import com.esri.core.internal.tasks.ags.locator.GeocodeParameters;
import com.esri.core.internal.tasks.ags.locator.GeocodeTask;
import com.esri.core.internal.tasks.ags.locator.LocatorFindTask;
import com.esri.core.internal.tasks.ags.locator.ReverseGeocodeParameters;
import com.esri.core.internal.tasks.ags.locator.ReverseGeocodeTask;
import com.esri.core.io.UserCredentials;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;

/**
 * Use the <code>Locator</code> class to geocode addresses and to reverse geocode a single location.
 */
@Deprecated
public class Locator {

	/**
	 * Stays null unless credentials are passed to the three-argument constructor. Every task and
	 * request built here receives this value.
	 */
	private UserCredentials credential = null;
	
	private String url;

	/**
	 * Service used by the no-argument constructor.
	 */
	private static final String ESRI_WORLD_LOCATOR_URL = "http://geocode.arcgis.com/arcgis/rest/services/World/GeocodeServer";

	/**
	 * Constructs a <code>Locator</code> with World geocoding service URL.
	 */
	public Locator() {
		this.url = ESRI_WORLD_LOCATOR_URL;
	}

	/**
	 * Constructs a <code>Locator</code> with the source specified in the form of a geocoding service's URL.
	 * 
	 * @param url
	 *            A string value specifying a geocoding Map service's URL.
	 */
	public Locator(String url) {
		this.url = url;
	}
	
	/**
     * Constructs a <code>Locator</code> with the source specified in the form of a geocoding service's URL.
     * 
     * @param url
     *            A string value specifying a geocoding Map service's URL.
     * @param credentials
     *            credentials used for the service; a copy is kept
     */
    public Locator(String url, UserCredentials credentials) {
        this.url = url;
        // Null credentials are accepted and stored as null.
        this.credential = (credentials != null)? credentials.getCopy() : null;
    }

    /**
     * The caller's map and list are stored in the request object by reference, not copied.
     */
    private GeocodeParameters createGeocodeParams(Map addresses, List outfields, SpatialReference outSR) {
        GeocodeParameters geocodeParams = new GeocodeParameters();
        geocodeParams.parameters = addresses;
        geocodeParams.outFields = outfields;
        geocodeParams.outSR = outSR;

        return geocodeParams;
    }

    /**
     * Fills the request fields one for one. Either spatial reference may be null, as the
     * two-argument reverseGeocode passes.
     */
    private ReverseGeocodeParameters generateReverseGeocodeParams(Point location, double distance, SpatialReference inSR, SpatialReference outSR) {
        ReverseGeocodeParameters reverseGeocodeParams = new ReverseGeocodeParameters();

        reverseGeocodeParams.location = location;
        reverseGeocodeParams.distance = distance;
        reverseGeocodeParams.inSR = inSR;

        reverseGeocodeParams.outSR = outSR;

        return reverseGeocodeParams;
    }

    /**
     * Gets the list of geocoded locations from the given find parameters.
     * 
     * @param findParams
     *            Find parameters to use for geocoding.
     * @return a list of <code>LocatorGeocodeResult</code> representing the geocoded locations found, could be empty
     * @throws JsonParseException
     *             on error parsing the server response
     * @see com.esri.core.tasks.ags.geocode.LocatorFindParameters
     */
    public List find(final LocatorFindParameters findParams) throws JsonParseException
    {
            // Reads the URL through getUrl(), while geocode and reverseGeocode read the field
            // directly. The two agree unless getUrl is overridden.
            GeocodeParameters params = findParams.getParams();
            LocatorFindTask t = new LocatorFindTask(params, getUrl(), credential);
            return t.find();
    }

    /**
     * Gets the list of geocoded locations from the given map of addresses and list of output fields.
     * 
     * @param addresses
     *            a map of addresses to geocode
     * @param outFields
     *            the list of strings defining fields which should be included in the response
     * @return a list of <code>LocatorGeocodeResult</code> representing the geocoded locations found, could be empty
     * @throws JsonParseException
     *             on error parsing the server response
     */
    public List geocode(Map addresses, List outFields) throws JsonParseException {
        // Same as the three-argument form with a null output spatial reference.
        return geocode(addresses, outFields, null);
    }

    /**
     * Gets the list of geocoded locations from the given map of addresses, list of output fields and output spatial
     * reference.
     * 
     * @param addresses
     *            a map of addresses to geocode
     * @param outFields
     *            the list of fields which should be included in the response
     * @param outSR
     *            spatial reference of the output geometry
     * @return a list of <code>LocatorGeocodeResult</code> representing the geocoded locations found, could be empty
     * @throws JsonParseException
     *             on error parsing the server response
     */
    public List geocode(Map addresses, List outFields, SpatialReference outSR) throws JsonParseException {
        GeocodeParameters params = createGeocodeParams(addresses, outFields, outSR);
        // A new task is built for every call, so a Locator keeps no state between requests.
        GeocodeTask t = new GeocodeTask(params, url, credential);

        return t.geocode();
    }

    /**
     * Gets information about the geocode service.
     * 
     * @return a <code>LocatorServiceInfo</code> with information about the geocode service
     * @throws JsonParseException
     *             on error parsing the server response
     */
    public LocatorServiceInfo getInfo() throws JsonParseException {
        Map parameters = null;
        // The info request is sent with no parameters. The handler is created for this URL and
        // these credentials.
        return LocatorServiceInfo.fromJson(JsonRequestHandler.sendRequestWith(url, parameters, RequestHandlerFactory.create(url, credential)));
    }

    /**
     * Gets the URL of the geocode service.
     * 
     * @return a string value specifying a geocoding Map service's URL
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Reverse geocodes a location. Gets address information about the input location. This method does not support
     * asynchronous operation.
     * 
     * @param location
     *            the location to get address information about
     * @param distance
     *            how far from the location to look for an address
     * @return the address information for a location
     */
    public LocatorReverseGeocodeResult reverseGeocode(Point location, double distance) {
        // Passes null for both the input and output spatial reference.
        return reverseGeocode(location, distance, null, null);
    }

    /**
     * Reverse geocodes a location. Gets address information about the input location. This method does not support
     * asynchronous operation.
     * 
     * @param point
     *            the location to get address information about
     * @param distance
     *            how far from the location to look for an address
     * @param locInSR
     *            Spatial reference of the point.
     * @param outSR
     *            Spatial reference of the output geometry.
     * @return the address information for a location
     */
    public LocatorReverseGeocodeResult reverseGeocode(Point point, double distance, SpatialReference locInSR,
            SpatialReference outSR) {
        ReverseGeocodeParameters reverseGeocodeParams = generateReverseGeocodeParams(point, distance, locInSR, outSR);
        ReverseGeocodeTask t = new ReverseGeocodeTask(reverseGeocodeParams, this.url, this.credential);
        // Runs the task on the calling thread and returns its result directly.
        return t.reverseGeocode();
    }
}
