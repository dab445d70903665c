/*
 * Hands out increasing integer IDs from a counter stored under OrderIDSeq in the QX-SP shared
 * preferences. getNext reads the counter, adds one and saves the result, so stored n yields n+1,
 * then n+2.
 */
package com.ralvinex.software.qx.db.dao;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

public class OrderSeqHelp {
	private static OrderSeqHelp orderseq;
	private OrderSeqHelp(){
		
	}
	private static String KEY = "OrderIDSeq";
	public static OrderSeqHelp getInstance(){
		if(orderseq==null){
			orderseq = new OrderSeqHelp();
		}
		return orderseq;
	}
	
	public int getNext(){
		int id = SharedPreferenceUtils.getInt(QXApplication.getInstance().getApplicationContext(),
				"QX-SP", KEY);
		id++;
		SharedPreferenceUtils.putInt(QXApplication.getInstance().getApplicationContext(),
				"QX-SP", KEY, id);
		return id;
	}
}
