/*
 * Plain holder for four ship attributes that ShipInfoDateParser fills from a server XML reply:
 * width, length, name and company.
 */
package com.gardeto.hangyuntong.shipinfo;

public class ShipInfoDate {

	/**
	 * All fields start as empty strings, so a getter returns "" rather than null for any attribute
	 * the parser did not find.
	 */
	private String shipLong = "";
    private String shipWith = "";
    private String shipName = "";
    private String shipComy = "";

    public String getShipComy() {
        return shipComy;
    }

    public String getShipLong() {
        return shipLong;
    }

    public String getShipName() {
        return shipName;
    }

    public String getShipWith() {
        return shipWith;
    }

    public void setShipComy(String shipComy) {
        this.shipComy = shipComy;
    }

    public void setShipLong(String shipLong) {
        this.shipLong = shipLong;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public void setShipWith(String shipWith) {
        this.shipWith = shipWith;
    }
	
	

}
