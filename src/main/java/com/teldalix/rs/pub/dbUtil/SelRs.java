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

	public ResultSet getRs(String sql) throws SQLException {
		return pooledConn.createStatement().executeQuery(sql);
	}

	/**
	 * Runs a count query and returns its first column; the page size takes no part.
	 */
	public int getRecordNum(String sql, int pageSize) throws SQLException {
		ResultSet rs = getRs(sql);
		return rs.next() ? rs.getInt(1) : 0;
	}

	/**
	 * Returns the rows of the 1-based page of "select fields from table where whereAndOrder", each a
	 * String[] in column order. keyField and dbProductName take no part.
	 */
	public Vector opPaging(String fields, String table, String whereAndOrder, int page, int pageSize,
			String keyField, String dbProductName) throws SQLException {
		PreparedStatement ps = pooledConn.prepareStatement(new StringBuffer("select ").append(fields)
				.append(" from ").append(table).append(" where ").append(whereAndOrder)
				.append(" limit ? offset ?").toString());
		ps.setInt(1, pageSize);
		ps.setInt(2, (page - 1) * pageSize);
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
