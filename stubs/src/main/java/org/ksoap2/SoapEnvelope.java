package org.ksoap2;

/**
 * 代替 ksoap2 的 SoapEnvelope（SOAP 1.1 信封），只有应用用到的成员
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	/** 回复的 Body 中的第一个元素（SoapObject） */
	public Object bodyIn;

	/** 要发送的调用（SoapObject） */
	public Object bodyOut;

	/** 替身只写 SOAP 1.1 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
