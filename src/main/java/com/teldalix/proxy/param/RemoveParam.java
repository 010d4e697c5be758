/*
 * Reads the parameter tree it wraps and turns each child node named "data" into a map of that
 * node's attribute names to values, one map per node in child order.
 */
package com.teldalix.proxy.param;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RemoveParam extends FormulaParam {
	public RemoveParam(IParameter param) {
		super(param);
	}

	public Map[] getDatas() {
		Vector result = this.getChildren("data");
		// The array is sized to the data children, so a tree with no data children gives an empty
		// array.
		Map[] datas = new HashMap[result.size()];
		for (int i = 0; i < result.size(); i++) {
			Map data = new HashMap();
			IParameter node = (IParameter) result.get(i);
			Enumeration keys = node.getAttributeNames();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				data.put(key, node.getAttribute(key));
			}
			datas[i] = data;
		}
		return datas;
	}
}
