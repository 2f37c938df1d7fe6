/*
 * Keeps the plugin's bans in an SQL database, either MySQL or a local SQLite file, and mirrors
 * them into the plugin's in-memory maps. One driver and the connection it yields are shared by
 * every other method, so connect must run first; enable does that, creates the three tables, then
 * fills the player, IP and temp maps from them. The ban, unban and remove methods only write rows,
 * leaving the maps to the callers, and swallow SQL errors after logging them. writesql dumps a
 * table to a text file, and importData copies bans from the server or Essentials into both the
 * maps and the database.
 */
package me.galtarix.iban;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import me.galtarix.iban.SqlManager.DataInterface;
import me.galtarix.iban.SqlManager.MySQL;
import me.galtarix.iban.SqlManager.SqlLite;
import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.data.IPDataEntry;
import me.galtarix.iban.data.TempEntry;
import me.galtarix.iban.data.Util;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

public class SQLManager {

    /**
     * Set by connect from the database.type setting; until then it and the connection are null,
     * and close relies on it being set.
     */
    private DataInterface driver;
    /**
     * The single connection shared by every query and update below; it is never reopened after
     * connect.
     */
    private Connection connection;
    private final iban plugin;

    public SQLManager(iban plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads the mysql.* settings even when SQLite is chosen; they are then simply unused.
     */
    public void connect() {
        // This local shadows the plugin field, so settings come from the plugin registered under
        // the name "IBan".
        Plugin plugin = Bukkit.getPluginManager().getPlugin("IBan");
        String host, port, database, username, password;
        host = plugin.getConfig().getString("mysql.host");
        port = plugin.getConfig().getString("mysql.port");
        database = plugin.getConfig().getString("mysql.database");
        username = plugin.getConfig().getString("mysql.username");
        password = plugin.getConfig().getString("mysql.password");

        // Any value other than "mysql", in any case, selects SQLite; a missing database.type
        // yields null here and the call throws.
        if (plugin.getConfig().getString("database.type").equalsIgnoreCase("mysql")) {
            driver = new MySQL(host, port, username, password, database);
        } else {
            // The SQLite database is the file IBanDB.db inside the plugin's data folder.
            driver = new SqlLite(new File(plugin.getDataFolder() + File.separator + "IBanDB.db").getAbsolutePath());
        }

        // Both failures are only logged, so execution continues and the connection below is taken
        // from the driver either way.
        try {
            driver.connect();
        } catch (ClassNotFoundException e) {
            Util.info("Your missing an SQL file!");
        } catch (SQLException e) {
            Util.info("Unable to connect to your SQL! Please review the config!");
        }

        connection = driver.getConnection();
    }

    /**
     * Uses IF NOT EXISTS so it can run on every enable without touching existing rows or failing
     * on tables that already exist.
     */
    public void setup() {
        Statement statement = null;

        try {
            statement = connection.createStatement();
            // None of the tables has a key, so the same player or IP can be stored more than once;
            // the unban deletes remove every matching row.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS `player_bans` ("
                    + "`player` varchar(20) NOT NULL,"
                    + "`banner` varchar(20) NOT NULL,"
                    + "`reason` TEXT NOT NULL"
                    + ")");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS `ip_bans` ("
                    + "`banner` varchar(20) NOT NULL,"
                    + "`ip` varchar(30) NOT NULL,"
                    + "`player` varchar(30) NOT NULL,"
                    + "`reason` TEXT NOT NULL"
                    + ")");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS `temp_bans` ("
                    + "`player` varchar(20) NOT NULL,"
                    + "`banner` varchar(20) NOT NULL,"
                    + "`reason` TEXT NOT NULL, "
                    + "`time` TEXT NOT NULL"
                    + ")");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Order matters: connect supplies the connection that setup and the loaders use, and setup
     * creates the tables so the loaders' SELECTs find them on a fresh database.
     */
    public void enable() {
        Util.info("Attempting to connect to database..");
        this.connect();
        Util.info("Connected!");
        this.setup();
        this.load();
        this.loadip();
        this.loadtemp();
        // Only the player and IP map sizes are reported; the temp ban count is not logged.
        Util.info(plugin.data.size() + " Bans loaded!");
        Util.info(plugin.ipdata.size() + " IP-Bans loaded!");
    }

    public void load() {
        Statement st = null;
        try {
            st = connection.createStatement();
            // Closing the statement in the finally block also closes this result set, as JDBC
            // requires.
            ResultSet rs = st.executeQuery("SELECT player,banner,reason FROM player_bans");
            while (rs.next()) {
                // Names are lower-cased so the map keys match those built by ban and importData,
                // whatever case the row holds.
                plugin.addEntry(rs.getString(1).toLowerCase(), new DataEntry(rs.getString(2), rs.getString(3)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public void loadip() {
        Statement st = null;
        try {
            st = connection.createStatement();
            ResultSet rs = st.executeQuery("SELECT ip,banner,reason FROM ip_bans");
            while (rs.next()) {
                // IP keys are lower-cased on load, while ipban stores the IP exactly as given.
                plugin.addIPEntry(rs.getString(1).toLowerCase(), new IPDataEntry(rs.getString(2), rs.getString(3)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public void loadtemp() {
        Statement st = null;
        try {
            st = connection.createStatement();
            ResultSet rs = st.executeQuery("SELECT player,banner,reason,time FROM temp_bans");
            while (rs.next()) {
                // The time column is TEXT; getLong makes the driver convert it, which works
                // because tempban writes it as a plain decimal number, for example 12345 stored as
                // "12345".
                plugin.addTempEntry(rs.getString(1).toLowerCase(), new TempEntry(rs.getString(2), rs.getString(3), rs.getLong(4)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Writes only the database row; callers must also add the entry to the plugin's map, as
     * importData does.
     */
    public void ban(String player, String banner, String reason) {

        PreparedStatement prestate = null;
        try {
            prestate = connection.prepareStatement("INSERT INTO player_bans VALUES (?, ?, ?)");
            // Stored lower-cased so unban's lower-cased WHERE matches and load produces the same
            // key.
            prestate.setString(1, player.toLowerCase());
            prestate.setString(2, banner);
            prestate.setString(3, reason);
            prestate.executeUpdate();
        } catch (SQLException ex) {
            // The SQLException is not rethrown, so the caller cannot tell the row was not saved.
            Util.info("SQL failed to save data!");
        } finally {
            if (prestate != null) {
                try {
                    prestate.close();
                } catch (SQLException e) {
                }
            }
        }

    }

    public void ipban(String banner, String ip, String player, String reason) {

        PreparedStatement prestate = null;
        try {
            // The values follow the table's column order: banner, ip, player, reason.
            prestate = connection.prepareStatement("INSERT INTO ip_bans VALUES (?, ?, ?, ?)");
            prestate.setString(1, banner);
            prestate.setString(2, ip);
            prestate.setString(3, player);
            prestate.setString(4, reason);
            prestate.executeUpdate();
        } catch (SQLException ex) {
            Util.info("SQL failed to save data!");
        } finally {
            if (prestate != null) {
                try {
                    prestate.close();
                } catch (SQLException e) {
                }
            }
        }

    }

    public void tempban(String player, String banner, String reason, long time) {

        PreparedStatement prestate = null;
        try {
            prestate = connection.prepareStatement("INSERT INTO temp_bans VALUES (?, ?, ?, ?)");
            prestate.setString(1, player.toLowerCase());
            prestate.setString(2, banner);
            prestate.setString(3, reason);
            // Written as text because the time column is declared TEXT.
            prestate.setString(4, String.valueOf(time));
            prestate.executeUpdate();
        } catch (SQLException ex) {
            Util.info("SQL failed to save data!");
        } finally {
            if (prestate != null) {
                try {
                    prestate.close();
                } catch (SQLException e) {
                }
            }
        }

    }

    /**
     * Deletes every row for the lower-cased name, so duplicate bans are all removed at once.
     */
    public void unban(String player) {
        PreparedStatement prestate = null;
        try {
            prestate = connection.prepareStatement("DELETE FROM player_bans WHERE player=?");
            prestate.setString(1, player.toLowerCase());
            prestate.executeUpdate();
        } catch (SQLException ex) {
            Util.info("SQL failed to save data!");
        } finally {
            if (prestate != null) {
                try {
                    prestate.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Matches the IP exactly, without lower-casing, so it finds the rows that ipban stored as
     * given.
     */
    public void unbanip(String ip) {
        PreparedStatement prestate = null;
        try {
            prestate = connection.prepareStatement("DELETE FROM ip_bans WHERE ip=?");
            prestate.setString(1, ip);
            prestate.executeUpdate();
        } catch (SQLException ex) {
            Util.info("SQL failed to save data!");
        } finally {
            if (prestate != null) {
                try {
                    prestate.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public void tempunban(String player) {
        PreparedStatement prestate = null;
        try {
            prestate = connection.prepareStatement("DELETE FROM temp_bans WHERE player=?");
            prestate.setString(1, player.toLowerCase());
            prestate.executeUpdate();
        } catch (SQLException ex) {
            Util.info("SQL failed to save data!");
        } finally {
            if (prestate != null) {
                try {
                    prestate.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Runs the same DELETE as unbanip.
     */
    public void removeip(String ip) {
        PreparedStatement prestate = null;
        try {
            prestate = connection.prepareStatement("DELETE FROM ip_bans WHERE ip=?");
            prestate.setString(1, ip);
            prestate.executeUpdate();
        } catch (SQLException ex) {
            Util.info("SQL failed to save data!");
        } finally {
            if (prestate != null) {
                try {
                    prestate.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * SQLExceptions from creating the statement or running the query reach the caller; those
     * thrown while reading rows, and any IOException, are only printed.
     */
    public void writesql(String type) throws SQLException {
        FileWriter writer = null;
        Statement st = null;
        ResultSet rs;

        try {
            st = connection.createStatement();
            // Any type other than exactly "ipban" exports the player bans.
            if (type.equals("ipban")) {
                rs = st.executeQuery("SELECT ip,reason,banner FROM ip_bans");
            } else {
                rs = st.executeQuery("SELECT player,reason,banner FROM player_bans");
            }
            try {
                while (rs.next()) {
                    
                    ArrayList<String> msg = new ArrayList<String>();
                    // Each row becomes one pipe-separated line with the reason last; a row with
                    // name x, reason r and banner b gives "x|(Unknown)|b|Forever|r".
                    msg.add(rs.getString(1) + "|" + "(Unknown)" + "|" + rs.getString(3) + "|" + "Forever|" + rs.getString(2) + "\n");
                    
                    // Only when the file is missing is it created; otherwise it is opened in
                    // append mode, so every later row, and any later export, is added after what
                    // is already there.
                    if (!new File(plugin.getDataFolder(), "export-bans.txt").exists()) {
                        File file = new File(plugin.getDataFolder().getAbsolutePath(), "export-bans.txt");
                        writer = new FileWriter(file);
                    } else {
                        writer = new FileWriter(plugin.getDataFolder() + File.separator + "export-bans.txt", true);
                    }
                    for (String entry : msg) {
                        writer.write(entry);
                    }
                    
                    // The writer is reopened and closed for each row, so every line is on disk
                    // before the next row is read.
                    writer.close();
                   
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the case where an IOException left the last writer open; a second close of an
            // already closed writer has no effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                }
            }
        }

    }

    /**
     * Names already present in the player map, or IPs already in the IP map, are skipped, so
     * repeating an import does not duplicate rows. An unrecognised source does nothing.
     */
    public void importData(String which) {
        String defaultreason = plugin.getConfig().getString("defaults.default-ban-reason");

        if (which.equalsIgnoreCase("essentials")) {
            for (OfflinePlayer player : Bukkit.getBannedPlayers().toArray(new OfflinePlayer[0])) {
                if (!plugin.data.containsKey(player.getName().toLowerCase())) {
                    try {
                        String name = player.getName().toLowerCase();
                        String reason = plugin.ess.getOfflineUser(name).getBanReason();
                        // Only the "Banned:" prefix is stripped from the Essentials reason; the
                        // rest of the text, leading spaces included, is kept.
                        reason = reason.replace("Banned:", "");
                        plugin.addEntry(name, new DataEntry("imported-entry", reason));
                        // Goes through the plugin's own manager, which is this instance, so the
                        // row is written on the same connection.
                        plugin.getdb().ban(name, "imported-entry", reason);
                    } catch (Exception | NoClassDefFoundError e) {
                        // Entries that can't be read from Essentials are skipped
                    }
                }
            }

        } else if (which.equalsIgnoreCase("bukkit")) {

            for (OfflinePlayer player : Bukkit.getBannedPlayers().toArray(new OfflinePlayer[0])) {
                if (!plugin.data.containsKey(player.getName().toLowerCase())) {
                    String name = player.getName().toLowerCase();
                    // Server bans carry no reason here, so the configured default reason is used.
                    plugin.addEntry(name, new DataEntry("imported-entry", defaultreason));
                    plugin.getdb().ban(name, "imported-entry", defaultreason);
                }
            }

        } else if (which.equalsIgnoreCase("bukkitip")) {

            for (String player : Bukkit.getIPBans()) {
                if (!plugin.ipdata.containsKey(player)) {
                    plugin.addIPEntry(player, new IPDataEntry("imported-entry", defaultreason));
                    // The IP is also stored as the player name, since a server IP ban has no
                    // player attached.
                    plugin.getdb().ipban("imported-entry", player, "imported-entry", defaultreason);
                }
            }

        }
    }

    /**
     * Delegates to the driver, so enable must have run first; a failure to disconnect is only
     * printed.
     */
    public void close() {
        try {
            driver.disconnect();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
