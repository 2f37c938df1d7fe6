/*
 * Refuses logins for players with a temporary ban in plugin.tempdata, or drops the entry once
 * plugin.getTime answers "low". Unlike the permanent checks, the kick text uses the
 * "ban-format-temp" template and also fills {time}.
 */
package me.galtarix.iban.listeners;

import me.galtarix.iban.data.TempEntry;
import me.galtarix.iban.iban;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerTempBanListener implements Listener {

    public iban plugin;

    public PlayerTempBanListener(iban instance) {
        plugin = instance;
    }

    /**
     * LOWEST runs first among Bukkit priorities, so later name or IP checks can still refuse the
     * login.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLoginEvent(PlayerLoginEvent event) {
        // The name is lowercased once here, so the later toLowerCase calls change nothing.
        String player = event.getPlayer().getName().toLowerCase();

        if (plugin.tempdata.containsKey(player.toLowerCase())) {

            // The returned string is both the expiry signal and the value placed into {time}.
            String time = plugin.getTime(player);

            // "low" marks a temp ban that has run out
            if (time.equals("low")) {
                // Removing the entry skips this lookup on later logins, and returning leaves the
                // login allowed.
                plugin.tempdata.remove(player);
                return;
            }

            TempEntry entry = plugin.tempdata.get(player.toLowerCase());

            String message = plugin.getConfig().getString("ban-format-temp");
            message = message.replace("{banner}", entry.getbanner());
            message = message.replace("{reason}", entry.getreason());
            message = message.replace("{time}", time);


            message = message.replace("&", "§");
            message = message.replace("{newline}", "\n");

            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
        }
    }
}
