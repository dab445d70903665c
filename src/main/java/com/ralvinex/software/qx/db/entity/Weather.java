/*
 * Holds twenty-three String fields, each behind a getter and setter that store and return the
 * String unchanged. Codes and names are set separately, so windPowerCode and windPowerName, for
 * example, can disagree and nothing here detects it. All values stay text: temperatures, humidity
 * and times are never parsed, and any field is null until set.
 */
package com.ralvinex.software.qx.db.entity;

public class Weather {
    // 出日日期
    private String sunStartTime;
    // 落日日期
    private String sunEndTime;
    // 温度
    private String temp;
    // 湿度
    private String hum;
    //风力代码
    private String windPowerCode;
    // 风向代码
    private String windDirectionCode;
    // 天气状况编码
    private String weatherInfoCode;
    // 最高温度
    private String maxTemp;
    // 最低温度
    private String minTemp;
    // 预测
    private String forecasts;
    // 天气状况
    private String weatherInfoName;
    // 天气状况别名
    private String weatherInfoNameAlias;
    // 发布时间
    private String releaseTime;
    // 风力
    private String windPowerName;

    /**
     * windPowerNameAlias is stored apart from windPowerName, so setting one leaves the other
     * unchanged.
     */
    private String windPowerNameAlias;
    // 风向
    private String windDirectionName;

    /**
     * The same holds for windDirectionNameAlias and windDirectionName.
     */
    private String windDirectionNameAlias;
    /**
     * code is a single String with no link to the other code fields, such as weatherInfoCode.
     */
    private String code;
    /**
     * forecastTime, factTime and releaseTime are three separate time strings; no format is applied
     * to any of them.
     */
    private String forecastTime;
    private String factTime;
    /**
     * These three fields hold raw strings; nothing here parses them into numbers.
     */
    private String AQIStr;
    private String UVIndex;
    private String GMIndex;


    public String getSunStartTime() {
        return sunStartTime;
    }

    public void setSunStartTime(String sunStartTime) {
        this.sunStartTime = sunStartTime;
    }

    public String getSunEndTime() {
        return sunEndTime;
    }

    public void setSunEndTime(String sunEndTime) {
        this.sunEndTime = sunEndTime;
    }

    /**
     * temp is text, so comparing temperatures as strings misorders them: "10" sorts before "9".
     */
    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    /**
     * hum is stored as given, with no range check.
     */
    public String getHum() {
        return hum;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    public String getWindPowerCode() {
        return windPowerCode;
    }

    public void setWindPowerCode(String windPowerCode) {
        this.windPowerCode = windPowerCode;
    }

    public String getWindDirectionCode() {
        return windDirectionCode;
    }

    public void setWindDirectionCode(String windDirectionCode) {
        this.windDirectionCode = windDirectionCode;
    }

    public String getWeatherInfoCode() {
        return weatherInfoCode;
    }

    public void setWeatherInfoCode(String weatherInfoCode) {
        this.weatherInfoCode = weatherInfoCode;
    }

    /**
     * maxTemp and minTemp are set separately, so nothing keeps minTemp at or below maxTemp.
     */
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

    public String getForecasts() {
        return forecasts;
    }

    /**
     * forecasts takes one String, not a list of ForeCast objects; whatever text is given is stored
     * as is.
     */
    public void setForecasts(String forecasts) {
        this.forecasts = forecasts;
    }

    public String getWeatherInfoName() {
        return weatherInfoName;
    }

    public void setWeatherInfoName(String weatherInfoName) {
        this.weatherInfoName = weatherInfoName;
    }

    public String getWeatherInfoNameAlias() {
        return weatherInfoNameAlias;
    }

    public void setWeatherInfoNameAlias(String weatherInfoNameAlias) {
        this.weatherInfoNameAlias = weatherInfoNameAlias;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getWindPowerName() {
        return windPowerName;
    }

    public void setWindPowerName(String windPowerName) {
        this.windPowerName = windPowerName;
    }

    public String getWindPowerNameAlias() {
        return windPowerNameAlias;
    }

    public void setWindPowerNameAlias(String windPowerNameAlias) {
        this.windPowerNameAlias = windPowerNameAlias;
    }

    public String getWindDirectionName() {
        return windDirectionName;
    }

    public void setWindDirectionName(String windDirectionName) {
        this.windDirectionName = windDirectionName;
    }

    public String getWindDirectionNameAlias() {
        return windDirectionNameAlias;
    }

    public void setWindDirectionNameAlias(String windDirectionNameAlias) {
        this.windDirectionNameAlias = windDirectionNameAlias;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getForecastTime() {
        return forecastTime;
    }

    public void setForecastTime(String forecastTime) {
        this.forecastTime = forecastTime;
    }

    public String getFactTime() {
        return factTime;
    }

    public void setFactTime(String factTime) {
        this.factTime = factTime;
    }

    public String getAQIStr() {
        return AQIStr;
    }

    /**
     * The parameter aQIStr differs from the field AQIStr in case, so the bare name AQIStr already
     * means the field and no this. is needed.
     */
    public void setAQIStr(String aQIStr) {
        AQIStr = aQIStr;
    }

    public String getUVIndex() {
        return UVIndex;
    }

    /**
     * Same pattern: the parameter uVIndex versus the field UVIndex.
     */
    public void setUVIndex(String uVIndex) {
        UVIndex = uVIndex;
    }

    public String getGMIndex() {
        return GMIndex;
    }

    /**
     * Same pattern: the parameter gMIndex versus the field GMIndex.
     */
    public void setGMIndex(String gMIndex) {
        GMIndex = gMIndex;
    }
}
