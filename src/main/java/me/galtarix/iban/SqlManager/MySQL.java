/*
 * Opens and holds one JDBC connection to a MySQL-protocol database built from the five constructor
 * values. connect must run before getConnection returns anything but null, and disconnect closes
 * whatever connect opened.
 */
package me.galtarix.iban.SqlManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * MySQL or MariaDB storage: the database at host:port, opened with the user and password given.
 */
public class MySQL implements DataInterface {

    private final String host, port, username, password, database;
    /**
     * Null until connect succeeds; every caller of getConnection gets this one shared connection.
     */
    private Connection connection;

    public MySQL(String host, String port, String username, String password, String database) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.database = database;
    }

    @Override
    public String driver() {
        return "com.mysql.cj.jdbc.Driver";
    }

    @Override
    public void connect() throws ClassNotFoundException, SQLException {
        // Loading the driver by name makes an absent driver jar fail here with
        // ClassNotFoundException.
        Class.forName(driver());
        connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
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
