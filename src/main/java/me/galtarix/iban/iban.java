/*
 * Plugin entry point that owns the in-memory ban maps shared by the commands, listeners and
 * database manager. On enable it prepares the config, optionally checks for updates, loads every
 * ban through SQLManager, hooks Essentials if present, then registers the commands and listeners
 * and may schedule a periodic database refresh. Other classes read and write the player, IP and
 * temp maps directly or through the add methods, and reach the database through getdb. getTime
 * turns a temp ban's stored end time into readable text using the temp-times display settings.
 */
package me.galtarix.iban;

import com.earth2me.essentials.Essentials;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import me.galtarix.iban.commands.BanCmd;
import me.galtarix.iban.commands.CheckCmd;
import me.galtarix.iban.commands.ExportCmd;
import me.galtarix.iban.commands.IHelpCmd;
import me.galtarix.iban.commands.IKickCmd;
import me.galtarix.iban.commands.IPBanCmd;
import me.galtarix.iban.commands.IPremove;
import me.galtarix.iban.commands.IReloadCmd;
import me.galtarix.iban.commands.ImportCmd;
import me.galtarix.iban.commands.TempBan;
import me.galtarix.iban.commands.UnbanCmd;
import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.data.DatabaseRefresh;
import me.galtarix.iban.data.IPDataEntry;
import me.galtarix.iban.data.TempEntry;
import me.galtarix.iban.data.Util;
import me.galtarix.iban.listeners.PlayerIPListener;
import me.galtarix.iban.listeners.PlayerListener;
import me.galtarix.iban.listeners.PlayerTempBanListener;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class iban extends JavaPlugin {

    //Important Start class & data container
    public final Logger log = Logger.getLogger("Minecraft");
    public iban plugin;
    /**
     * True when the updater reported any result other than NO_UPDATE.
     */
    private static boolean update = false;
    /**
     * Holds the latest version string reported by the updater, or null if the check was skipped or
     * failed.
     */
    public String name;
    //External Plugin Support
    public Essentials ess = null;
    //Containing all of the ban data  (String PlayerName, DataEntry Data)
    public final Map<String, DataEntry> data = new HashMap<String, DataEntry>();
    /**
     * Keyed by IP address; SQLManager lower-cases the keys it loads.
     */
    public final Map<String, IPDataEntry> ipdata = new HashMap<String, IPDataEntry>();
    /**
     * Keyed by lower-cased player name; getTime looks entries up by that key.
     */
    public Map<String, TempEntry> tempdata = new HashMap<String, TempEntry>();
    public SQLManager database;
    public Util manager;

    @Override
    public void onEnable() {
        // Saving with copyDefaults adds any missing default keys to the file on disk before the
        // settings are read.
        getConfig().options().copyDefaults(true);
        saveConfig();
        PluginManager pm = this.getServer().getPluginManager();
        setupUpdater();
        reloadConfiguration();
        database = new SQLManager(this);
        // Runs before the commands and listeners are registered, so the maps are already filled
        // when they first read them.
        database.enable();
        manager = new Util();
        // Runs after the database is loaded; importData's Essentials branch depends on the ess
        // field set here.
        checkDependencies(pm);
        getCommands();
        registerevents();
        startSchedulers();
        log.info("[IBan] IBan is now enabled.");
    }

    @Override
    public void onDisable() {
        database.close();
        log.info("[IBan] IBan is now disabled.");
    }

    //GetCommands method
    public void getCommands() {
        // Bukkit's getCommand returns null for a name the plugin description does not declare, so
        // each name here must be declared there.
        getCommand("iban").setExecutor(new BanCmd(this));
        getCommand("iunban").setExecutor(new UnbanCmd(this));
        getCommand("icheck").setExecutor(new CheckCmd(this));
        getCommand("ikick").setExecutor(new IKickCmd(this));
        getCommand("ihelp").setExecutor(new IHelpCmd(this));
        getCommand("ireload").setExecutor(new IReloadCmd(this));
        getCommand("iexport").setExecutor(new ExportCmd(this));
        getCommand("ipban").setExecutor(new IPBanCmd(this));
        getCommand("ipremove").setExecutor(new IPremove(this));
        getCommand("itemp").setExecutor(new TempBan(this));
        getCommand("iimport").setExecutor(new ImportCmd(this));
    }

    //Registers all configurable Events
    public void registerevents() {
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerIPListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerTempBanListener(this), this);
    }

    //Configuration Managing
    public void reloadConfiguration() {
        // saveDefaultConfig only writes the bundled config.yml when none exists; reloadConfig then
        // rereads whatever is on disk.
        if (!new File(this.getDataFolder(), "config.yml").exists()) {
            this.saveDefaultConfig();
        }
        this.reloadConfig();
    }

    private void setupUpdater() {
        if (getConfig().getBoolean("settings.auto-update")) {
            log.info("[IBan] Checking for a new update...");
            try {
                // Any failure while checking is caught below and logged as a connection problem,
                // so the plugin keeps enabling.
                Updater updater = new Updater(this, "iban", this.getFile(), Updater.UpdateType.DEFAULT, false);
                name = updater.getLatestVersionString();
                update = updater.getResult() != Updater.UpdateResult.NO_UPDATE;
                if (update) {
                    log.info("[IBan] Update found! Downloading...");
                    log.info("[IBan] " + name + " will be enabled on reload!");
                } else {
                    log.info("[IBan] No update for iban found!");
                }
            } catch (Exception e) {
                log.severe("[IBan] Unable to connect to bukkitdev!");
            }
        }
    }

    //External Plugin Dependency Checks
    private void checkDependencies(PluginManager pm) {
        Plugin essentials = pm.getPlugin("Essentials");
        if (essentials != null) {
            // ess stays null when Essentials is absent, so code that uses it must check for null
            // or handle the failure.
            ess = (Essentials) essentials;
        } else {
            log.info("Essentials not found, disabling essentials features!");
        }
    }

    //DatabaseRefresh setup
    public void startSchedulers() {
        if (getConfig().getBoolean("database.refresh-database")) {
            // The interval is in seconds, and 20 ticks make one second, so 300 gives 6000 ticks
            // for both the delay and the period. The task runs on the main server thread, so no
            // login or command sees the maps while they are cleared and reloaded.
            getServer().getScheduler().scheduleSyncRepeatingTask(this, new DatabaseRefresh(this), getConfig().getInt("database.refresh-interval") * 20L, getConfig().getInt("database.refresh-interval") * 20L);
        }
    }

    /**
     * Formats the remaining time of a player's temp ban.
     *
     * @param name the player's name
     */
    public String getTime(String name) {

        String message = "";

        FileConfiguration config = this.getConfig();

        long sec = (int) (System.currentTimeMillis() / 1000);
        // Requires a temp entry under the lower-cased name; with none, get returns null and this
        // line throws.
        long remain = tempdata.get(name.toLowerCase()).gettime() - sec;
        int seconds = (int) remain;
        // Only values below -1 give "low"; exactly -1 falls through and matches no branch, so the
        // result is an empty string.
        if (seconds < -1) {
            return "low";
        } else {

            // Each unit takes its share only when enabled, so larger units fold down: 90061
            // seconds with every flag on gives "1 day(s) 1 hour(s) 1 minute(s) 1 second(s) ", but
            // with days off gives "25 hour(s) 1 minute(s) 1 second(s) ".
            if (seconds >= 86400 && config.getBoolean("temp-times.show-day")) {
                int days = seconds / 86400;
                seconds %= 86400;
                message += days + " day(s) ";
            }
            if (seconds >= 3600 && config.getBoolean("temp-times.show-hour")) {
                int hours = seconds / 3600;
                seconds %= 3600;
                message += hours + " hour(s) ";
            }
            if (seconds >= 60 && config.getBoolean("temp-times.show-minute")) {
                int min = seconds / 60;
                seconds %= 60;
                message += min + " minute(s) ";
            }
            // Zero seconds is still shown, so a ban ending this second reads "0 second(s) "; each
            // part keeps a trailing space.
            if (seconds >= 0 && config.getBoolean("temp-times.show-second")) {
                message += seconds + " second(s) ";
            }
        }
        return message;
    }

    //Ban map handling
    public void addEntry(String player, DataEntry entry) {
        // Replaces any entry already stored under the same key; callers pass the name lower-cased.
        data.put(player, entry);
    }

    public void addIPEntry(String ip, IPDataEntry entry) {
        ipdata.put(ip, entry);
    }
    
     public void addTempEntry(String player, TempEntry entry) {
        tempdata.put(player, entry);
    }

    /**
     * Returns the manager created in onEnable; it is null until then.
     */
    public SQLManager getdb() {
        return database;
    }

    public Util getUtil() {
        return manager;
    }
}
