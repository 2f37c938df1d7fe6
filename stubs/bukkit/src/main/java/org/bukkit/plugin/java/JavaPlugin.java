/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's main class; the server calls init before onEnable. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File file;
    private File dataFolder;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public final void init(Server server, PluginDescriptionFile description, File file, File dataFolder) {
        this.server = server;
        this.description = description;
        this.file = file;
        this.dataFolder = dataFolder;
        for (String name : description.getCommands().keySet()) {
            commands.put(name.toLowerCase(), new PluginCommand(name));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, over the defaults in the jar's config.yml. */
    public void reloadConfig() {
        config = new FileConfiguration();
        File saved = new File(dataFolder, "config.yml");
        try (JarFile jar = new JarFile(file)) {
            ZipEntry entry = jar.getEntry("config.yml");
            if (entry != null) {
                config.setDefaults(jar.getInputStream(entry));
            }
            if (saved.exists()) {
                config.load(saved);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the jar's config.yml into the data folder unless a config.yml is there. */
    public void saveDefaultConfig() {
        File saved = new File(dataFolder, "config.yml");
        try (JarFile jar = new JarFile(file); InputStream in = jar.getInputStream(jar.getEntry("config.yml"))) {
            if (!saved.exists()) {
                dataFolder.mkdirs();
                Files.copy(in, saved.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    /** The command of that name that plugin.yml declares, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    protected File getFile() {
        return file;
    }
}
