/*
 * Mutable JDBC connection settings plus the charset names that AbstractDialect.dealWithSqlCharSet
 * reads. createConnection loads the driver class by name and opens a new connection on each call.
 */
package com.fr.data.impl;

import java.sql.DriverManager;
import java.sql.SQLException;

public class Connection {
    public String driver;
    public String url;
    public String user;
    public String password;
    public String originalCharsetName;
    public String newCharsetName;

    public java.sql.Connection createConnection() throws ClassNotFoundException, SQLException {
        Class.forName(driver);
        return DriverManager.getConnection(url, user, password);
    }
}
