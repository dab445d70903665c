/*
 * Holds four int codes, attentionCode, countryCode, capitalCode and cityCode, each behind a plain
 * getter and setter. All start at 0 and any int is stored as given, so 0 cannot be told apart from
 * a code never set.
 */
package com.ralvinex.software.qx.db.entity;

public class CityAttention {
    private int attentionCode;
    private int countryCode;
    private int capitalCode;
    private int cityCode;

    public int getAttentionCode() {
        return attentionCode;
    }

    public void setAttentionCode(int attentionCode) {
        this.attentionCode = attentionCode;
    }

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

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }
}
