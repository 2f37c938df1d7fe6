/*
 * Stand-in for the Essentials plug-in, not the real one: it keeps one file a user in
 * plugins/Essentials/userdata/, holding the address of the user's last allowed login and a ban
 * reason that it only reads.
 */
package com.earth2me.essentials;

import java.io.File;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    /** The user of that name, or null for a name that has never joined. */
    public User getOfflineUser(String name) {
        File file = userFile(name);
        return file.exists() ? new User(file) : null;
    }

    /** Runs last, so only a login that every other handler allowed is recorded. */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (event.getResult() == PlayerLoginEvent.Result.ALLOWED) {
            new User(userFile(event.getPlayer().getName())).setLastLoginAddress(event.getAddress().getHostAddress());
        }
    }

    private File userFile(String name) {
        return new File(getDataFolder(), "userdata" + File.separator + name.toLowerCase() + ".properties");
    }
}
