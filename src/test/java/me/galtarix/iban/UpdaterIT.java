/*
 * Tests for the update check at start, against a local HTTP site served from a folder of jar files
 * in the temp folder. Each version is a file in the site's project folder, and the server runs
 * without Essentials, with auto-update and update-url set. The three tests cover a newer version
 * being downloaded, an equal version or a disabled check writing nothing, and an unreachable site
 * being logged while the plug-in still enables.
 */
package me.galtarix.iban;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.updatesite.UpdateSite;

/** The update check on start, against the stand-in update site. */
class UpdaterIT {

    @TempDir
    Path dir;

    /**
     * Each jar holds text naming its version, so a download can be compared byte for byte; the
     * port to use is read back from the returned server.
     */
    private HttpServer site(String... versions) throws Exception {
        Path project = Files.createDirectories(dir.resolve("site/iban"));
        for (String version : versions) {
            Files.write(project.resolve(version + ".jar"), ("jar of " + version).getBytes());
        }
        return UpdateSite.start(dir.resolve("site").toFile(), 0);
    }

    private ServerHarness server(boolean autoUpdate, int port) throws Exception {
        // The server root is a subfolder, so the site and the server share the temp folder without
        // clashing.
        return new ServerHarness(dir.resolve("server"), false)
                .config("settings:\n  auto-update: " + autoUpdate + "\n  update-url: http://localhost:" + port + "\n");
    }

    @Test
    void newerVersionIsDownloadedIntoTheUpdateFolder() throws Exception {
        HttpServer site = site("1.1");
        try (ServerHarness server = server(true, site.getAddress().getPort())) {
            String start = server.start();
            // 1.1 counts as newer than the running version, while 1.0 in the next test does not.
            assertTrue(start.contains("[IBan] Update found! Downloading...\n[INFO] [IBan] 1.1 will be enabled on reload!"), start);
            // The download lands in plugins/update under the jar's own name, with exactly the
            // site's bytes.
            assertArrayEquals(Files.readAllBytes(dir.resolve("site/iban/1.1.jar")),
                    Files.readAllBytes(server.folder.resolve("plugins/update/iban.jar")));
        } finally {
            site.stop(0);
        }
    }

    @Test
    void sameVersionOrNoUpdateCheckDownloadsNothing() throws Exception {
        HttpServer site = site("1.0");
        try (ServerHarness server = server(true, site.getAddress().getPort())) {
            assertTrue(server.start().contains("[IBan] No update for iban found!"));
            assertFalse(Files.exists(server.folder.resolve("plugins/update")));
            server.stop();
            // 2.0 would be newer, so only auto-update false explains why nothing is downloaded.
            Files.write(dir.resolve("site/iban/2.0.jar"), new byte[] {1});
            server.config("settings:\n  auto-update: false\n  update-url: http://localhost:" + site.getAddress().getPort() + "\n");
            assertFalse(server.start().contains("Checking for a new update"));
            assertFalse(Files.exists(server.folder.resolve("plugins/update")));
        } finally {
            site.stop(0);
        }
    }

    @Test
    void unreachableSiteIsLoggedAndTheStartGoesOn() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port that nothing listens on when
        // the check connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try (ServerHarness server = server(true, port)) {
            String start = server.start();
            assertTrue(start.contains("[SEVERE] [IBan] Unable to connect to bukkitdev!"), start);
            assertTrue(start.contains("IBan is now enabled."), start);
            // Commands still work after the failed check.
            assertTrue(server.run("iban Steve").contains("Steve was banned"));
        }
    }
}
