// Stand-in for the platform's DB service: runs SQL over JDBC at the route's URL.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import kd.bos.algo.DataSet;

public class DB {
    private static long nextId = System.currentTimeMillis() * 1000;

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, new SqlBuilder().append(sql));
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        try {
            Connection c = DriverManager.getConnection(route.url);
            PreparedStatement s = c.prepareStatement(sql.sql.toString());
            bind(s, sql.params.toArray());
            return new DataSet(c, s.executeQuery());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized long[] genLongIds(String table, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = nextId++;
        }
        return ids;
    }

    public static void executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        try (Connection c = DriverManager.getConnection(route.url);
             PreparedStatement s = c.prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                bind(s, params);
                s.addBatch();
            }
            s.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(PreparedStatement s, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            s.setObject(i + 1, params[i]);
        }
    }
}
