/*
 * Integration tests of each command against the default SQLite storage, run through a server whose
 * console output is captured. The tests cover start-up and restart, bans on names, addresses and
 * time, kicks, help, reload, export, and the periodic refresh from the database. Some tests also
 * open the database file directly, either to check the stored rows or to change them behind the
 * plug-in's back.
 */
package me.galtarix.iban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs on SQLite, through the plug-in as the stand-in server loads it. */
class PluginIT {

    /**
     * Refusal text shared by the join checks; each one appends the expected reason.
     */
    private static final String BANNED = "was refused: §cYou are banned by CONSOLE!\n§fReason: ";

    @TempDir
    Path dir;

    /**
     * The first start must create the config and the three tables, and the second start must
     * reload what the first stored.
     */
    @Test
    void startWritesConfigAndTablesAndRestartLoadsBans() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            String start = server.start();
            // Each log line is followed by the next one's [INFO] prefix, so one contains check
            // proves both lines and their order.
            assertTrue(start.contains("[IBan] Attempting to connect to database..\n[INFO] [IBan] Connected!"), start);
            assertTrue(start.contains("[IBan] 0 Bans loaded!\n[INFO] [IBan] 0 IP-Bans loaded!"), start);
            assertTrue(start.contains("[IBan] IBan is now enabled."), start);
            assertTrue(Files.readString(server.data("config.yml")).contains("refresh-interval: 300"));
            // Sorted by name, the first three table rows must be exactly these three.
            try (Connection db = server.sqlite();
                    ResultSet rs = db.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name")) {
                for (String table : List.of("ip_bans", "player_bans", "temp_bans")) {
                    assertTrue(rs.next());
                    assertEquals(table, rs.getString(1));
                }
            }
            server.run("iban Steve griefing");
            server.run("itemp Bob 1h");
            // The stop output is returned by the harness, so the disable message can be checked
            // directly.
            assertTrue(server.stop().contains("[IBan] IBan is now disabled."));

