package com.teldalix.proxy.util;

import com.teldalix.proxy.param.ConditionParam;
import com.teldalix.proxy.param.OrderParam;
import com.teldalix.proxy.param.QueryParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the SQL where and order by clauses of a query, optionally mapping
 * field names to column names.
 */
public class QueryBuilder {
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
							: ("in".equals(predicate) ? " in " : predicate))))))));
			if (predicate.equals("in")) {
				String valueStr = (String) value;
				valueStr = valueStr.trim();
				whereCase.append(new StringBuffer().append("('")
						.append(valueStr.replace("'", "''").replaceAll(",", "','")).append("')")
						.toString());
			} else {
				whereCase
						.append(new StringBuffer()
								.append(
										(value instanceof String) ? new StringBuffer().append("'").append(
												((String) value).replace("'", "''")).append((predicate.equals("like")) ? "%" : "").append(
												"'").toString() : value).append(" ").toString());
			}
		}
		OrderParam[] orderby = query.getOrderBy();
		StringBuffer orderCase = new StringBuffer("");
		for (int i = 0; i < orderby.length; i++) {
			if (i > 0) {
				orderCase.append(" , ");
			}
			OrderParam order = orderby[i];
			orderCase.append(new StringBuffer().append(findFieldName(order.getField())).append(" ").append(
					order.getDirection()).toString());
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

	private String findFieldName(String name) {
		if (mapping.get(name) != null) {
			return (String) mapping.get(name);
		}
		return name;
	}

	private QueryParam query;

	private Map mapping;

	private String where;

	private String order;
}
