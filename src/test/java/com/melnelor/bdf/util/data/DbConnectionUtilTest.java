/*
 * Runs DbConnectionUtil against a fresh in-memory H2 database per test, creating the person table
 * before each test and closing the connection after it. The tests cover parameter binding,
 * statement closing seen through a recording proxy, and map inserts with dates. They also cover
 * single and limited row queries, and a Java static method called as an H2 procedure.
 */
package com.melnelor.bdf.util.data;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DbConnectionUtilTest {
    private Connection conn;

    @BeforeEach
    public void open() throws SQLException {
        // An unnamed in-memory URL gives a private database that disappears when this connection
        // closes, so tests share no rows.
        conn = DriverManager.getConnection("jdbc:h2:mem:");
        DbConnectionUtil.execute(conn, "create table person(id int primary key, name varchar(50), born timestamp)");
    }

    @AfterEach
    public void close() throws SQLException {
        conn.close();
    }

    /** Called by H2 for the procedure ADD_PERSON. */
    public static void addPerson(Connection conn, int id, String name) throws SQLException {
        DbConnectionUtil.execute(conn, "insert into person(id, name) values(?, ?)", id, name);
    }

    /**
     * Keys are the lowercase column names; a HashMap keeps no key order.
     */
    private static Map<String, Object> row(int id, String name, Date born) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("id", id);
        row.put("name", name);
        row.put("born", born);
        return row;
    }

    @Test
    public void executeBindsParametersAndClosesTheStatement() throws SQLException {
        List<Statement> prepared = new ArrayList<Statement>();
        // Forwards every call to the real connection and records each Statement it returns, so the
        // test can later check that the insert's statement was closed.
        Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> {
                    Object result = method.invoke(conn, args);
                    if (result instanceof Statement) {
                        prepared.add((Statement) result);
                    }
                    return result;
                });
        DbConnectionUtil.execute(recording, "insert into person(id, name) values(?, ?)", 1, "Ann");
        DbConnectionUtil.execute(conn, "update person set name = ? where id = ?", "Anna", 1);
        // Column labels come back in upper case, as H2 stores unquoted names.
        assertEquals("Anna", DbConnectionUtil.getOne(conn, "select name from person where id = ?", 1).get("NAME"));
        assertTrue(prepared.get(0).isClosed());
    }

    @Test
    public void insertOneAndInsertListStoreDatesAsTimestamps() throws SQLException {
        // Has a nonzero millisecond part, so the check also covers sub-second precision.
        Date born = new Date(946684800123L);
        DbConnectionUtil.insertOne(conn, "person", row(1, "Ann", born));
        DbConnectionUtil.insertList(conn, "person", Arrays.asList(row(2, "Bob", null), row(3, "Cy", born)));

        List<Map<String, Object>> rows = DbConnectionUtil.getList(conn, "select * from person order by id", null);
        assertEquals(3, rows.size());
        // Timestamp.equals needs a Timestamp, so the column must come back as one holding the same
        // milliseconds.
        assertEquals(new Timestamp(born.getTime()), rows.get(0).get("BORN"));
        assertEquals("Bob", rows.get(1).get("NAME"));
        // A null date must be stored as SQL NULL.
        assertNull(rows.get(1).get("BORN"));
        assertEquals(new Timestamp(born.getTime()), rows.get(2).get("BORN"));
    }

    @Test
    public void getOneReturnsTheFirstRowOrNull() throws SQLException {
        DbConnectionUtil.insertList(conn, "person", Arrays.asList(row(1, "Ann", null), row(2, "Bob", null)));
        Map<String, Object> one = DbConnectionUtil.getOne(conn, "select id, name from person where id > ? order by id", 0);
        // Only the two selected columns appear, with the int id as Integer 1 from the lowest
        // matching row.
        assertEquals(2, one.size());
        assertEquals(1, one.get("ID"));
        assertNull(DbConnectionUtil.getOne(conn, "select * from person where name = ?", "Zed"));
    }

    @Test
    public void getListLimitsRowsAndBindsInOrder() throws SQLException {
        DbConnectionUtil.insertList(conn, "person", Arrays.asList(row(1, "Ann", null), row(2, "Bob", null),
                row(3, "Cy", null)));
        String sql = "select id from person where id >= ? and name <> ? order by id";
        // Ids 1 and 3 pass the filter, giving two rows.
        assertEquals(2, DbConnectionUtil.getList(conn, sql, new Object[] {1, "Bob"}).size());
        // With "Ann" excluded, ids 2 and 3 match; the limit of 1 leaves only the first, 2.
        List<Map<String, Object>> limited = DbConnectionUtil.getList(conn, sql, 1, new Object[] {1, "Ann"});
        assertEquals(1, limited.size());
        assertEquals(2, limited.get(0).get("ID"));
    }

    @Test
    public void executeProcedureCallsItWithParameters() throws SQLException {
        // CREATE ALIAS binds the procedure name to the static method by its class name, and the
        // call escape below invokes it.
        DbConnectionUtil.execute(conn, "create alias ADD_PERSON for \"" + getClass().getName() + ".addPerson\"");
        DbConnectionUtil.executeProcedure(conn, "{call ADD_PERSON(?, ?)}", 5, "Eve");
        assertEquals("Eve", DbConnectionUtil.getOne(conn, "select name from person where id = ?", 5).get("NAME"));
    }
}
