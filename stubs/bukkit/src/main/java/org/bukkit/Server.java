/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** Sends the message to the console and every online player; gives how many players got it. */
    int broadcastMessage(String message);

    /** The online player of that name, or else the first whose name starts with it; null if none. */
    Player getPlayer(String name);

    Set<OfflinePlayer> getBannedPlayers();

    Set<String> getIPBans();
}
