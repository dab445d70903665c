package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import android.util.Base64;

/**
 * 代替 ksoap2 的 SoapSerializationEnvelope：把 bodyOut 写成 SOAP 1.1 信封，把回复解析进 bodyIn。只有应用用到的成员
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** 为 true 时参数元素带上方法的命名空间（.NET 服务的写法） */
	public boolean dotNet;

	/** MarshalBase64 注册后，byte[] 参数按 base64 发送 */
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** 请求的信封 */
	public byte[] write() throws IOException {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + SOAP_ENV + "\"><v:Body>");
		String tag = dotNet ? rpc.name : "n0:" + rpc.name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(rpc.namespace)).append("\">");
		for (Map.Entry<String, Object> p : rpc.properties.entrySet()) {
			Object value = p.getValue();
			String text = base64 && value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : String.valueOf(value);
			xml.append('<').append(p.getKey()).append('>').append(escape(text)).append("</").append(p.getKey()).append('>');
		}
		return xml.append("</").append(tag).append("></v:Body></v:Envelope>").toString().getBytes("UTF-8");
	}

	/** 解析回复：Body 里的第一个元素成为 bodyIn；是 Fault 时抛出 IOException */
	public void parse(byte[] response) throws IOException {
		Element first;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response))
					.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			first = next(body.getFirstChild());
		} catch (Exception e) {
			throw new IOException("回复不是 SOAP 信封", e);
		}
		if (first == null || ("Fault".equals(first.getLocalName()) && SOAP_ENV.equals(first.getNamespaceURI()))) {
			throw new IOException(first == null ? "回复为空" : first.getTextContent());
		}
		bodyIn = read(first);
	}

	/** 元素 → SoapObject：只有文字的子元素取其文字，否则递归 */
	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element e = next(element.getFirstChild()); e != null; e = next(e.getNextSibling())) {
			object.addPropertyIfValue(e.getLocalName(), next(e.getFirstChild()) == null ? e.getTextContent() : read(e));
		}
		return object;
	}

	private static Element next(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
