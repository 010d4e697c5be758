/*
 * Views one query condition node: the field is fixed at construction, and the compared value and
 * predicate come from the node's value and predicate attributes.
 */
package com.teldalix.proxy.param;

public class ConditionParam extends FormulaParam {
	public static String IS = "is";
	public static String LIKE = "like";
	public static String MORE = "more";
	public static String LESS = "less";
	private String field;

	public ConditionParam(String field, IParameter parameter) {
		super(parameter);
		this.field = field;
	}

	public String getField() {
		return this.field;
	}

	public Object getFieldValue() {
		return this.getAttribute("value");
	}

	public String getPredicate() {
		return (String) this.getAttribute("predicate");
	}
}
