/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit;

import java.util.Set;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Set<OfflinePlayer> getBannedPlayers() {
        return server.getBannedPlayers();
    }

    public static Set<String> getIPBans() {
        return server.getIPBans();
    }
}
