/*
 * Handles /iban by banning a player by name, whether online or not. It records the ban in the
 * plugin's in-memory map and through its database helper, then passes it to the IP-ban and
 * broadcast helpers. Last, it kicks the player if they are online. The constructor receives the
 * plugin instance, which supplies the config, data store and utility helpers used on every call.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.data.Util;
import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanCmd implements CommandExecutor {

    private final iban plugin;

    public BanCmd(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        // Both the command name and the iban.ban permission must match, otherwise the permission
        // message is sent. Every path returns true, so Bukkit never prints a usage line of its
        // own.
        if (command.getName().equalsIgnoreCase("iban") && cmd.hasPermission("iban.ban")) {
            if (args.length == 0) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IBan <Player> <Reason>");
                return true;
            } else if (args.length >= 1) {
                // The reason is computed before the name is resolved. When only a name is given,
                // it is replaced below by the configured default.
                String reason = Util.trim(args);
                String player = args[0];
                Player p = cmd.getServer().getPlayer(args[0]);
                String banner = cmd.getName();
                // An online match supplies the server's spelling of the name. Otherwise the typed
                // name is kept, so offline players can be banned too.
                if (p != null) {
                    player = cmd.getServer().getPlayer(player).getName();
                } else {
                    player = args[0];
                }
                if (args.length == 1) {
                    reason = plugin.getConfig().getString("defaults.default-ban-reason");
                }
                // The map and database keys are lowercased, while the IP-ban, broadcast and
                // message helpers receive the name with its original case.
                plugin.addEntry(player.toLowerCase(), new DataEntry(banner, reason));
                plugin.getdb().ban(player.toLowerCase(), banner, reason);
                plugin.getUtil().setIpBanned(plugin, player, banner, reason);
                plugin.getUtil().broadcastban(plugin, player, banner, reason);
                // The kick message is formatted from the same player, banner and reason as the
                // stored entry.
                String msg = plugin.getUtil().prase(plugin, player, banner, reason);
                if (p != null) {
                    p.kickPlayer(msg);
                }
                // A direct confirmation is sent only when settings.broadcast-ban is false.
                if (!plugin.getConfig().getBoolean("settings.broadcast-ban")) {
                    cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + player + " is now banned!");
                }
                return true;
            }
            return true;
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
    }
}
