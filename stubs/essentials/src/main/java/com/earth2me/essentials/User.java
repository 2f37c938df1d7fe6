/*
 * Stand-in for the Essentials plug-in, not the real one: a user file, in the form of
 * java.util.Properties, with the keys lastLoginAddress and banReason.
 */
package com.earth2me.essentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Loads a user's Properties file once, and rewrites it whole when the address is set; the real
 * Essentials stores user data as YAML instead.
 */
public class User {

    private final File file;
    private final Properties properties = new Properties();

    User(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public String getLastLoginAddress() {
        return properties.getProperty("lastLoginAddress");
    }

    public String getBanReason() {
        return properties.getProperty("banReason");
    }

    void setLastLoginAddress(String address) {
        properties.setProperty("lastLoginAddress", address);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Essentials stand-in user");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
