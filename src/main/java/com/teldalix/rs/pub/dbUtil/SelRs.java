package com.teldalix.rs.pub.dbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Runs queries on the current thread's connection from DBContext. Statements and result sets stay
 * open until DBContext.purge closes the connection.
 */
public class SelRs {
	public Connection pooledConn;

	/**
	 * The two strings are taken as callers pass them (TelescopeProvider passes two empty ones);
	 * this layer has no use for them.
	 */
	public SelRs(String first, String second) throws Exception {
		pooledConn = DBContext.getConnection();
	}

	/**
	 * Runs the query with the values bound to its ? placeholders in order.
	 */
	public ResultSet getRs(String sql, Object... values) throws SQLException {
		return prepare(sql, values).executeQuery();
	}

	private PreparedStatement prepare(String sql, Object[] values) throws SQLException {
		PreparedStatement ps = pooledConn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	/**
	 * Runs a count query and returns its first column; the page size takes no part.
	 */
	public int getRecordNum(String sql, int pageSize, Object... values) throws SQLException {
		ResultSet rs = getRs(sql, values);
		return rs.next() ? rs.getInt(1) : 0;
	}

	/**
	 * Returns the rows of the 1-based page of "select fields from table where whereAndOrder", each a
	 * String[] in column order; the values are bound to the ? placeholders of whereAndOrder. keyField
	 * and dbProductName take no part.
	 */
	public Vector opPaging(String fields, String table, String whereAndOrder, int page, int pageSize,
			String keyField, String dbProductName, Object... values) throws SQLException {
		PreparedStatement ps = prepare(new StringBuffer("select ").append(fields).append(" from ").append(table)
				.append(" where ").append(whereAndOrder).append(" limit ? offset ?").toString(), values);
		ps.setInt(values.length + 1, pageSize);
		ps.setInt(values.length + 2, (page - 1) * pageSize);
		ResultSet rs = ps.executeQuery();
		int columns = rs.getMetaData().getColumnCount();
		Vector rows = new Vector();
		while (rs.next()) {
			String[] row = new String[columns];
			for (int i = 0; i < columns; i++) {
				row[i] = rs.getString(i + 1);
			}
			rows.add(row);
		}
		return rows;
	}
}
