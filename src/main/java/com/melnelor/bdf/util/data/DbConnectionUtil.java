/*
 * Static JDBC helpers that run statements on a caller-supplied Connection. They bind positional
 * arguments through setParameters and setObject and return rows as maps keyed by upper-cased
 * column names. Insert helpers build the column list and placeholders from map keys. Each method
 * closes its own statement; none commits or closes the connection, which stays with the caller.
 */
package com.melnelor.bdf.util.data;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 面向单表操作，实现简单的加、删、查、改功能
 *
 */

public class DbConnectionUtil {

	/**
	 * Binds args to placeholders 1..n in array order. Null or empty args, or a null statement,
	 * bind nothing.
	 */
	private static void setParameters(PreparedStatement stmt, Object[] args) throws SQLException {
		if (args == null || args.length == 0 || stmt == null)
			return;

		for (int i = 0; i < args.length; i++) {
			setObject(stmt, i + 1, args[i]);
		}
	}

	/**
	 * java.sql.Date and Timestamp are tested before java.util.Date because they extend it. Only
	 * plain java.util.Date values are turned into a Timestamp, which keeps their time of day;
	 * everything else, including null, goes to setObject unchanged.
	 */
	private static void setObject(PreparedStatement stmt, int index, Object obj) throws SQLException {
		if (obj == null) {
			stmt.setObject(index, obj);
		} else if (obj instanceof Date) {
			stmt.setObject(index, obj);
		} else if (obj instanceof Timestamp) {
			stmt.setObject(index, obj);
		} else if (obj instanceof java.util.Date) {
			stmt.setTimestamp(index, new Timestamp(((java.util.Date) obj).getTime()));
		} else {
			stmt.setObject(index, obj);
		}
	}

	/**
	 * 执行语句
	 * 
	 * @param conn
	 * @param sql
	 * @param args
	 * @throws SQLException
	 */
	public static void execute(Connection conn, final String sql, final Object... args) throws SQLException {
		// Runs any statement with bound arguments and discards its results and update counts.
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {

			setParameters(stmt, args);

			stmt.execute();
		}
	}

	/**
	 * setMaxRows(1) caps the result at one row, and null is returned when there is none. Because
	 * names are upper-cased, a later column with the same label overwrites an earlier one in the
	 * map.
	 */
	public static Map<String, Object> getOne(Connection conn, final String sql, final Object... args)
			throws SQLException {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setMaxRows(1);

			setParameters(stmt, args);

			ResultSet rst = stmt.executeQuery();

			ResultSetMetaData rsmd = rst.getMetaData();
			int colCount = rsmd.getColumnCount();

			if (rst.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < colCount; i++) {
					map.put(rsmd.getColumnName(i + 1).toUpperCase(), rst.getObject(i + 1));
				}
				rst.close();

				return map;
			} else {
				rst.close();

				return null;
			}
		}
	}

	/**
	 * maxRows limits how many rows are fetched; under JDBC, 0 means no limit.
	 */
	public static List<Map<String, Object>> getList(Connection conn, final String sql, int maxRows, final Object[] args)
			throws SQLException {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			setParameters(stmt, args);
			stmt.setMaxRows(maxRows);

			ResultSet rst = stmt.executeQuery();

			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			ResultSetMetaData rsmd = rst.getMetaData();
			int colCount = rsmd.getColumnCount();

			while (rst.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < colCount; i++) {
					map.put(rsmd.getColumnName(i + 1).toUpperCase(), rst.getObject(i + 1));
				}
				data.add(map);
			}

			rst.close();

			return data;
		}
	}

	/**
	 * Same row mapping without a row cap. An empty result gives an empty list, not null.
	 */
	public static List<Map<String, Object>> getList(Connection conn,final String sql, final Object[] args) throws SQLException {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {

			setParameters(stmt, args);

			ResultSet rst = stmt.executeQuery();

			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			ResultSetMetaData rsmd = rst.getMetaData();
			int colCount = rsmd.getColumnCount();

			while (rst.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < colCount; i++) {
					map.put(rsmd.getColumnName(i + 1).toUpperCase(), rst.getObject(i + 1));
				}
				data.add(map);
			}

			rst.close();

			return data;
		}
	}

	/**
	 * Each key becomes a quoted, upper-cased, trimmed column name with embedded double quotes
	 * doubled, and values bind in the same key order. For example, keys name and age build insert
	 * into T("NAME","AGE")values(?,?). The table name is inserted as given.
	 */
	public static void insertOne(Connection conn,final String tableName, final Map<String, Object> data) throws SQLException {
		StringBuilder sb = new StringBuilder("insert into " + tableName + "(");

		String[] keys = new String[data.size()];
		data.keySet().toArray(keys);

		for (int i = 0; i < keys.length; i++) {
			sb.append("\"" + keys[i].toUpperCase().trim().replace("\"", "\"\"") + "\"" + ",");
		}

		// Removes the comma after the last column.
		sb.replace(sb.length() - 1, sb.length(), "");

		sb.append(")");

		sb.append("values(");

		for (int i = 0; i < keys.length; i++) {
			sb.append("?,");
		}

		sb.replace(sb.length() - 1, sb.length(), "");
		sb.append(")");

		String sql = sb.toString();
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int j = 0; j < keys.length; j++) {
				setObject(pstmt, j + 1, data.get(keys[j]));
			}

			pstmt.executeUpdate();
		}
	}

	/**
	 * The column list comes from the first map's keys and is reused for every row, so a missing
	 * key binds null and an extra key is ignored. An empty list throws IndexOutOfBoundsException
	 * at get(0). A new statement is prepared and executed for each row.
	 */
	public static void insertList(Connection conn,final String tableName, final List<Map<String, Object>> data) throws SQLException {
		StringBuilder sb = new StringBuilder("insert into " + tableName + "(");

		String[] keys = new String[data.get(0).size()];
		data.get(0).keySet().toArray(keys);

		for (int i = 0; i < keys.length; i++) {
			sb.append("\"" + keys[i].toUpperCase().trim().replace("\"", "\"\"") + "\"" + ",");
		}

		sb.replace(sb.length() - 1, sb.length(), "");

		sb.append(")");

		sb.append("values(");

		for (int i = 0; i < keys.length; i++) {
			sb.append("?,");
		}

		sb.replace(sb.length() - 1, sb.length(), "");
		sb.append(")");

		String sql = sb.toString();
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> obj = data.get(i);
			try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
				for (int j = 0; j < keys.length; j++) {
					setObject(pstmt, j + 1, obj.get(keys[j]));
				}

				pstmt.executeUpdate();
			}
		}
	}
	
	/**
	 * Runs a call statement such as {call p(?)} with positional input arguments only. No output
	 * parameters are registered, and no result is returned.
	 */
	public static void executeProcedure(Connection conn,final String statement, final Object... args) throws SQLException {
		try (CallableStatement cstmt = conn.prepareCall(statement)) {
		
			setParameters(cstmt, args);
		
			cstmt.execute();
		}
	}

}
