/*
 * Refuses a login when the player's lowercased name is a key in the plugin's data map, kicking
 * them with the filled-in ban-format text.
 */
package me.galtarix.listeners;

import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.iban;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerListener implements Listener {
    public iban plugin;
    public PlayerListener(iban instance) {
        this.plugin = instance;
    }

    /**
     * LOW priority runs before the HIGH-priority IP handler, which can still act on the same event
     * afterwards.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerLoginEvent(PlayerLoginEvent event) {
        String player = event.getPlayer().getName();
        // Lowercasing makes the match ignore the case the player logs in with, provided keys are
        // stored lowercase.
        if (plugin.data.containsKey(player.toLowerCase())) {
            DataEntry entry = plugin.data.get(player.toLowerCase());
            String message = plugin.getConfig().getString("ban-format");
            message = message.replace("{banner}", entry.getbanner());
            message = message.replace("{reason}", entry.getreason());
            message = message.replace("&", "§");
            // The {newline} placeholder becomes a real line break in the kick message.
            message = message.replace("{newline}", "\n");
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
        }

    }

}
