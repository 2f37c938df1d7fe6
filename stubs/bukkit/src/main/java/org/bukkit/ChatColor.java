/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), GOLD('6'), RED('c'), GREEN('a'), YELLOW('e'), BLUE('9');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
