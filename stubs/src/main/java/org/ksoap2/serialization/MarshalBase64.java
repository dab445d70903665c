package org.ksoap2.serialization;

/**
 * 代替 ksoap2 的 MarshalBase64：应用不发 byte[] 参数，注册什么也不做
 */
public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
	}
}
