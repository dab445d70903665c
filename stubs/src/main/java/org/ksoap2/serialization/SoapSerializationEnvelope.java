package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 代替 ksoap2 的 SoapSerializationEnvelope：把 bodyOut 写成 SOAP 1.1 信封，把回复解析进 bodyIn。只有应用用到的成员
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** 应用都设为 true；替身总按 .NET 服务的写法（方法元素带默认命名空间）写 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** 请求的信封 */
	public byte[] write() throws IOException {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + SOAP_ENV + "\"><v:Body>");
		xml.append('<').append(rpc.name).append(" xmlns=\"").append(escape(rpc.namespace)).append("\">");
		for (Map.Entry<String, Object> p : rpc.properties.entrySet()) {
			xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue()))).append("</").append(p.getKey()).append('>');
		}
		return xml.append("</").append(rpc.name).append("></v:Body></v:Envelope>").toString().getBytes("UTF-8");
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
			// A plain IOException carrying the fault text; ksoap2 throws SoapFault, an IOException
			// subclass with faultcode and faultstring.
			throw new IOException(first == null ? "回复为空" : first.getTextContent());
		}
		bodyIn = read(first);
	}

	/** 元素 → SoapObject：只有文字的子元素取其文字，否则递归 */
	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element e = next(element.getFirstChild()); e != null; e = next(e.getNextSibling())) {
			// A repeated child name keeps only its last value, while ksoap2's SoapObject keeps
			// every repeat, as in arrays.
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
