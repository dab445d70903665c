package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 代替 ksoap2 的 SoapObject：一个带命名空间的元素及其子元素（属性）。
 * 回复里只有文字的子元素，getProperty 给出它的文字；有子元素的，给出 SoapObject
 */
public class SoapObject {

	final String namespace;
	final String name;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** 值为 null 时不加 */
	public SoapObject addPropertyIfValue(String name, Object value) {
		if (value != null) {
			properties.put(name, value);
		}
		return this;
	}

	public Object getProperty(String name) {
		if (!properties.containsKey(name)) {
			throw new RuntimeException("illegal property: " + name);
		}
		return properties.get(name);
	}
}
