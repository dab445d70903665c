/*
 * Holds sixteen String fields: temperatures, day and night weather names, aliases and codes, sun
 * times, week names, and day and night wind values. Each has a getter and setter that store and
 * return the String unchanged, so no field is parsed or checked and any may be null until set.
 * Temperatures and codes stay text, so comparing maxTemp with minTemp needs a parse by the caller.
 */
package com.ralvinex.software.qx.db.entity;

public class ForeCast {
    /**
     * Kept as text, like Weather.maxTemp. A numeric comparison such as 12 against 9 needs parsing
     * first, since as text "12" sorts before "9".
     */
    private String maxTemp;

    private String minTemp;

    /**
     * Each weather value comes as a name, an alias and a code, each set on its own, so nothing
     * keeps the three consistent.
     */
    private String dayWeatherName;

    private String dayWeatherNameAlias;

    private String nightWeatherName;

    private String nightWeatherNameAlias;

    private String dayWeatherCode;

    private String nightWeatherCode;

    /**
     * sunUp and sunDown are stored as given, with no time format applied, unlike
     * LeaveMessage.setSended_at.
     */
    private String sunUp;
    private String sunDown;
    /**
     * weekName and weekNameAlias are two independent strings; setting one leaves the other as it
     * was.
     */
    private String weekName;
    private String weekNameAlias;
    private String dayWindPower;

    private String nightWindPower;

    /**
     * dayWindD pairs with nightWindD below, as dayWindPower pairs with nightWindPower.
     */
    private String dayWindD;

    private String nightWindD;
    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getDayWeatherCode() {
        return dayWeatherCode;
    }

    public void setDayWeatherCode(String dayWeatherCode) {
        this.dayWeatherCode = dayWeatherCode;
    }

    public String getNightWeatherCode() {
        return nightWeatherCode;
    }

    public String getSunUp() {
        return sunUp;
    }

    public void setSunUp(String sunUp) {
        this.sunUp = sunUp;
    }

    public String getSunDown() {
        return sunDown;
    }

    public void setSunDown(String sunDown) {
        this.sunDown = sunDown;
    }

    public String getDayWeatherName() {
        return dayWeatherName;
    }

    public void setDayWeatherName(String dayWeatherName) {
        this.dayWeatherName = dayWeatherName;
    }

    public String getDayWeatherNameAlias() {
        return dayWeatherNameAlias;
    }

    public void setDayWeatherNameAlias(String dayWeatherNameAlias) {
        this.dayWeatherNameAlias = dayWeatherNameAlias;
    }

    public String getNightWeatherName() {
        return nightWeatherName;
    }

    public void setNightWeatherName(String nightWeatherName) {
        this.nightWeatherName = nightWeatherName;
    }

    public String getNightWeatherNameAlias() {
        return nightWeatherNameAlias;
    }

    public void setNightWeatherNameAlias(String nightWeatherNameAlias) {
        this.nightWeatherNameAlias = nightWeatherNameAlias;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public String getWeekNameAlias() {
        return weekNameAlias;
    }

    public void setWeekNameAlias(String weekNameAlias) {
        this.weekNameAlias = weekNameAlias;
    }
    /**
     * This setter sits apart from getNightWeatherCode but writes the same field.
     */
    public void setNightWeatherCode(String nightWeatherCode) {
        this.nightWeatherCode = nightWeatherCode;
    }

    public String getDayWindPower() {
        return dayWindPower;
    }

    public void setDayWindPower(String dayWindPower) {
        this.dayWindPower = dayWindPower;
    }

    public String getNightWindPower() {
        return nightWindPower;
    }

    public void setNightWindPower(String nightWindPower) {
        this.nightWindPower = nightWindPower;
    }

    public String getDayWindD() {
        return dayWindD;
    }

    public void setDayWindD(String dayWindD) {
        this.dayWindD = dayWindD;
    }

    public String getNightWindD() {
        return nightWindD;
    }

    public void setNightWindD(String nightWindD) {
        this.nightWindD = nightWindD;
    }
}
