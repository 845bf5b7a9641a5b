// Stand-in for the platform's DataSet: a cursor over a query's rows, read once in order; it holds
// its connection until closed.
package kd.bos.algo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataSet implements AutoCloseable {
    private final Connection connection;
    private final ResultSet rows;
    private boolean ahead;

    public DataSet(Connection connection, ResultSet rows) {
        this.connection = connection;
        this.rows = rows;
    }

    public boolean hasNext() {
        try {
            return ahead = ahead || rows.next();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Row next() {
        try {
            hasNext();
            ahead = false;
            Object[] values = new Object[rows.getMetaData().getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = rows.getObject(i + 1);
            }
            return i -> values[i];
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
