/*
 * Integration tests that start a server, with or without the Essentials jar, then drive the ban
 * commands through console lines and check the printed output. Players become known only through
 * "join" lines, which carry a name and an address. Most checks rest on what that join recorded.
 * With Essentials absent, the last test shows each job taking its fallback path instead.
 */
package me.galtarix.iban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that rest on Essentials and on the server's ban lists. */
class EssentialsIT {

    /**
     * Shared refusal text; each check appends the reason it expects. The § pairs are colour codes
     * that the printed output keeps.
     */
    private static final String BANNED = "was refused: §cYou are banned by CONSOLE!\n§fReason: ";

    /**
     * JUnit gives each test a new empty folder, which becomes the server root, so no bans carry
     * over between tests.
     */
    @TempDir
    Path dir;

    @Test
    void checkShowsNameThenIpThenTempBan() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            // With no player argument the command prints only its usage line.
            assertTrue(server.run("icheck").contains("Usage: /ICheck <Player>"));
            // The reply gives the name lowercased, as the replies of the later checks do.
            assertTrue(server.run("icheck Ghost").contains("ghost has never entered this server!"));
            server.run("join Steve 10.0.0.1");
            server.run("join Alex 10.0.0.2");
            server.run("join Bob 10.0.0.3");
            // A player who joined but has no ban is reported as not banned rather than as never
            // seen.
            assertTrue(server.run("icheck Steve").contains("steve Is not banned!"));

