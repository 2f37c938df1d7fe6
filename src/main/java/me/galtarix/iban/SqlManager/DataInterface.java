/*
 * Database backend contract: names a driver, connects and disconnects, and exposes its JDBC
 * Connection.
 */
package me.galtarix.iban.SqlManager;

import java.sql.Connection;
import java.sql.SQLException;

public interface DataInterface {

    public String driver();

    public void connect() throws ClassNotFoundException, SQLException;

    public void disconnect() throws SQLException;

    public Connection getConnection();

}
