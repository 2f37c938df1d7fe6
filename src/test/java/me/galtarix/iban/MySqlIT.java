/*
 * Integration tests against a MySQL-protocol server on localhost that must already be running with
 * the database and user named in the URL. The first test keeps its own JDBC connection open beside
 * the plug-in's, so it can count table rows while commands run. The second test checks that a
 * failed login shows up in the start output.
 */
package me.galtarix.iban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Storage on the local MariaDB server that the mysql.* defaults name (see README). */
class MySqlIT {

    @TempDir
    Path dir;

    /**
     * COUNT(*) always yields one row, so a single next() positions the cursor on it before
     * reading. The table name is concatenated as-is and comes only from the fixed names in these
     * tests.
     */
    private static int count(Statement st, String table) throws Exception {
        try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void bansAreStoredLoadedBackAndDeleted() throws Exception {
        // Resources close in reverse order, so the server stops before the test's own statement
        // and connection close.
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/iban", "iban", "iban");
                Statement st = db.createStatement();
                // Essentials gives /iunban the last address of players who joined before their ban.
                ServerHarness server = new ServerHarness(dir, true).config("database:\n  type: MySQL\n")) {
            // Dropping the three tables first makes every count start from zero; the plug-in
            // recreates them at start.
            st.executeUpdate("DROP TABLE IF EXISTS player_bans, ip_bans, temp_bans");
            server.start();
            server.run("join Alex 10.0.0.2");
            server.run("join Steve 10.0.0.1");
            server.run("join Bob 10.0.0.3");
            server.run("iban Steve griefing");
            server.run("ipban Alex");
            server.run("itemp Bob 1h");
            assertEquals(1, count(st, "player_bans"));
            assertEquals(1, count(st, "ip_bans"));
            assertEquals(1, count(st, "temp_bans"));
            server.run("iexport ipban");
            // No export ran earlier in this folder, so the file holds only the IP line, with the
            // default reason.
            assertEquals("10.0.0.2|(Unknown)|CONSOLE|Forever|The ban hammer has spoken!\n", Files.readString(server.data("export-bans.txt")));
            server.stop();

            String start = server.start();
            // The start log counts only player and IP bans; the temp ban still refuses the join
            // below.
            assertTrue(start.contains("[IBan] 1 Bans loaded!\n[INFO] [IBan] 1 IP-Bans loaded!"), start);
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve was refused: §cYou are banned by CONSOLE!\n§fReason: griefing"));
            assertTrue(server.run("join Bob 10.0.0.3").contains("Bob was refused: §cYou are temp-banned"));
            server.run("iunban Steve");
            server.run("iunban Bob");
            server.run("ipremove 10.0.0.2");
            // All three removals must reach the database, so the row counts summed over the three
            // tables must be zero.
            assertEquals(0, count(st, "player_bans") + count(st, "ip_bans") + count(st, "temp_bans"));
        }
    }

    @Test
    void wrongPasswordIsReported() throws Exception {
        // The lower-case type still selects MySQL storage, since the wrong password leads to the
        // SQL connection error.
        try (ServerHarness server = new ServerHarness(dir, false).config("database:\n  type: mysql\nmysql:\n  password: wrong\n")) {
            assertTrue(server.start().contains("[IBan] Unable to connect to your SQL! Please review the config!"));
        }
    }
}
