/*
 * Assembles one city's current weather on a worker thread from four remote sources and hands the
 * result to onPostExecute on the main thread. Sunrise and sunset come from an optional SOAP call,
 * and the forecast summary and live observation come from two JSON pages on Common.SERVER. The
 * multi-day forecast comes from a second SOAP service whose XML XMLTOJSON rewrites into a JSON
 * string. The filled Weather is saved through the given WeatherServiceImpl when one is passed; any
 * failure other than in the sunrise call yields null instead.
 */
package com.ralvinex.software.qx.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.utils.WebServiceUtil;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

 public abstract class CityWeatherTask { 
	    private Handler handler;
	    private Runnable runnable;
	    private Context context;
	    private Weather weather;
	    /**
	     * Rebuilt on every GetWeatherCode call.
	     */
	    private HashMap<String, String> listCode;
	    
	    protected abstract void onPostExecute(Weather weather); 
	    
	    public CityWeatherTask(Context context) { 
	        this.context = context;
	        Looper looper = Looper.getMainLooper();
	        handler = new Handler(looper);
	        runnable = new Runnable(){
	          public void run() {
	            // Reads the weather field at run time, so it sees either the filled object or the
	            // null set by the worker.
	            onPostExecute(weather);
	          }
	        };    
	     }
	    
	    public void exeute(final String cityCode,final String cityName,final String methodName,final String[] argument,final String[] parameters,final WeatherServiceImpl weatherServiceImpl) {
	        new Thread(new Runnable() {
	            public void run() {
	                try {    	                
	                	weather = new Weather() ;
	                	JSONObject jsonHomeSun = null;
	                	// On any failure jsonHomeSun stays null, which later turns the sunrise and
	                	// sunset fields into empty strings.
	                	try {
	                		SoapObject homeSunRecord= WebServiceUtil.doGet("home_sun",new String[]{cityCode,com.ralvinex.software.qx.Common.SERVICE_USER,com.ralvinex.software.qx.Common.SERVICE_PASSWORD},new String[]{"stationcode","username","userpassword"});
							jsonHomeSun = new JSONObject(homeSunRecord.getProperty("home_sunResult").toString());
						} catch (Exception e) {
							// 日出日落数据可缺省
						}
										
	                	String htmlcode1 = HtmlService.getHtml(com.ralvinex.software.qx.Common.SERVER+"data/cityinfo/"+cityCode+".html");
		                String htmlcode2 = HtmlService.getHtml(com.ralvinex.software.qx.Common.SERVER+"data/sk/"+cityCode+".html");
		                // obj1 supplies the temperature range, weather text and forecast time,
		                // obj2 the live wind, humidity, time and temperature; a missing
		                // weatherinfo key throws, and the whole result becomes null.
		                JSONObject obj1 = new JSONObject(htmlcode1).getJSONObject("weatherinfo");
		                JSONObject obj2 = new JSONObject(htmlcode2).getJSONObject("weatherinfo");
		                String[] argumentsForecasts={cityName};
		                String[] argumentsForecastsKey={"cityNameList"};
		                SoapObject forecastRecord= doGetCityWeather("CityWeather M2",argumentsForecasts,argumentsForecastsKey);
		                //处理xml
		        		String strJson = XMLTOJSON(forecastRecord.getProperty("CityWeather_x0020_M2Result").toString().replace(" ",""));
		                weather.setCode(cityCode);
		                // The Celsius sign is stripped so only the number remains, e.g. 28℃
		                // becomes 28.
		                weather.setMaxTemp(obj1.get("temp1").toString().replace("℃",""));
		                weather.setMinTemp(obj1.get("temp2").toString().replace("℃",""));
		                weather.setWeatherInfoName(obj1.get("weather").toString());
		                weather.setForecastTime(obj1.get("ptime").toString());
		                weather.setWindDirectionName(obj2.get("WD").toString());
		                weather.setWindPowerName(obj2.get("WS").toString());
		                weather.setHum(obj2.get("SD").toString());
		                weather.setFactTime(obj2.get("time").toString());
		                weather.setTemp(obj2.get("temp").toString());
		                weather.setWeatherInfoCode(GetWeatherCode(obj1.get("weather").toString()));
		                weather.setSunStartTime((jsonHomeSun == null)?"" :jsonHomeSun.get("sr").toString());
		                weather.setSunEndTime((jsonHomeSun == null)?"" :jsonHomeSun.get("ss").toString());	
		                weather.setForecasts(strJson);
		                   	               
		               // Saving happens on the worker thread before the callback is posted.
		               if(weatherServiceImpl!=null)
		            	 weatherServiceImpl.refush(weather);		               
	                } catch (Exception e) { 
	                	weather= null; 
	                } 
	                // Posted after both success and failure, so onPostExecute runs once per call.
	                handler.post(runnable); 
	            } 
	        }).start(); 
	    }     
		//获取天气代码
	 	public String GetWeatherCode (String weatherName)
		{		 				 
		 	listCode = new HashMap<String, String>();
		 	
			listCode.put("晴", "00");
			listCode.put("多云", "01");
			listCode.put("阴", "02");
			listCode.put("阵雨", "03");
			listCode.put("雷阵雨", "04");
			listCode.put("雷阵雨伴有冰雹", "05");
			listCode.put("雨夹雪", "06");
			listCode.put("小雨", "07");
			listCode.put("中雨", "08");
			listCode.put("大雨", "09");
			listCode.put("暴雨", "10");
			listCode.put("大暴雨", "11");
			listCode.put("特大暴雨", "12");
			listCode.put("阵雪", "13");
			listCode.put("小雪", "14");
			listCode.put("中雪", "15");
			listCode.put("大雪", "16");
			listCode.put("暴雪", "17");
			listCode.put("雾", "18");
			listCode.put("冻雨", "19");
			listCode.put("沙尘暴", "20");
			listCode.put("小到中雨", "21");
			listCode.put("中到大雨", "22");
			listCode.put("大到暴雨", "23");
			listCode.put("暴雨到大暴雨", "24");
			listCode.put("大暴雨到特大暴雨", "25");
			listCode.put("小到中雪", "26");
			listCode.put("中到大雪", "27");
			listCode.put("大到暴雪", "28");
			listCode.put("浮尘", "29");
			listCode.put("扬沙", "30");
			listCode.put("强沙尘暴", "31");
			listCode.put("霾", "53");
			listCode.put("无", "99");
			
			// Keys are unique, so at most one entry can match.
			Iterator <?>iter =listCode.entrySet().iterator();

			while(iter.hasNext()){
				Map.Entry entry=(Map.Entry) iter.next();
				Object key=entry.getKey(); //找key 根据key
				Object val=entry.getValue(); //找value

				if(key.toString().equals(weatherName)){ //进行匹配 相等就输出
					return val.toString();
				}

			}
			return "";					
		}
	 	/**
	 	 * Turns each Table1 child of the root into one JSON object of seventeen string fields read
	 	 * with elementTextTrim, collected in an array under the key Table1. With no Table1
	 	 * elements the output is an empty array in that wrapper; a parse error returns an empty
	 	 * string, which the caller stores unchanged as the forecasts.
	 	 */
	 	public String XMLTOJSON(String xmlString){
		    	try{
					Document document = DocumentHelper.parseText(xmlString);
					Element rootElement = document.getRootElement();
					Iterator <?>iters = rootElement.elementIterator("Table1");
					StringWriter xmlWriter = new StringWriter();
					xmlWriter.append("{");
					
					 xmlWriter.append(" \"Table1\": [");
					 int i=0;
					 
					 while (iters.hasNext()) {
						 xmlWriter.append("{");
						 i++;
							Element recordEle = (Element) iters.next();	
							
							xmlWriter.append("\"cityName\": \""+recordEle.elementTextTrim("cityName")+"\",");
							xmlWriter.append("\"date_time\": \""+recordEle.elementTextTrim("date_time")+"\",");
							xmlWriter.append("\"hno\": \""+recordEle.elementTextTrim("hno")+"\",");
							xmlWriter.append("\"WeatherCode1\": \""+recordEle.elementTextTrim("WeatherCode1")+"\",");
							xmlWriter.append("\"WeatherCode2\": \""+recordEle.elementTextTrim("WeatherCode2")+"\",");
							xmlWriter.append("\"Weather\": \""+recordEle.elementTextTrim("Weather")+"\",");
							xmlWriter.append("\"WindDir\": \""+recordEle.elementTextTrim("WindDir")+"\",");
							xmlWriter.append("\"WindPower\": \""+recordEle.elementTextTrim("WindPower")+"\",");
							xmlWriter.append("\"temperature\": \""+recordEle.elementTextTrim("temperature")+"\",");
							xmlWriter.append("\"weather1\": \""+recordEle.elementTextTrim("weather1")+"\",");
							xmlWriter.append("\"weather2\": \""+recordEle.elementTextTrim("weather2")+"\",");
							xmlWriter.append("\"winddir1\": \""+recordEle.elementTextTrim("winddir1")+"\",");
							xmlWriter.append("\"winddir2\": \""+recordEle.elementTextTrim("winddir2")+"\",");
			               xmlWriter.append("\"windpower1\": \""+recordEle.elementTextTrim("windpower1")+"\",");
			               xmlWriter.append("\"windpower2\": \""+recordEle.elementTextTrim("windpower2")+"\",");
			               xmlWriter.append("\"temmax\": \""+recordEle.elementTextTrim("temmax")+"\",");
			               // The last field has no trailing comma, so each object stays valid
			               // JSON.
			               xmlWriter.append("\"temmin\": \""+recordEle.elementTextTrim("temmin")+"\"");
			                                               
							xmlWriter.append("}");
							// A comma is written only when another record follows, so two records
							// give two objects joined by one comma and none after the last.
							if(iters.hasNext()){
								xmlWriter.append(",");
								 }							
						}
					 xmlWriter.append("]");
					 xmlWriter.append("}");

					 return xmlWriter.toString();
		    	}catch(DocumentException e){
		    		e.printStackTrace();
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		    	return "";
		    } 
	 	/**
	 	 * Calls the forecast operation on the weather data web service using SOAP 1.1 and returns
	 	 * the response body. Properties are added in pairs, the name taken from parameters and the
	 	 * value from argument at the same index, so argument must be at least as long as
	 	 * parameters.
	 	 */
	 	public static SoapObject doGetCityWeather(final String methodName,
				final String[] argument, final String[] parameters) throws Exception {
			// 创建SoapObject对象
			SoapObject rpc = new SoapObject("http://jsqx.com/","CityWeather_x0020_M2");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			// 判断是是否有参数
			if (null != argument && null != parameters
					&& (argument.length > 0 || parameters.length > 0)) {
				// 设置参数
				for (int i = 0; i < parameters.length; i++)
					rpc.addPropertyIfValue(parameters[i], argument[i]);
			}

			// 设置与.NET提供的WebService保持较好的兼容性
			envelope.dotNet = true;

			// 设置需要调用的WebService接口需要传递的参数 rpc
			envelope.bodyOut = rpc;

			// bodyOut is set directly and again through setOutputSoapObject, and both point to the
			// same rpc.
			envelope.setOutputSoapObject(rpc);

			(new MarshalBase64()).register(envelope);
			// 创建HttpTransportSE对象,指定Url
			HttpTransportSE transport = new HttpTransportSE(com.ralvinex.software.qx.Common.SERVER+"weatherDataService/WebService1.asmx");
			transport.debug = true;  // 可以查看request与response的值 
			// 调用WebService(envelope为请求的soap对象)
			transport.call("http://jsqx.com/CityWeather M2", envelope);

			// The caller reads the CityWeather_x0020_M2Result property from this object.
			return (SoapObject) envelope.bodyIn; // 需要获得的结果在bodyIn
		
		}
}
