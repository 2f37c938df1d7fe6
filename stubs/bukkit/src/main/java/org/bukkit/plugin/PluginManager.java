/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** The enabled plug-in of that name, or null. */
    Plugin getPlugin(String name);

    /** Registers each method of the listener that is marked with EventHandler. */
    void registerEvents(Listener listener, Plugin plugin);
}
