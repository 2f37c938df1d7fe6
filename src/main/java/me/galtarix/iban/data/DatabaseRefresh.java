/*
 * Rebuilds the in-memory name and IP ban maps from the database, clearing each first so deleted
 * rows do not linger; temp bans are untouched.
 */
package me.galtarix.iban.data;

import me.galtarix.iban.iban;

public class DatabaseRefresh implements Runnable {

    private iban plugin;

    public DatabaseRefresh(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.data.clear();
        plugin.ipdata.clear();
        plugin.getdb().load();
        plugin.getdb().loadip();
    }
}
