/*
 * Answers two kinds of request against general-select configuration tables. A QueryParam looks up
 * the table, field list and extra criterion for its prog_code in generalsel_head. It merges that
 * criterion with the where and order clauses built by QueryBuilder, counts the matching rows and
 * returns one page of them. A request whose type attribute is "getSearchField" instead lists the
 * field names and descriptions configured for that prog_code in generalsel_cri. One SelRs, made in
 * the constructor, serves every call, and DBContext.purge runs after each call.
 */
package com.teldalix.proxy.provider;

import com.teldalix.proxy.param.IParameter;
import com.teldalix.proxy.param.Parameter;
import com.teldalix.proxy.param.QueryParam;
import com.teldalix.proxy.param.QueryRespond;
import com.teldalix.proxy.util.QueryBuilder;
import com.teldalix.rs.pub.dbUtil.DBContext;
import com.teldalix.rs.pub.dbUtil.SelRs;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Vector;

/**
 * Serves paged general-select queries configured in generalsel_head and
 * the search fields configured in generalsel_cri.
 */
public class TelescopeProvider implements Provider {
	/**
	 * Created once per provider and reused by every operate call; if its construction fails it
	 * stays null, and each call then ends in the generic ProviderException.
	 */
	SelRs selRs;

	public TelescopeProvider() {
		try {
			selRs = new SelRs("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IParameter operate(IParameter param, ProviderContext context) {
		try {
			// On Oracle the _ora variants of the fields and cri_add columns are selected below.
			boolean isOracle = "Oracle".equals(selRs.pooledConn.getMetaData().getDatabaseProductName());
			if (param instanceof QueryParam) {
				QueryParam query = (QueryParam) param;
				QueryRespond result = new QueryRespond(new Parameter("respond"));
				int off = query.getOffset();
				int len = query.getLength();
				String prog = (String) query.getAttribute("prog_code");
				// Single quotes in prog_code are doubled before it is embedded in the SQL text; a
				// null prog_code becomes the literal text null.
				ResultSet rs = this.selRs.getRs(new StringBuffer().append("select table_name, fields").append(
						(isOracle) ? "_ora" : "").append(", cri_add").append((isOracle) ? "_ora" : "").append(
						" from generalsel_head where prog_code='").append(String.valueOf(prog).replace("'", "''"))
						.append("'").toString());
				String tname = null;
				String fields = "";
				String cri_add = "";
				// If several rows match, the last one wins; a null cri_add becomes the always-true
				// criterion 1=1.
				while ((rs != null) && (rs.next())) {
					tname = rs.getString(1);
					fields = rs.getString(2);
					cri_add = (rs.getString(3) == null) ? " 1=1 " : rs.getString(3);
				}
				QueryBuilder qb = new QueryBuilder(query);
				String where = qb.getWhereCase();
				String order = qb.getOrderCase();
				where = where + ((where.length() > 1) ? " and " : " ") + cri_add;
				if (tname != null) {
					// Fetches at most one row, only to read the column names of the field list;
					// these names label the paged rows below.
					String sampleSql = new StringBuffer().append("select ").append(fields).append(" from ").append(
							tname).append(" where rownum<2").toString();
					ResultSet sampleRs = this.selRs.getRs(sampleSql);
					ResultSetMetaData metaData = sampleRs.getMetaData();
					// The count uses the where clause before the order by is appended, and the
					// QueryBuilder values are passed in placeholder order.
					int total = this.selRs.getRecordNum(new StringBuffer().append("select count(*) from ( select ")
							.append(fields).append(" from ").append(tname).append(
									where.length() > 0 ? new StringBuffer().append(" where ").append(where).toString()
											: "").append(" ) ").toString(), len, qb.getValues().toArray());
					where += ((order.length() > 0) ? new StringBuffer().append(" order by ").append(order).toString()
							: "");
					// Converts the row offset to a 1-based page: offset 40 with length 20 gives
					// page 3, and offset 45 also gives 3. A length of 0 throws
					// ArithmeticException, which is reported as the generic ProviderException.
					int page = off / len + 1;
					Vector list = this.selRs.opPaging(fields, tname, where, page, len, "rs_id", this.selRs.pooledConn
							.getMetaData().getDatabaseProductName(), qb.getValues().toArray());
					if (list == null) {
						list = new Vector();
					}
					result.setTotal(total);
					result.setOffset(off);
					result.setLength(len);
					// Each row is stored under its 0-based index as a string and under the sample
					// query's column name at j+1, because JDBC metadata columns are 1-based; this
					// relies on the paging query returning its columns in the same order.
					for (int i = 0; i < list.size(); i++) {
						String[] row = (String[]) list.get(i);
						HashMap record = new HashMap();
						for (int j = 0; j < row.length; j++) {
							record.put(String.valueOf(j), row[j]);
							record.put(metaData.getColumnName(j + 1), row[j]);
						}
						result.putData(record);
					}
					result.setSuccessful(true);
					return result;
				}
				// Reached only when no generalsel_head row matched the prog_code.
				throw new ProviderException(new StringBuffer().append("Not such generalsel, prog_code is: ").append(
						query.getAttribute("prog_code")).toString());
			}
			// Requests that are not queries dispatch on the type attribute; a missing type throws
			// NullPointerException here, which ends as the generic ProviderException.
			if (param.getAttribute("type").equals("getSearchField")) {
				QueryRespond result = new QueryRespond(new Parameter("respond"));
				String prog = (String) param.getAttribute("prog_code");
				ResultSet rs = this.selRs.getRs(new StringBuffer().append(
						"select field_name, desc_ch from generalsel_cri where prog_code='")
						.append(String.valueOf(prog).replace("'", "''")).append("'")
						.toString());
				while (rs.next()) {
					HashMap v = new HashMap();
					v.put("field_name", rs.getString("field_name"));
					v.put("desc_ch", rs.getString("desc_ch"));
					result.putData(v);
				}
				return result;
			}
			throw new ProviderException(new StringBuffer().append("\u4e0d\u652f\u6301\u7684\u8bf7\u6c42\u7c7b\u578b").append(param.getAttribute("type")).toString());
		} catch (ProviderException p) {
			// A ProviderException raised above keeps its message; anything else is printed and
			// replaced below.
			throw p;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ProviderException("\u51fa\u73b0\u672a\u77e5\u7684\u5f02\u5e38");
		} finally {
			// Runs after every call, both on successful returns and on thrown exceptions.
			DBContext.purge();
		}
	}
}
