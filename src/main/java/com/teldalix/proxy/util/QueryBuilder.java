/*
 * Turns a QueryParam's conditions and order entries into where and order clause text once, at
 * construction, and collects the bound values as it goes. Callers then read the finished clauses
 * and the value list through the getters.
 */
package com.teldalix.proxy.util;

import com.teldalix.proxy.param.ConditionParam;
import com.teldalix.proxy.param.OrderParam;
import com.teldalix.proxy.param.QueryParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the SQL where and order by clauses of a query, optionally mapping
 * field names to column names. String values stand in the where clause as ?
 * placeholders, and getValues returns them in that order. A field that is not
 * mapped must be a plain name, the predicate one of the known ones and the
 * direction asc or desc; anything else is refused with an
 * IllegalArgumentException.
 */
public class QueryBuilder {
	/**
	 * With no mappings, every field name must pass the plain-name check in findFieldName.
	 */
	public QueryBuilder(QueryParam query) {
		this.query = query;
		mapping = new HashMap();
		createStatement(this.query);
	}

	public QueryBuilder(QueryParam query, Map fieldMappings) {
		this.query = query;
		this.mapping = fieldMappings;
		createStatement(this.query);
	}

	/**
	 * Each condition becomes field, operator and value, and conditions are joined by and. For
	 * example, field age, predicate moreis and the String value 18 give " age  >= ? " with 18
	 * bound. Values that are not Strings are appended as literal text rather than bound.
	 */
	private void createStatement(QueryParam query) {
		StringBuffer whereCase = new StringBuffer("");
		ConditionParam[] cases = query.getCondition();
		for (int i = 0; i < cases.length; i++) {
			ConditionParam con = cases[i];
			String predicate = con.getPredicate();
			Object value = con.getFieldValue();
			if (i > 0) {
				whereCase.append(" and ");
			}
			whereCase.append(new StringBuffer().append(" ").append(findFieldName(con.getField())).append(" ")
					.toString());
			whereCase.append("lessis".equals(predicate) ? " <= " : ("less".equals(predicate) ? " < " : ("is"
					.equals(predicate) ? " = " : ("isnot".equals(predicate) ? " <> " : ("moreis".equals(predicate) ? " >= "
					: ("more".equals(predicate) ? " > " : ("like".equals(predicate) ? " like "
							: ("in".equals(predicate) ? " in " : invalid("predicate", predicate)))))))));
			// An in value is split on commas with empty items kept, and each item gets its own
			// placeholder; "a, b," binds "a", " b" and "", because only the whole value is
			// trimmed.
			if (predicate.equals("in")) {
				String valueStr = (String) value;
				valueStr = valueStr.trim();
				String[] items = valueStr.split(",", -1);
				whereCase.append("(");
				for (int j = 0; j < items.length; j++) {
					whereCase.append((j > 0) ? "," : "").append(bind(items[j]));
				}
				whereCase.append(")");
			} else {
				// For like, a % is appended to the String value, so "ab" matches anything starting
				// with ab.
				whereCase
						.append(new StringBuffer()
								.append(
										(value instanceof String) ? bind(((String) value)
												+ ((predicate.equals("like")) ? "%" : "")) : value).append(" ").toString());
			}
		}
		OrderParam[] orderby = query.getOrderBy();
		StringBuffer orderCase = new StringBuffer("");
		for (int i = 0; i < orderby.length; i++) {
			if (i > 0) {
				orderCase.append(" , ");
			}
			OrderParam order = orderby[i];
			String direction = order.getDirection();
			// The direction is kept as written, so Desc passes the case-insensitive check and
			// appears unchanged.
			orderCase.append(new StringBuffer().append(findFieldName(order.getField())).append(" ").append(
					(OrderParam.ASC.equalsIgnoreCase(direction) || OrderParam.DESC.equalsIgnoreCase(direction))
							? direction : invalid("direction", direction)).toString());
		}
		this.where = whereCase.toString();
		this.order = orderCase.toString();
	}

	public String getWhereCase() {
		return this.where;
	}

	public String getOrderCase() {
		return this.order;
	}

	public List getValues() {
		return this.values;
	}

	/**
	 * Mapped names skip the pattern check. Unmapped names must be word characters with optional
	 * dot-separated parts, so t.name passes while name desc is refused.
	 */
	private String findFieldName(String name) {
		if (mapping.get(name) != null) {
			return (String) mapping.get(name);
		}
		return String.valueOf(name).matches("\\w+(\\.\\w+)*") ? name : invalid("field", name);
	}

	/**
	 * Values are added in the same order as their placeholders are appended, which keeps getValues
	 * aligned with the ? marks in the where clause.
	 */
	private String bind(Object value) {
		values.add(value);
		return "?";
	}

	/**
	 * Declared to return String so it can sit inside the ternaries above, but it always throws.
	 */
	private static String invalid(String part, String text) {
		throw new IllegalArgumentException(new StringBuffer("Invalid ").append(part).append(" in query: ")
				.append(text).toString());
	}

	private QueryParam query;

	private Map mapping;

	private String where;

	private String order;

	/**
	 * Filled only during construction; getValues returns this list itself, so callers share it.
	 */
	private List values = new ArrayList();
}
