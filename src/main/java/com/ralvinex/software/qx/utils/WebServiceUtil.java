/*
 * Calls one operation of a SOAP 1.1 web service through ksoap2 and returns the response body. The
 * request is built from parallel name and value arrays, marked as .NET style, and sent to
 * ProvincePolicy.asmx under Common.SERVER. The incoming body comes back as a SoapObject, or as
 * null when none arrived.
 */
package com.ralvinex.software.qx.utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService通用类
 */
public class WebServiceUtil {

	public static SoapObject doGet(String methodName, String[] paraValue,
			String[] paraName) throws Exception {

		// 创建SoapObject对象，第一个参数为命名空间，第二个为调用的方法名

		SoapObject rpc = new SoapObject("http://tempuri.org/", methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		if (paraValue != null && paraName != null) {
			if (paraValue.length > 0 || paraName.length > 0) {
				// paraName drives the loop and paraValue is read at the same index, so paraValue
				// must be at least as long as paraName or an ArrayIndexOutOfBoundsException
				// follows.
				for (int i = 0; i < paraName.length; i++) {
					rpc.addPropertyIfValue(paraName[i], paraValue[i]);
				}

			}
		}
		envelope.dotNet = true;
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		// Registering MarshalBase64 lets byte[] values travel as base64 in the envelope.
		new MarshalBase64().register(envelope);

		HttpTransportSE ht = new HttpTransportSE(
				com.ralvinex.software.qx.Common.SERVER+"ProvincePolicy.asmx");
		ht.debug = true;

		// 第一个参数为调用的命名空间与方法名的组合 (namespace + methodName)

		ht.call("http://tempuri.org/" + methodName, envelope);
		// ht.call sends the request with the namespace plus methodName as its SOAP action and
		// fills bodyIn with the reply.
		Object object = envelope.bodyIn;
		if (object != null) {
			return (SoapObject) object;

		} else {
			return null;
		}
	}
}
