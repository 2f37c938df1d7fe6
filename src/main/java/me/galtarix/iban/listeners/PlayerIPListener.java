/*
 * Refuses logins from banned IP addresses. The connecting address is looked up in plugin.ipdata,
 * and a match builds a kick message from the "ban-format" config template, filled with that
 * entry's banner and reason.
 */
package me.galtarix.iban.listeners;

import me.galtarix.iban.data.IPDataEntry;
import me.galtarix.iban.iban;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerIPListener implements Listener {

    public iban plugin;

    public PlayerIPListener(iban instance) {
        plugin = instance;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerLoginEvent event) {
        // The textual host address is the lookup key, so it must match the keys stored in ipdata
        // exactly.
        String ip = event.getAddress().getHostAddress();

        if (plugin.ipdata.containsKey(ip)) {

            IPDataEntry entry = plugin.ipdata.get(ip);

            String message = plugin.getConfig().getString("ban-format");
            message = message.replace("{banner}", entry.getbanner());
            message = message.replace("{reason}", entry.getreason());

            // '&' becomes '§', Minecraft's formatting-code prefix, so "&cBanned" shows in red.
            message = message.replace("&", "§");
            message = message.replace("{newline}", "\n");
            // HIGH runs after the LOW and LOWEST handlers, so this message replaces any set
            // earlier.
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
        }
    }
}