            start = server.start();
            assertTrue(start.contains("[IBan] 1 Bans loaded!"), start);
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve " + BANNED + "griefing"));
            // The temp ban survives the restart even though the start log counts only name and IP
            // bans.
            assertTrue(server.run("join Bob 10.0.0.2").contains("Bob was refused: §cYou are temp-banned"));
        }
    }

    @Test
    void banKicksOrStoresAndRefusesTheNameAtJoin() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            assertTrue(server.run("iban").contains("Usage: /IBan <Player> <Reason>"));
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve is online"));
            // A partial name matches the online player, and every word after the name becomes the
            // reason.
            String out = server.run("iban ste griefing hard");
            assertTrue(out.contains("§cSteve was banned by CONSOLE: griefing hard"), out);
            assertTrue(out.contains("Steve was kicked: §cYou are banned by CONSOLE!\n§fReason: griefing hard"), out);
            // The join is refused in any letter case, since the ban was stored under the lowercase
            // name.
            assertTrue(server.run("join STEVE 10.0.0.1").contains(BANNED + "griefing hard"));

            out = server.run("iban Alex");
            // An offline name is banned without a kick and gets the default reason.
            assertTrue(out.contains("Alex was banned by CONSOLE: The ban hammer has spoken!"), out);
            assertTrue(server.run("join alex 10.0.0.2").contains(BANNED + "The ban hammer has spoken!"));
            // A name ban leaves the address free, so another name from that address joins.
            assertTrue(server.run("join Carl 10.0.0.1").contains("Carl is online"));
        }
    }

    @Test
    void banConfirmsToTheSenderWhenBroadcastIsOff() throws Exception {
        // With broadcast-ban off, only the sender gets a confirmation; the broadcast text must not
        // appear.
        try (ServerHarness server = new ServerHarness(dir, true).config("settings:\n  broadcast-ban: false\n")) {
            server.start();
            String out = server.run("iban Alex");
            assertTrue(out.contains("§4[§6IBan§4] §cAlex is now banned!"), out);
            assertFalse(out.contains("was banned by"), out);
        }
    }

    @Test
    void tempBanRefusesUntilItRunsOut() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            assertTrue(server.run("itemp Bob").contains("Usage: /ITemp <Player> <Amount> <TimeType> <Reason>"));
            // Seconds since the epoch, the unit the time column holds.
            long now = System.currentTimeMillis() / 1000;
            // "2s" is two seconds and "2mon" is two months, stored as 60 days: now + 60 × 86400 =
            // now + 5184000 seconds.
            server.run("itemp Bob 2s too loud");
            server.run("itemp Carl 2mon");
            try (Connection db = server.sqlite();
                    ResultSet rs = db.createStatement().executeQuery("SELECT player, reason, time FROM temp_bans ORDER BY player")) {
                assertTrue(rs.next());
                assertEquals("bob", rs.getString(1));
                // The reason is joined from its words with a trailing space.
                assertEquals("too loud ", rs.getString(2));
                // A delta of 1 allows for a second ticking between reading now and the command.
                assertEquals(now + 2, rs.getLong(3), 1);
                assertTrue(rs.next());
                assertEquals(now + 60L * 86400, rs.getLong(3), 1);
            }
            String out = server.run("join Bob 10.0.0.1");
            // Depending on when the join lands, the time left shows as 1 or 2 seconds.
            assertTrue(out.matches("(?s).*Bob was refused: §cYou are temp-banned by CONSOLE!\n§fReason: too loud \n§fTime left: [12] second\\(s\\).*"), out);
            // 4.1 seconds leaves a margin past the 2-second ban before retrying.
            Thread.sleep(4100);
            assertTrue(server.run("join Bob 10.0.0.1").contains("Bob is online"));
        }
    }

    @Test
    void remainingTimeShowsOnlyTheUnitsThatAreOn() throws Exception {
        // With hours and seconds hidden, 90 minutes shows as "90 minute(s)" and not as 1 hour 30,
        // or as 89 once a second has passed.
        try (ServerHarness server = new ServerHarness(dir, true).config("temp-times:\n  show-hour: false\n  show-second: false\n")) {
            server.start();
            server.run("itemp Carl 90m");
            String out = server.run("join Carl 10.0.0.1");
            assertTrue(out.matches("(?s).*Time left: (90|89) minute\\(s\\) .*"), out);
        }
    }

    @Test
    void ipBanRefusesEveryNameFromTheAddress() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            assertTrue(server.run("ipban").contains("Usage: /IPBan <Player> <Reason>"));
            server.run("join Steve 10.0.0.7");
            String out = server.run("ipban Steve alts");
            assertTrue(out.contains("§cSteve was IP banned by CONSOLE: alts"), out);
            assertTrue(out.contains("Steve was kicked: §cYou are banned by CONSOLE!"), out);
            assertTrue(server.run("join Other 10.0.0.7").contains("Other " + BANNED + "alts"));
            // Without ban-onipban the name itself is not banned.
            assertTrue(server.run("join Steve 10.0.0.8").contains("Steve is online"));

            // config rewrites the whole file, so after ireload only ban-onipban differs from the
            // defaults, and no restart is needed.
            server.config("settings:\n  ban-onipban: true\n");
            server.run("ireload");
            // The player is offline, so the ban takes their last address, and ban-onipban adds a
            // name ban that refuses them even from a new address.
            server.run("ipban Steve");
            assertTrue(server.run("join Steve 10.0.0.9").contains("Steve " + BANNED + "The ban hammer has spoken!"));
        }
    }

    @Test
    void ipRemoveLiftsTheAddress() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            server.run("join Steve 10.0.0.7");
            server.run("ipban Steve");
            assertTrue(server.run("ipremove 10.0.0.7").contains("10.0.0.7 is now unbanned!"));
            assertTrue(server.run("join Steve 10.0.0.7").contains("Steve is online"));
            // A second removal finds nothing and reports that no such ban exists.
            assertTrue(server.run("ipremove 10.0.0.7").contains("This IP adress isn't banned!"));
            // The database keeps no row for the removed address.
            try (Connection db = server.sqlite(); ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM ip_bans")) {
                assertEquals(0, rs.getInt(1));
            }
        }
    }

    @Test
    void kickBroadcastsOrConfirms() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            server.run("join Steve 10.0.0.1");
            String out = server.run("ikick Steve spamming chat");
            assertTrue(out.contains("Steve was kicked: spamming chat"), out);
            assertTrue(out.contains("§cSteve was kicked by CONSOLE: spamming chat"), out);
            // Kick only works on an online player, and the first kick already removed them.
            assertTrue(server.run("ikick Steve").contains("Looks like they are offline!"));
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve is online"));

            // With broadcast-kick off, the player gets the default kick message and the sender
            // gets a plain confirmation.
            server.config("settings:\n  broadcast-kick: false\n");
            server.run("ireload");
            out = server.run("ikick Steve");
            assertTrue(out.contains("Steve was kicked: You have been kicked!"), out);
            assertTrue(out.contains("Kicked player Steve"), out);
        }
    }

    @Test
    void helpReloadAndExport() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            String help = server.run("ihelp");
            // The help text lists each command with its description.
            assertTrue(help.contains("/itemp        (tempban a player)"), help);
            // Any argument makes help print its usage line instead.
            assertTrue(server.run("ihelp x").contains("Usage: /IHelp"));

            server.run("iban Steve griefing");
            // Only ban-format is set; {reason} is filled with the stored reason when the join is
            // refused.
            server.config("ban-format: 'Gone: {reason}'\n");
            assertTrue(server.run("ireload").contains("Successfully reloaded the configuration!"));
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve was refused: Gone: griefing"));

            server.run("join Alex 10.0.0.2");
            server.run("ipban Alex");
            assertTrue(server.run("iexport ban").contains("Successfully wrote bans to export-bans.txt!"));
            server.run("iexport ipban");
            // Both exports write to one file, and the IP export keeps the line from the ban export
            // ahead of its own.
            assertEquals("steve|(Unknown)|CONSOLE|Forever|griefing \n10.0.0.2|(Unknown)|CONSOLE|Forever|The ban hammer has spoken!\n",
                    Files.readString(server.data("export-bans.txt")));
        }
    }

    @Test
    void refreshDropsBansDeletedInTheDatabase() throws Exception {
        // A one-unit refresh interval makes the refresh run several times within the 2.5-second
        // waits below.
        try (ServerHarness server = new ServerHarness(dir, true).config("database:\n  type: sqlite\n  refresh-database: true\n  refresh-interval: 1\n")) {
            server.start();
            // Enough rows that a reload takes a while; no join may come in while the bans reload.
            try (Connection db = server.sqlite(); PreparedStatement st = db.prepareStatement("INSERT INTO player_bans VALUES (?, 'CONSOLE', 'x')")) {
                // With auto-commit off and one batch, the 50000 rows go in as a single commit.
                db.setAutoCommit(false);
                for (int i = 0; i < 50000; i++) {
                    st.setString(1, "p" + i);
                    st.addBatch();
                }
                st.executeBatch();
                db.commit();
            }
            server.run("iban Steve");
            // The join polls run for 2.5 seconds, across more than one refresh, and each must be
            // refused.
            for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end;) {
                assertFalse(server.run("join Steve 10.0.0.1").contains("Steve is online"));
            }
            try (Connection db = server.sqlite()) {
                // Deleting straight in the database bypasses the commands, so only a refresh can
                // lift the ban from memory.
                db.createStatement().executeUpdate("DELETE FROM player_bans");
            }
            // Waiting 2.5 seconds gives the refresh time to run after the delete.
            Thread.sleep(2500);
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve is online"));
        }
    }
}
