/*
 * Converts each argument to its string form, keeping nulls, and passes the values before the names
 * to WebServiceUtil.doGet.
 */
package com.ralvinex.software.qx.baseui.city;

import com.ralvinex.software.qx.utils.WebServiceUtil;

/**
 * WebService调用（与 WebServiceUtil 同一服务），返回 方法名+Result 的文字
 */
public class RalvinexWebServiceUtil {

	public static String doGet(String methodName, String[] paraName, Object[] paraValue) throws Exception {
		String[] values = new String[paraValue.length];
		for (int i = 0; i < paraValue.length; i++) {
			values[i] = paraValue[i] == null ? null : paraValue[i].toString();
		}
		return WebServiceUtil.doGet(methodName, values, paraName).getProperty(methodName + "Result").toString();
	}
}
