/*
 * Picks and parses WMS coordinate reference system names and decides the axis order of request
 * bounding boxes. chooseCrsName maps a SpatialReference to a CRS string the server lists, and
 * parseCrsId and toCrsIds turn CRS strings back into EPSG ids. needsSwappedAxes and
 * swapEnvelopeAxes exchange x and y for WMS 1.3.0 requests whose EPSG code falls in the epsgRanges
 * table. An instance only pairs one CRS string with its envelope; LayerParser stores parsed boxes
 * this way and WmsLayer reads them.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CrsBox {
    public static String CRS84 = "CRS:84";
    public static String EPSG4326 = "EPSG:4326";
    public static String EPSG102100 = "EPSG:102100";
    public static String EPSG3857 = "EPSG:3857";

    /**
     * Inclusive low/high pairs of EPSG ids that needsSwappedAxes scans in full, so the
     * out-of-order last pair still counts, and a code only has to fall inside one pair.
     */
    private static int[][] epsgRanges = {
            {
                    4001, 4999
            },
            {
                    2044, 2045
            },
            {
                    2081, 2083
            },
            {
                    2085, 2086
            },
            {
                    2093, 2093
            },
            {
                    2096, 2098
            },
            {
                    2105, 2132
            },
            {
                    2169, 2170
            },
            {
                    2176, 2180
            },
            {
                    2193, 2193
            },
            {
                    2200, 2200
            },
            {
                    2206, 2212
            },
            {
                    2319, 2319
            },
            {
                    2320, 2462
            },
            {
                    2523, 2549
            },
            {
                    2551, 2735
            },
            {
                    2738, 2758
            },
            {
                    2935, 2941
            },
            {
                    2953, 2953
            },
            {
                    3006, 3030
            },
            {
                    3034, 3035
            },
            {
                    3058, 3059
            },
            {
                    3068, 3068
            },
            {
                    3114, 3118
            },
            {
                    3126, 3138
            },
            {
                    3300, 3301
            },
            {
                    3328, 3335
            },
            {
                    3346, 3346
            },
            {
                    3350, 3352
            },
            {
                    3366, 3366
            },
            {
                    3416, 3416
            },
            {
                    20004, 20032
            },
            {
                    20064, 20092
            },
            {
                    21413, 21423
            },
            {
                    21473, 21483
            },
            {
                    21896, 21899
            },
            {
                    22171, 22177
            },
            {
                    22181, 22187
            },
            {
                    22191, 22197
            },
            {
                    25884, 25884
            },
            {
                    27205, 27232
            },
            {
                    27391, 27398
            },
            {
                    27492, 27492
            },
            {
                    28402, 28432
            },
            {
                    28462, 28492
            },
            {
                    30161, 30179
            },
            {
                    30800, 30800
            },
            {
                    31251, 31259
            },
            {
                    31275, 31279
            },
            {
                    31281, 31290
            },
            {
                    31466, 31700
            },
            {
                    3038, 3051
            }
    };

    /**
     * Returns a CRS string for sr, preferring a name the server lists; a null list skips every
     * preference and gives "EPSG:" plus the id. For id 4326 with a list holding "CRS:84" the
     * result is "CRS:84", otherwise "EPSG:4326"; ids without a case here always get the plain EPSG
     * form, whether or not the list holds it.
     */
    public static String chooseCrsName(SpatialReference sr, List availableCrsList) {
        if (sr == null)
            return null;
        if (availableCrsList == null) {
            return "EPSG:" + sr.getID();
        } else if (sr.getLatestID() == 3857) { // web mercator
            // Web mercator is matched on getLatestID, unlike the other branches, which use getID.
            // The names are tried in this order and the first listed one wins; when none of the
            // three is listed, "EPSG:102113" is returned without checking the list.
            if (availableCrsList.contains("EPSG:3857")) {
                return "EPSG:3857";
            }
            if (availableCrsList.contains("EPSG:3785")) {
                return "EPSG:3785";
            }
            if (availableCrsList.contains("EPSG:102100")) {
                return "EPSG:102100";
            }
            return "EPSG:102113";
        } else if (sr.getID() == 4326) { // wgs84
            if (availableCrsList.contains("CRS:84")) {
                return "CRS:84";
            }
            return "EPSG:4326";
        } else if (sr.getID() == 4269) { // north american datum of 1983
            if (availableCrsList.contains("CRS:83")) {
                return "CRS:83";
            }
            return "EPSG:4269";
        } else if (sr.getID() == 4267) { // north american datum of 1927
            if (availableCrsList.contains("CRS:27")) {
                return "CRS:27";
            }
            return "EPSG:4267";
        } else {
            return "EPSG:" + sr.getID();
        }
    }

    /**
     * Determines whether axis coordinates must be swapped, when building a
     * request. For WMS version 1.3.0, but not 1.1.1, axes of some EPSG
     * geographic coordinate systems must be swapped: they are latitude and
     * longitude, not longitude and latitude.
     */
    public static boolean needsSwappedAxes(String version, String crs) {
        // Stays false unless version is exactly "1.3.0" and crs is an EPSG code lying in one of
        // the epsgRanges pairs, so CRS: names never swap.
        boolean flag = false;
        if ("1.3.0".equals(version) && crs != null && crs.length() > 4) {
            crs = crs.trim();
            if (!crs.toUpperCase(Locale.ENGLISH).startsWith("CRS:")
                    && crs.toUpperCase(Locale.ENGLISH).startsWith("EPSG:")) {
                try {
                    // The prefix test ignores case, so "epsg:4326" parses to 4326, which lies in
                    // 4001..4999 and gives true, while "EPSG:3857" falls in no pair and gives
                    // false. Text after the colon that is not a plain integer, such as "EPSG:
                    // 4326" with a space, throws NumberFormatException, which is swallowed and
                    // leaves false.
                    int crsId = Integer.valueOf(crs.toUpperCase(Locale.ENGLISH).substring(5));
                    for (int i = 0; i < epsgRanges.length; i++) {
                        if (crsId >= epsgRanges[i][0] && crsId <= epsgRanges[i][1]) {
                            flag = true;
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                }

            }
        }
        return flag;
    }

    /**
     * Converts each string of the set with parseCrsId, in the set's iteration order. Unrecognized
     * names become -1 entries, and a null or empty set gives null rather than an empty array.
     */
    public static int[] toCrsIds(Set crsSet) {
        int[] crsIds = null;
        if (crsSet != null && crsSet.size() > 0) {
            crsIds = new int[crsSet.size()];
            Iterator iterator = crsSet.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                String string = (String) iterator.next();
                crsIds[i] = parseCrsId(string);
                i++;
            }
        }
        return crsIds;
    }

    /**
     * Flat lookup table: each even index holds the number after "CRS:", and the odd index that
     * follows holds its EPSG id, so pair i sits at 2i and 2i+1.
     */
    private static int[] crsIdPairs = {
            84, 4326, 83, 4269, 27, 4267
    };

    /**
     * Parses CRS EPSG code into id.
     * 
     * @param crs Coordinate Reference System
     * @return code into id. Return -1, if crs not recognized. Special return if
     *         CRS:84, then epsg code 4326; if CRS:83 then epsg code 4269; if
     *         CRS:27 then return epsg code 4267;
     */
    public static int parseCrsId(String crs) {
        // Parse failures print a stack trace and fall through to this start value instead of
        // throwing. The prefix is matched in any case, and "EPSG:900913" is returned as 3857.
        int crsId = -1;
        if (crs != null) {

            crs = crs.trim();
            if (crs.toUpperCase(Locale.ENGLISH).startsWith("EPSG:")) {
                try {
                    crsId = Integer.parseInt(crs.substring(5));
                    if (crsId == 900913) {
                        return 3857;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (crs.toUpperCase(Locale.ENGLISH).startsWith("CRS:")) {
                try {
                    int crsId2 = Integer.valueOf(crs.substring(4));
                    // "CRS:83" matches the key at index 2 and returns index 3, which is 4269. An
                    // unknown number such as "CRS:99" matches no pair and returns -1.
                    for (int i = 0; i < crsIdPairs.length / 2; i++) {
                        if (crsId2 == crsIdPairs[2 * i]) {
                            return crsIdPairs[2 * i + 1];
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }
        return crsId;
    }

    /**
     * Returns a new Envelope with x and y exchanged and leaves the input untouched: x 10..20 and y
     * 40..50 become x 40..50 and y 10..20. A null input gives null.
     */
    public static Envelope swapEnvelopeAxes(Envelope geometry) {
        if (geometry == null) {
            return null;
        }
        Envelope result = new Envelope();
        result.setXMax(geometry.getYMax());
        result.setYMax(geometry.getXMax());
        result.setXMin(geometry.getYMin());
        result.setYMin(geometry.getXMin());

        return result;
    }

    /**
     * The CRS string as read from a BoundingBox SRS or CRS attribute; it stays null when the
     * element had neither.
     */
    String crs;

    Envelope envelope;

    public void setCrs(String crs) {
        this.crs = crs;
    }

    public String getCrs() {
        return crs;
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

}
