/*
 * Views an insert node: getData copies the attributes of its first data child into a new map, and
 * returns null, not an empty map, when there is no data child.
 */
package com.teldalix.proxy.param;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class InsertParam extends FormulaParam {
	public InsertParam(IParameter parameter) {
		super(parameter);
	}

	public Map getData() {
		if (this.getChildren("data").size() > 0) {
			HashMap map = new HashMap();
			IParameter data = (IParameter) this.getChildren("data").get(0);
			Enumeration enumeration = data.getAttributeNames();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				map.put(key, data.getAttribute(key));
			}
			return map;
		}
		return null;
	}
}
