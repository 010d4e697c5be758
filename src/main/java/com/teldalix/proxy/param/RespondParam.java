/*
 * Builds a response tree that holds "successful" and "msg" as attributes of this node, and adds
 * each map passed to putData as a child node named "data" whose attributes are the map's entries.
 */
package com.teldalix.proxy.param;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 该类用于存放前是服务器的返回数据。
 */
public class RespondParam extends FormulaParam {
	public RespondParam() {
		super();
	}

	public RespondParam(String nodeName) {
		super(nodeName);
	}

	public RespondParam(IParameter param) {
		super(param);
		// Only this wrapping constructor sets defaults (successful true, empty message); the other
		// two leave both attributes unset until setSuccessful or setMsg is called.
		this.setAttribute("successful", true);
		this.setAttribute("msg", "");
	}

	/**
	 * 设置是否执行成功。
	 * 
	 * @param isSuccessful
	 */
	public void setSuccessful(boolean isSuccessful) {
		this.setAttribute("successful", isSuccessful);
	}

	/**
	 * 设置消息，当执行正确时可以为空字符串，否则是错误原因。
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.setAttribute("msg", msg);
	}

	/**
	 * 将形如 java.util.Map 类型的数据加入本类。
	 * 
	 * @param data
	 */
	public void putData(Map data) {
		Parameter dataItem = new Parameter("data");
		Set keys = data.keySet();
		Iterator keyIterator = keys.iterator();
		while (keyIterator.hasNext()) {
			// Keys are cast to String, so a map with a non-String key throws ClassCastException
			// here.
			String key = (String) keyIterator.next();
			dataItem.setAttribute(key, data.get(key));
		}
		// Each call appends a new child, so putting the same map twice gives two data children.
		this.addChild(dataItem);
	}
}
