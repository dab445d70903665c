/*
 * Fetches one city's weather on a background thread and delivers it to the main thread. exeute
 * reads two JSON endpoints keyed by argument[0] to fill a Weather, then makes a SOAP call keyed by
 * cityName through doGetCityWeather. XMLTOJSON turns that call's XML reply into the forecast JSON
 * string and also copies the first record's time and weather name into the same Weather. The
 * weather field is shared by the worker thread, XMLTOJSON and the main-thread runnable, which
 * passes it to the subclass's onPostExecute; it is null after any failure.
 */
package com.ralvinex.software.qx.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.http.HttpRequestUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public abstract class WeatherServiceTask {
    private Context context;
    private Handler handler;
    private Runnable runnable;
    private Weather weather;

    /**
     * The handler is bound to the main looper, so onPostExecute runs on the UI thread whichever
     * thread calls exeute. The runnable reads the field when it runs, so it sees whatever the
     * latest exeute stored.
     */
    public WeatherServiceTask(Context context) {
        this.context = context;
        Looper looper = Looper.getMainLooper();
        handler = new Handler(looper);
        runnable = new Runnable() {
            @Override
            public void run() {
                onPostExecute(weather);
            }
        };
    }

    /**
     * argument[0] is the city code placed in both URL paths, and cityName is sent to the SOAP
     * service. optType 1 also saves the weather name to preferences, and a non-null impl receives
     * refush(weather) before the result is posted.
     */
    public void exeute(final String cityName, final String method, final String argument[], final String parameters[], final WeatherServiceImpl impl, final int optType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh Weather is made for each run before any request, so a failed run
                    // never reuses the previous result.
                    weather = new Weather();
                    String home = HttpRequestUtil.sendGetRequest(com.ralvinex.software.qx.Common.SERVER+"data/cityinfo/" + argument[0] + ".html", null);
                    JSONObject json = new JSONObject(home).getJSONObject("weatherinfo");
                    weather.setCode(json.getString("cityid"));
                    weather.setMaxTemp(json.getString("temp1"));
                    weather.setMinTemp(json.getString("temp2"));
                    weather.setWeatherInfoName(json.getString("weather"));
                    if (optType == 1) {//当前城市
                        // The value saved here is the cityinfo weather name; XMLTOJSON may later
                        // replace it on the object, but not in preferences.
                        SharedPreferenceUtils.putString(context, "QX-SP", "currentweather", weather.getWeatherInfoName());
                    }
                    // This ptime is overwritten by the first forecast record's date_time when the
                    // SOAP reply has at least one Table1 record.
                    weather.setForecastTime(json.getString("ptime"));
                    String sk = HttpRequestUtil.sendGetRequest(com.ralvinex.software.qx.Common.SERVER+"data/sk/" + argument[0] + ".html", null);
                    json = new JSONObject(sk).getJSONObject("weatherinfo");
                    weather.setTemp(json.getString("temp"));
                    weather.setWindPowerName(json.getString("WS"));//风力
                    weather.setWindDirectionName(json.getString("WD"));//风向
                    weather.setHum(json.getString("SD"));//湿度
                    String argumentsForecasts[] = new String[1];
                    argumentsForecasts[0] = cityName;
                    String argumentsForecastsKey[] = new String[1];
                    argumentsForecastsKey[0] = "cityNameList";
                    SoapObject master = doGetCityWeather("CityWeather M2", argumentsForecasts, argumentsForecastsKey);
                    // Spaces are stripped from the reply before parsing. If parsing fails,
                    // XMLTOJSON returns "" and the forecasts are set to the empty string.
                    String forecasts = XMLTOJSON(master.getProperty("CityWeather_x0020_M2Result").toString().replace(" ", ""));
                    weather.setForecasts(forecasts);
                    if (impl != null) {
                        impl.refush(weather);
                    }
                } catch (Exception e) {
                    // Any network, JSON or SOAP exception lands here. The post below still runs,
                    // so onPostExecute receives null.
                    weather = null;
                }
                handler.post(runnable);
            }
        }).start();
    }

    public String XMLTOJSON(String source) {
        try {
            SAXReader reader = new SAXReader();
            // 不加载外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = reader.read(new StringReader(source));
            Element fatherRoot = doc.getRootElement();
            System.out.println("根节点：" + fatherRoot.getName());
            // Only direct children of the root named Table1 are read, and each becomes one JSON
            // object.
            Iterator iters = fatherRoot.elementIterator("Table1");

            StringWriter swriter = new StringWriter();
            swriter.append("{");
            swriter.append(" \"Table1\": [");

            int i = 0;
            while (iters.hasNext()) {
                swriter.append("{");
                i++;
                Element recordEle = (Element) iters.next();
                // elementTextTrim gives null for a missing child, so that field is written as the
                // text "null" inside quotes.
                swriter.append("\"cityName\": \"" + recordEle.elementTextTrim("cityName") + "\",");
                swriter.append("\"date_time\": \"" + recordEle.elementTextTrim("date_time") + "\",");
                // Only the first record updates the shared weather. exeute assigns that field
                // before calling here.
                if (i == 1) {
                    weather.setForecastTime(recordEle.elementTextTrim("date_time"));
                    weather.setWeatherInfoName(recordEle.elementTextTrim("Weather"));
                }
                swriter.append("\"hno\": \"" + recordEle.elementTextTrim("hno") + "\",");
                swriter.append("\"WeatherCode1\": \"" + recordEle.elementTextTrim("WeatherCode1") + "\",");
                swriter.append("\"WeatherCode2\": \"" + recordEle.elementTextTrim("WeatherCode2") + "\",");
                swriter.append("\"Weather\": \"" + recordEle.elementTextTrim("Weather") + "\",");
                swriter.append("\"WindDir\": \"" + recordEle.elementTextTrim("WindDir") + "\",");
                swriter.append("\"WindPower\": \"" + recordEle.elementTextTrim("WindPower") + "\",");
                swriter.append("\"temperature\": \"" + recordEle.elementTextTrim("temperature") + "\",");
                swriter.append("\"weather1\": \"" + recordEle.elementTextTrim("weather1") + "\",");
                swriter.append("\"weather2\": \"" + recordEle.elementTextTrim("weather2") + "\",");
                swriter.append("\"winddir1\": \"" + recordEle.elementTextTrim("winddir1") + "\",");
                swriter.append("\"winddir2\": \"" + recordEle.elementTextTrim("winddir2") + "\",");
                swriter.append("\"windpower1\": \"" + recordEle.elementTextTrim("windpower1") + "\",");
                swriter.append("\"windpower2\": \"" + recordEle.elementTextTrim("windpower2") + "\",");
                swriter.append("\"temmax\": \"" + recordEle.elementTextTrim("temmax") + "\",");
                swriter.append("\"temmin\": \"" + recordEle.elementTextTrim("temmin") + "\"");
                swriter.append("}");
                // The comma is added only when another record follows, so the array never ends
                // with a comma. For example, two records give {" Table1": [{...},{...}]}, and zero
                // records give {" Table1": []}.
                if (iters.hasNext()) {
                    swriter.append(",");
                }
            }
            swriter.append("]");
            swriter.append("}");
            return swriter.toString();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only after a parse or other error has been printed.
        return "";
    }

    /**
     * This builds a SOAP 1.1 request for CityWeather_x0020_M2 and adds one property per key,
     * pairing keys[i] with params[i]. The loop runs over keys.length, so params must be at least
     * as long as keys.
     */
    public static SoapObject doGetCityWeather(String operation, String[] params, String[] keys) throws Exception {
        String serviceName = "http://jsqx.com/";
        String namespace = "http://jsqx.com/";

        SoapObject request = new SoapObject(serviceName, "CityWeather_x0020_M2");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        if (params != null && keys != null && (params.length > 0 || keys.length > 0)) {
            for (int i = 0; i < keys.length; i++) {
                request.addPropertyIfValue(keys[i], params[i]);
            }
        }
        // dotNet makes ksoap2 encode the request in the form expected by .NET asmx services.
        envelope.dotNet = true;
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        MarshalBase64 marshal = new MarshalBase64();
        marshal.register(envelope);
        HttpTransportSE transport = new HttpTransportSE(com.ralvinex.software.qx.Common.SERVER+"weatherDataService/WebService1.asmx");
        transport.debug = true;

        // The SOAPAction header is the namespace followed by "CityWeather M2", and the reply is
        // parsed into the envelope.
        transport.call(namespace + "CityWeather M2", envelope);
        return (SoapObject) envelope.bodyIn;
    }

    /**
     * 后台线程结束后在UI线程执行，失败时weather为null
     *
     * @param weather
     */
    protected abstract void onPostExecute(Weather weather);
}