            server.run("iban Steve griefing");
            String out = server.run("icheck Steve");
            // Each stored field prints on its own line; the reason ends in a space, the same
            // trailing space that exported reasons show.
            assertTrue(out.contains(" - Player: steve\n§c - BannedBy: CONSOLE\n§c - Reason: griefing "), out);
            server.run("ipban Alex alts");
            out = server.run("icheck alex");
            // Looked up by lowercase name, the IP ban still shows up under the player through the
            // address recorded at join.
            assertTrue(out.contains(" - BannedBy: CONSOLE\n§c - IP: 10.0.0.2\n§c - Reason: alts "), out);
            server.run("itemp Bob 2h");
            out = server.run("icheck Bob");
            // The time left is computed when the check runs, so the pattern accepts both 2 hours 0
            // seconds and one second less, in case the clock ticked between ban and check.
            assertTrue(out.matches("(?s).* - Time: (2 hour\\(s\\) 0|1 hour\\(s\\) 59 minute\\(s\\) 59) second\\(s\\) \n.*"), out);
        }
    }

    @Test
    void unbanLiftsNameIpAndTempBanForGood() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            server.run("join Steve 10.0.0.1");
            server.run("iban Steve");
            server.run("ipban Steve");
            server.run("itemp Steve 1h");
            String out = server.run("iunban STEVE");
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
            // occurrences. For example, "x steve is now unbanned! y" splits into 2 pieces, which
            // is 1 message. The name, IP and temp bans together must yield exactly one message,
            // not three.
            assertEquals(1, out.split("steve is now unbanned!", -1).length - 1, out);
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve is online"));
            assertTrue(server.run("iunban Steve").contains("steve is not banned!"));
            assertTrue(server.run("iunban Ghost").contains("This player isn't available!"));
            server.stop();
            // After a restart the bans reload from storage, so zero loaded shows the unban deleted
            // the stored rows and not only the in-memory entries.
            String start = server.start();
            assertTrue(start.contains("0 Bans loaded!\n[INFO] [IBan] 0 IP-Bans loaded!"), start);
            assertTrue(server.run("join Steve 10.0.0.1").contains("Steve is online"));
        }
    }

    @Test
    void ipBanOfAnOfflinePlayerTakesTheirLastAddress() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            server.start();
            server.run("join Steve 10.0.0.5");
            // The kick takes the player offline, so the IP ban that follows must use the address
            // stored at their last join.
            server.run("ikick Steve");
            assertTrue(server.run("ipban Steve cheats").contains("Steve was IP banned by CONSOLE: cheats"));
            // Another name from the same address is refused, which shows that the address itself
            // was banned.
            assertTrue(server.run("join Alt 10.0.0.5").contains("Alt " + BANNED + "cheats"));
            // A name never seen has no stored address, so nothing is banned.
            assertTrue(server.run("ipban Ghost").contains("Ghost has never entered this server!"));
        }
    }

    @Test
    void banWithIpbanOnBanAlsoBansTheLastAddress() throws Exception {
        // Only ipban-onban is written; every other key keeps its default.
        try (ServerHarness server = new ServerHarness(dir, true).config("settings:\n  ipban-onban: true\n")) {
            server.start();
            server.run("join Steve 10.0.0.5");
            server.run("iban Steve xray");
            assertTrue(server.run("join Alt 10.0.0.5").contains("Alt " + BANNED + "xray"));
        }
    }

    @Test
    void importTakesTheServerAndEssentialsBanLists() throws Exception {
        try (ServerHarness server = new ServerHarness(dir, true)) {
            // banned-players.txt names three players; only two of them get Essentials user files
            // with an address and a ban reason.
            Files.writeString(dir.resolve("banned-players.txt"), "known\ngriefer\nFrank\n");
            Files.writeString(dir.resolve("banned-ips.txt"), "6.6.6.6\n");
            Path users = Files.createDirectories(dir.resolve("plugins/Essentials/userdata"));
            Files.writeString(users.resolve("known.properties"), "lastLoginAddress=10.0.0.9\nbanReason=Banned:xray\n");
            Files.writeString(users.resolve("frank.properties"), "lastLoginAddress=10.0.0.7\nbanReason=Banned:old\n");
            server.start();
            // Frank is banned already, so neither import may replace that ban.
            server.run("iban Frank griefing");
            assertTrue(server.run("iimport").contains("Usage: /Iimport <Essentials/Bukkit>"));
            assertTrue(server.run("iimport essentials").contains("Finished import process"));
            // The essentials import drops the "Banned:" prefix from the reason and records
            // imported-entry as the one who banned.
            assertTrue(server.run("join Known 10.0.0.9").contains("Known was refused: §cYou are banned by imported-entry!\n§fReason: xray"));
            // griefer has no Essentials user, so the essentials import skips them.
            assertTrue(server.run("join griefer 10.0.0.8").contains("griefer is online"));

            server.run("iimport bukkit");
            // The bukkit import has no reason to take, so the default reason is stored. The join
            // name differs in case from the file entry and is still refused.
            assertTrue(server.run("join Griefer 10.0.0.8").contains("Reason: The ban hammer has spoken!"));
            server.run("iimport bukkitip");
            assertTrue(server.run("join Anyone 6.6.6.6").contains("was refused"));
            // The console ban and its reason survive both imports.
            assertTrue(server.run("join frank 10.0.0.7").contains("frank " + BANNED + "griefing"));
            server.run("iexport ban");
            server.run("iexport ipban");
            String export = Files.readString(server.data("export-bans.txt"));
            // Export lines read name|(Unknown)|banner|Forever|reason; because no imported-entry
            // line exists for frank, the import did not overwrite that ban.
            assertTrue(export.contains("known|(Unknown)|imported-entry|Forever|xray\n"), export);
            assertTrue(export.contains("griefer|(Unknown)|imported-entry|Forever|The ban hammer has spoken!\n"), export);
            assertFalse(export.contains("frank|(Unknown)|imported-entry"), export);
            assertTrue(export.contains("6.6.6.6|(Unknown)|imported-entry|Forever|The ban hammer has spoken!\n"), export);
        }
    }

    @Test
    void withoutEssentialsTheJobsTakeTheirOtherPaths() throws Exception {
        // No Essentials jar, with ipban-onban on, so each job that needs Essentials data must take
        // its other path.
        try (ServerHarness server = new ServerHarness(dir, false).config("settings:\n  ipban-onban: true\n")) {
            Files.writeString(dir.resolve("banned-players.txt"), "known\n");
            String start = server.start();
            assertTrue(start.contains("Essentials not found, disabling essentials features!"), start);
            assertTrue(start.contains("IBan is now enabled."), start);
            server.run("join Steve 10.0.0.5");
            // Without Essentials no join is recorded, so even a player who joined counts as never
            // seen.
            assertTrue(server.run("icheck Steve").contains("steve has never entered this server!"));
            server.run("iban Steve");
            // With no stored address, ipban-onban has nothing to ban, and another name from the
            // same address still gets in.
            assertTrue(server.run("join Alt 10.0.0.5").contains("Alt is online"));
            assertTrue(server.run("iunban Steve").contains("steve is now unbanned!"));
            // The IP ban also needs the recorded address, so it answers as for an unknown player.
            assertTrue(server.run("ipban Steve").contains("Steve has never entered this server!"));
            server.run("iimport essentials");
            // The essentials import adds nothing, so a name listed only in the server's ban file
            // stays unbanned.
            assertFalse(server.run("join Known 10.0.0.6").contains("was refused"));
        }
    }
}
