/*
 * Converts between JSON text and Parameter trees. parse reads a JSON object into a tree rooted at
 * a node named "json": scalar members become attributes, nested objects become child nodes, and
 * array elements become sibling children that all carry the member's name. build walks a tree the
 * other way, writing attributes as members and regrouping same-named children into objects or
 * arrays. The inherited read calls parse, so a parsed root may then be wrapped in a mapped
 * parameter class.
 */
package com.teldalix.proxy.parse;

import com.teldalix.proxy.param.IParameter;
import com.teldalix.proxy.param.Parameter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 该类用于读取和构造json字符串。
 */
public class JSONParser extends Parser {
	public JSONParser() {
		super();
	}

	public JSONParser(String content) throws ParserException {
		super(content);
	}

	public Parameter parse(String content) throws ParserException {
		JSONTokener tokener = new JSONTokener(content);
		try {
			// Any JSONException from the tokener or while walking the object becomes a
			// ParserException carrying the original text.
			return this.jsonToParam(new JSONObject(tokener), "json");
		} catch (JSONException e) {
			throw new ParserException("Invalid JSON content", content);
		}
	}

	public String build(IParameter param) throws ParserException {
		JSONObject json;
		try {
			json = this.paramToJson(param);
		} catch (JSONException e) {
			// Errors while building become a ParserException with empty content, so getContent
			// returns an empty string for them.
			throw new ParserException(
					"Cannot build JSON, internal error occured.", "");
		}
		return json.toString();
	}

	private Parameter jsonToParam(JSONObject json, String objName)
			throws JSONException {
		// sortedKeys yields keys in sorted order, so attributes and children come out in the same
		// order for the same input.
		Iterator iterator = json.sortedKeys();
		Parameter param = new Parameter(objName);
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Object obj = json.get(key);
			if (obj instanceof JSONArray) {
				JSONArray array = (JSONArray) obj;
				// No wrapper node is made for an array: for {"a":[1,2]} this node gets two
				// children both named a, holding 1 and 2.
				List result = arrayToParamList(array, key);
				Iterator iters = result.iterator();
				while (iters.hasNext()) {
					param.addChild((Parameter) iters.next());
				}
			} else if (obj instanceof JSONObject) {
				param.addChild(jsonToParam((JSONObject) obj, key));
			} else {
				param.setAttribute(key, obj);
			}
		}
		return param;
	}

	private List arrayToParamList(JSONArray array, String objName)
			throws JSONException {
		List<Parameter> params = new ArrayList<Parameter>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			Object obj = array.get(i);
			Parameter param = null;
			if (obj instanceof JSONArray) {
				// A nested array becomes one node named after the member, whose children are the
				// inner elements under the same name; {"a":[[1,2]]} gives child a with children
				// a=1 and a=2.
				param = new Parameter(objName);
				List result = arrayToParamList((JSONArray) obj, objName);
				Iterator iters = result.iterator();
				while (iters.hasNext()) {
					param.addChild((Parameter) iters.next());
				}
			} else if (obj instanceof JSONObject) {
				param = jsonToParam((JSONObject) obj, objName);
			} else {
				// Scalars in an array have no key, so they are stored as the node's value rather
				// than as an attribute.
				param = new Parameter(objName, obj);
			}
			params.add(param);
		}
		return params;
	}

	private JSONObject paramToJson(IParameter param) throws JSONException {
		JSONObject json = new JSONObject();
		Enumeration keys = param.getAttributeNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			json.put(key, param.getAttribute(key));
		}
		// Children are grouped by name. A name used once becomes a nested object, and a name used
		// two or more times, or once by a node with a value, becomes a JSON array.
		Hashtable groups = new Hashtable();
		Vector children = param.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			IParameter child = (IParameter) iterator.next();
			if (groups.containsKey(child.getName())) {
				((List) groups.get(child.getName())).add(child);
			} else {
				List params = new ArrayList();
				params.add(child);
				groups.put(child.getName(), params);
			}
		}
		// Hashtable enumeration has no fixed order, so grouped members need not appear in child
		// order.
		keys = groups.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			List params = (List) groups.get(key);
			if (params.size() > 1 || ((IParameter) params.get(0)).getValue() != null) {
				json.put(key, this.paramsToArray(params));
			} else {
				// The lone child is cast to Parameter, so an IParameter of another class throws
				// ClassCastException here.
				json.put(key, this.paramToJson((Parameter) params.get(0)));
			}
		}
		return json;
	}

	private JSONArray paramsToArray(List params) throws JSONException {
		JSONArray array = new JSONArray();
		Iterator iterator = params.iterator();
		while (iterator.hasNext()) {
			IParameter param = (IParameter) iterator.next();
			// A valued node contributes its bare value; a node whose isMerger is true and that has
			// children of its own name becomes a nested array of those children; anything else
			// becomes an object.
			if (param.getValue() != null) {
				array.put(param.getValue());
			} else if (param.getChildren(param.getName()).size() > 0
					&& param.isMerger()) {
				array.put(this.paramsToArray(param.getChildren(param.getName())));
			} else {
				array.put(this.paramToJson(param));
			}
		}
		return array;
	}
}
