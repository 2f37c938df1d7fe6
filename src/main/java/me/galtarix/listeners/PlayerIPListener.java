/*
 * Refuses a login when the connecting address is a key in the plugin's ipdata map. The player is
 * kicked with the configured ban-format text, filled in from that entry's banner and reason.
 */
package me.galtarix.listeners;

import me.galtarix.iban.data.IPDataEntry;
import me.galtarix.iban.iban;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerIPListener implements Listener {

    public iban plugin;

    public PlayerIPListener(iban instance) {
        this.plugin = instance;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerLoginEvent event) {
        // The textual address from getHostAddress is the lookup key, so entries must be stored in
        // exactly that form.
        String ip = event.getAddress().getHostAddress();
        if (plugin.ipdata.containsKey(ip)) {
            IPDataEntry entry = plugin.ipdata.get(ip);
            String message = plugin.getConfig().getString("ban-format");
            message = message.replace("{banner}", entry.getbanner());
            message = message.replace("{reason}", entry.getreason());
            // Ampersands become section signs for colour codes. Because this runs after the
            // placeholders are filled, ampersands inside a banner or reason are converted too.
            message = message.replace("&", "§");
            message = message.replace("{newline}", "\n");
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
        }
    }
}
