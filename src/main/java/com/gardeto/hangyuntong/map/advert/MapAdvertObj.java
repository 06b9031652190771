/*
 * Holds one advert record as plain fields with getters and setters, filled by
 * MapAdvertManager.parseAdvertJson. Its natural order is ascending dist, which Collections.sort
 * uses to order the result list. parseAdvertJson does not set mmsi, so mmsi stays null on the
 * objects it creates.
 */
package com.gardeto.hangyuntong.map.advert;

/**
 * 广告对象
 */
public class MapAdvertObj implements Comparable<MapAdvertObj>
{
	/**
	 * Key in advIdObjectMap; the graphic lookup resolves back to this value.
	 */
	private int id;
    private double lon;
    private double lat;
    private String adName;
    private String custIcon;
    private String mmsi;
    private String description;
    /**
     * Expected as "name;phone"; only a value with exactly two parts shows both lines.
     */
    private String contact;
    /**
     * An empty string means no website; it must be non-null because callers call length().
     */
    private String outUrl;
    private String expDate;
    private String address;
    /**
     * Matches the F_TYPE_ codes; an unknown value gets the default icon.
     */
    private int adType;
    private int fontType;
    private int userId;
    /**
     * Server-supplied distance; it is the sort key used by compareTo.
     */
    private double dist;

    @Override
    public int compareTo(MapAdvertObj ma)
    {
        // Double.compareTo puts NaN last. Equal distances return 0, and because Collections.sort
        // is stable, such adverts keep their arrival order.
        return Double.valueOf(getDist()).compareTo(ma.getDist());
    }

    public String getAdName()
    {
        return adName;
    }

    public int getAdType()
    {
        return adType;
    }

    public String getAddress()
    {
        return address;
    }

    public String getContact()
    {
        return contact;
    }

    public String getCustIcon()
    {
        return custIcon;
    }

    public String getDescription()
    {
        return description;
    }

    public double getDist()
    {
        return dist;
    }

    public String getExpDate()
    {
        return expDate;
    }

    public int getFontType()
    {
        return fontType;
    }

    public int getId()
    {
        return id;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLon()
    {
        return lon;
    }

    public String getMmsi()
    {
        return mmsi;
    }

    public String getOutUrl()
    {
        return outUrl;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setAdName(String adName)
    {
        this.adName = adName;
    }

    public void setAdType(int adType)
    {
        this.adType = adType;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setContact(String contact)
    {
        this.contact = contact;
    }

    public void setCustIcon(String custIcon)
    {
        this.custIcon = custIcon;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDist(double dist)
    {
        this.dist = dist;
    }

    public void setExpDate(String expDate)
    {
        this.expDate = expDate;
    }

    public void setFontType(int fontType)
    {
        this.fontType = fontType;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public void setLon(double lon)
    {
        this.lon = lon;
    }

    public void setMmsi(String mmsi)
    {
        this.mmsi = mmsi;
    }

    public void setOutUrl(String outUrl)
    {
        this.outUrl = outUrl;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }
}
