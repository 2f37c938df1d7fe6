/*
 * Refuses logins for players whose lowercased name is a key in plugin.data. The kick message comes
 * from the "ban-format" template, filled with that DataEntry's banner and reason.
 */
package me.galtarix.iban.listeners;

import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.iban;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerListener implements Listener {

    public iban plugin;

    public PlayerListener(iban instance) {
        plugin = instance;
    }

    /**
     * LOW runs after the LOWEST temp-ban check and before the HIGH IP check, and a later disallow
     * overwrites this message.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerLoginEvent(PlayerLoginEvent event) {
        String player = event.getPlayer().getName();

        // The comparison is in lowercase, so a ban keyed "steve" also blocks "Steve" and "STEVE".
        if (plugin.data.containsKey(player.toLowerCase())) {

            DataEntry entry = plugin.data.get(player.toLowerCase());

            String message = plugin.getConfig().getString("ban-format");
            message = message.replace("{banner}", entry.getbanner());
            message = message.replace("{reason}", entry.getreason());

            // '&' is turned into the '§' colour prefix, and {newline} is turned into real line
            // breaks on the kick screen.
            message = message.replace("&", "§");
            message = message.replace("{newline}", "\n");
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
        }
    }
}
