/*
 * Test fixture that builds a server root holding the built plug-in jar, plus Essentials when
 * asked, then runs a server there with its console captured in memory and feeds it command lines.
 * start, run and stop each return only the output printed since the previous call, so a check sees
 * just the effect of its own step. config can be called before start or between runs; each call
 * rewrites the plug-in's config file.
 */
package me.galtarix.iban;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import standin.server.StandInServer;

/**
 * A stand-in server in a folder of its own, with the built plug-in jar (and the Essentials
 * stand-in) in plugins/; each call gives what the server printed meanwhile.
 */
final class ServerHarness implements AutoCloseable {

    final Path folder;
    /**
     * Holds all output for the harness's whole life, across restarts.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private StandInServer server;
    /**
     * Length of the output already handed back.
     */
    private int mark;

    ServerHarness(Path folder, boolean essentials) throws IOException {
        this.folder = folder;
        Path plugins = Files.createDirectories(folder.resolve("plugins"));
        // Needs the plug-in built at target/iban.jar, relative to the working directory; otherwise
        // the copy throws.
        Files.copy(Path.of("target/iban.jar"), plugins.resolve("iban.jar"), StandardCopyOption.REPLACE_EXISTING);
        if (essentials) {
            Files.copy(Path.of("stubs/essentials/target/Essentials.jar"), plugins.resolve("Essentials.jar"), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Writes plugins/IBan/config.yml; the keys it lacks keep their defaults. */
    ServerHarness config(String yaml) throws IOException {
        Files.createDirectories(data(""));
        Files.writeString(data("config.yml"), yaml);
        return this;
    }

    Path data(String name) {
        return folder.resolve("plugins/IBan").resolve(name);
    }

    String start() throws IOException {
        // Each start makes a new server that prints, auto-flushing, into the same buffer, so mark
        // stays valid across restarts.
        server = new StandInServer(folder.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        server.start();
        return output();
    }

    String run(String line) {
        server.command(line);
        return output();
    }

    String stop() {
        server.stop();
        server = null;
        return output();
    }

    /**
     * Reading the text and moving mark happen under one lock. If 30 characters were already
     * returned and 12 more were printed, this returns characters 30–41 and sets mark to 42.
     */
    synchronized String output() {
        String all = bytes.toString(StandardCharsets.UTF_8);
        String part = all.substring(mark);
        mark = all.length();
        return part;
    }

    /**
     * Opens a separate connection to the plug-in's database file; the caller must close it.
     */
    Connection sqlite() throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + data("IBanDB.db"));
    }

    @Override
    public void close() {
        // Only a running server is stopped, so close after stop does not stop twice.
        if (server != null) {
            stop();
        }
    }
}
