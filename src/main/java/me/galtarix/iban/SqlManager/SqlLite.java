/*
 * Opens and holds one JDBC connection to the SQLite file at the given path; connect sets the
 * connection that getConnection returns, and disconnect closes it.
 */
package me.galtarix.iban.SqlManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * SQLite storage in one database file, at the path given.
 */
public class SqlLite implements DataInterface {

    private final String path;
    /**
     * Null until connect runs, and disconnect does nothing while it is null.
     */
    private Connection connection;

    public SqlLite(String path) {
        this.path = path;
    }

    @Override
    public String driver() {
        return "org.sqlite.JDBC";
    }

    @Override
    public void connect() throws ClassNotFoundException, SQLException {
        Class.forName(driver());
        connection = DriverManager.getConnection("jdbc:sqlite:" + path);
    }

    @Override
    public void disconnect() throws SQLException {
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public Connection getConnection() {
        return connection;
    }
}
