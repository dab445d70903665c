package org.ksoap2.serialization;

/**
 * 代替 ksoap2 的 MarshalBase64：注册后信封把 byte[] 参数写成 base64
 */
public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
