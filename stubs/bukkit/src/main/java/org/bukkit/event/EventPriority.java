/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit.event;

/** Handlers run in this order, LOWEST first, so a later one has the last word. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, MONITOR
}
