package me.galtarix.iban;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.plugin.Plugin;

/**
 * Asks the update site (settings.update-url) for the files of a project. When the newest one has a
 * higher version than the running plug-in, it is downloaded into the update folder beside the
 * plug-in's jar, under the jar's own file name. A site that can't be reached throws IOException.
 */
public class Updater {

    public enum UpdateType {
        DEFAULT
    }

    public enum UpdateResult {
        NO_UPDATE, SUCCESS
    }

    private String latest;
    private UpdateResult result = UpdateResult.NO_UPDATE;

    public Updater(Plugin plugin, String slug, File file, UpdateType type, boolean announce) throws IOException {
        String site = plugin.getConfig().getString("settings.update-url");
        List<String> files;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(URI.create(site + "/" + slug).toURL().openStream(), StandardCharsets.UTF_8))) {
            files = in.lines().filter(line -> !line.isBlank()).collect(Collectors.toList());
        }
        if (files.isEmpty()) {
            return;
        }
        // The site lists the oldest file first: each line is "<version> <download address>".
        String[] newest = files.get(files.size() - 1).split(" ");
        latest = newest[0];
        if (isNewer(latest, plugin.getDescription().getVersion())) {
            File folder = new File(file.getParentFile(), "update");
            folder.mkdirs();
            try (InputStream in = URI.create(newest[1]).toURL().openStream()) {
                Files.copy(in, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            result = UpdateResult.SUCCESS;
        }
    }

    /**
     * Compares the dot-separated numbers in turn, so "1.10" is newer than "1.9".
     */
    private static boolean isNewer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = number(a, i), y = number(b, i);
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public String getLatestVersionString() {
        return latest;
    }

    public UpdateResult getResult() {
        return result;
    }
}
