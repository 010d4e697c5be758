package com.teldalix.rs.pub.dbUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Holds one database connection per thread, opened from db.properties on the class path when
 * SelRs first asks for it, and closed by purge when the request's database work ends.
 */
public class DBContext {
	private static final ThreadLocal connections = new ThreadLocal();

	private static Properties settings;

	static Connection getConnection() throws Exception {
		Connection conn = (Connection) connections.get();
		if (conn == null) {
			Properties props = getSettings();
			// Inside Tomcat, DriverManager does not find the web-app's driver by itself.
			Class.forName(props.getProperty("driver"));
			conn = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"),
					props.getProperty("password"));
			connections.set(conn);
		}
		return conn;
	}

	private static synchronized Properties getSettings() throws Exception {
		if (settings == null) {
			Properties props = new Properties();
			InputStream stream = DBContext.class.getResourceAsStream("/db.properties");
			try {
				props.load(stream);
			} finally {
				stream.close();
			}
			settings = props;
		}
		return settings;
	}

	/**
	 * Closes this thread's connection, and with it its statements and result sets. Does nothing
	 * when none is open.
	 */
	public static void purge() {
		Connection conn = (Connection) connections.get();
		connections.remove();
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
