/*
 * Holds one JDBC connection to a MySQL database and runs queries and updates on it, printing SQL
 * errors instead of throwing them. c starts null, so connect must have run before the first query.
 * Each query keeps its Statement in hm under the returned ResultSet until close(rs) closes it.
 * Every call first schedules reset, which disconnects and reconnects on a later server tick, so
 * the call itself runs on whatever connection c holds at that moment.
 */
package org.lanravia.battlefield.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.lanravia.battlefield.BattleField;

public class SQLAPI {

	String url;
	String user;
	String pass;
	Connection c;

	public SQLAPI(String host, int port, String database, String username,
			String pass) {
		url = "jdbc:mysql://" + host + ":" + port + "/" + database;
		user = username;
		this.pass = pass;
	}

	public boolean checkTable(String table) {
		ResultSet rs = executeQuery("SHOW TABLES LIKE '" + table + "';");
		// A failed query is counted as the table being there.
		if (rs == null) return true;
		try {
			// first() is true only when at least one table name matched.
			boolean f = rs.first();
			close(rs);
			return f;
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				rs.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Open statements by their result set; a caller that never calls close(rs) leaves its
	 * statement and entry in place.
	 */
	public HashMap<ResultSet, Statement> hm = new HashMap<ResultSet, Statement>();

	public ResultSet executeQuery(String query) {
		reset();
		try {
			Statement st = c.createStatement();
			ResultSet rs = st.executeQuery(query);
			hm.put(rs, st);
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Any SQL error is logged here and gives null, so callers must handle null.
		return null;
	}

	/**
	 * As executeQuery(query), with each ? in the query taking the next value.
	 */
	public ResultSet executeQuery(String query, String... values) {
		reset();
		try {
			PreparedStatement st = c.prepareStatement(query);
			// Parameters are 1-based in JDBC, so values[0] fills the first ?; every value is bound
			// as a string.
			for (int i = 0; i < values.length; i++)
				st.setString(i + 1, values[i]);
			ResultSet rs = st.executeQuery();
			hm.put(rs, st);
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void reset() {
		// Runs on the main thread at a later tick, not before the statement that follows in the
		// caller.
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			@Override
			public void run() {
				disconnect();
				connect();
			}
		});
	}

	public void close(ResultSet rs) {
		if (hm.containsKey(rs)) {
			Statement s = hm.get(rs);
			try {
				// Closing the statement also closes its result set under JDBC rules.
				s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			hm.remove(rs);
		}
	}

	public void executeUpdate(String query) {
		reset();
		try {
			Statement st = c.createStatement();
			st.executeUpdate(query);
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false on failure without logging; c then keeps its previous value.
	 */
	public boolean connect() {
		try {
			this.c = DriverManager.getConnection(url, user, pass);
			return true;
		} catch (SQLException e) {
		}
		return false;
	}

	public boolean disconnect() {
		try {
			this.c.close();
			return true;
		} catch (SQLException e) {
		}
		return false;
	}

}
