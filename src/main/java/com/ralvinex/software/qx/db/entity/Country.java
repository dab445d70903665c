/*
 * Holds three ints (countryCode, capitalCode and picNum) and two Strings (countryName and
 * countryNameAlias), each behind a getter and setter that store and return the value unchanged.
 * The ints start at 0 and the Strings at null until set.
 */
package com.ralvinex.software.qx.db.entity;

public class Country {
    private int countryCode;
    /**
     * CityAttention also has a capitalCode field, but nothing here keeps the two in step.
     */
    private int capitalCode;
    private String countryName;
    private String countryNameAlias;
    private int picNum;

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getCapitalCode() {
        return capitalCode;
    }

    public void setCapitalCode(int capitalCode) {
        this.capitalCode = capitalCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameAlias() {
        return countryNameAlias;
    }

    public void setCountryNameAlias(String countryNameAlias) {
        this.countryNameAlias = countryNameAlias;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

}
