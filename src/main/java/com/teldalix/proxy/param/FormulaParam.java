/*
 * Wraps an IParameter and forwards every interface call to it, holding no data of its own.
 * Subclasses add typed getters over a node shared with the caller, so writes through the wrapper
 * change the wrapped node and anyone else holding it sees them. Beyond forwarding, it reads the
 * type and postScript attributes as strings and flattens the first variables child into a map.
 */
package com.teldalix.proxy.param;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FormulaParam implements IParameter {

	/**
	 * The wrapped node; set once by a constructor and never replaced.
	 */
	private IParameter parameter;

	public FormulaParam() {
		this.parameter = new Parameter();
	}

	public FormulaParam(String name) {
		this.parameter = new Parameter(name);
	}

	public FormulaParam(IParameter parameter) {
		this.parameter = parameter;
	}

	/**
	 * Casts the attribute, so a stored non-String value raises ClassCastException; a missing one
	 * gives null.
	 */
	public String getType() {
		return (String) this.getAttribute("type");
	}

	public String getName() {
		return this.parameter.getName();
	}

	public String getPostScript() {
		return (String) this.getAttribute("postScript");
	}

	/**
	 * Only the first child named variables is read, and its attributes are copied into a new
	 * HashMap, so later edits to the map do not reach the node; without such a child an empty map
	 * is returned, never null. When the wrapped node is a Parameter, its getChildren(name) needs
	 * every child to be a Parameter with a non-null name.
	 */
	public Map getVariables() {
		Vector children = this.getChildren("variables");
		if (children.size() > 0) {
			IParameter variables = (IParameter) children.get(0);
			HashMap map = new HashMap();
			Enumeration enumeration = variables.getAttributeNames();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				map.put(key, variables.getAttribute(key));
			}
			return map;
		}
		return new HashMap();
	}

	public Object getAttribute(String name) {
		return this.parameter.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		this.parameter.setAttribute(name, value);
	}

	public void setAttribute(String name, int value) {
		this.parameter.setAttribute(name, value);
	}

	public void setAttribute(String name, boolean value) {
		this.parameter.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		return this.parameter.getAttributeNames();
	}

	/**
	 * Returns whatever the wrapped node returns; for Parameter that is the new child count, not an
	 * index.
	 */
	public int addChild(IParameter node) {
		return this.parameter.addChild(node);
	}

	public IParameter insertChild(int index, IParameter node)
			throws IllegalArgumentException {
		return this.parameter.insertChild(index, node);
	}

	public Vector getChildren(String name) {
		return this.parameter.getChildren(name);
	}

	public Vector getChildren() {
		return this.parameter.getChildren();
	}

	public Object getValue() {
		return this.parameter.getValue();
	}

	public void removeAttribute(String name) {
		this.parameter.removeAttribute(name);
	}

	public IParameter removeChild(IParameter node) {
		return this.parameter.removeChild(node);
	}

	public void setValue(Object value) {
		this.parameter.setValue(value);
	}

	public boolean getBoolean(String name) {
		return this.parameter.getBoolean(name);
	}

	public double getDouble(String name) {
		return this.parameter.getDouble(name);
	}

	public float getFloat(String name) {
		return this.parameter.getFloat(name);
	}

	public int getInt(String name) {
		return this.parameter.getInt(name);
	}

	public long getLong(String name) {
		return this.parameter.getLong(name);
	}

	public String getString(String name) {
		return this.parameter.getString(name);
	}

	public void setAttribute(String name, double value) {
		this.parameter.setAttribute(name, value);
	}

	public void setAttribute(String name, float value) {
		this.parameter.setAttribute(name, value);
	}

	public void setAttribute(String name, long value) {
		this.parameter.setAttribute(name, value);
	}

	public void setMergerFlag(boolean mergerFlag) {
		this.parameter.setMergerFlag(mergerFlag);
	}

	public IParameter getChild(String name) {
		return this.parameter.getChild(name);
	}

	public List getChildList(String name) {
		return this.parameter.getChildList(name);
	}

	public List getChildList() {
		return this.parameter.getChildList();
	}

	public boolean isMerger() {
		return this.parameter.isMerger();
	}
}
