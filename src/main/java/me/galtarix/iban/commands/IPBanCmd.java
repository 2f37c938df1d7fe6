/*
 * Handles /ipban by finding a player's address and storing an IP ban in the plugin's in-memory map
 * and through the database helper. It then passes the ban to the name-ban and broadcast helpers
 * and kicks the player if online. For an online player the address comes from the live connection;
 * for an offline one it is Essentials' last login address. If neither is available, the command
 * stops before anything is stored.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.data.IPDataEntry;
import me.galtarix.iban.data.Util;
import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IPBanCmd implements CommandExecutor {

    private final iban plugin;

    public IPBanCmd(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("ipban")) && (cmd.hasPermission("iban.ipban"))) {
            if (args.length == 0) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IPBan <Player> <Reason>");
                return true;
            } else if (args.length > 0) {
                String ip = "";
                Player p = cmd.getServer().getPlayer(args[0]);
                String player = "";

                // For an offline player the typed name is kept as is. Any exception, or Essentials
                // classes being absent (NoClassDefFoundError), ends the command with the
                // never-entered message.
                if (p == null) {
                    try {
                        ip = plugin.ess.getOfflineUser(args[0]).getLastLoginAddress();
                        player = args[0];
                    } catch (final Exception | NoClassDefFoundError e) {
                        cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + args[0] + " has never entered this server!");
                        return true;
                    }
                } else {
                    // An online player's address is read from the connection as text.
                    ip = p.getAddress().getAddress().getHostAddress();
                    player = p.getName();
                }
                String reason = Util.trim(args);
                String banner = cmd.getName();
                // When only a name is given, the configured default-ban-reason replaces the
                // computed reason.
                if (args.length == 1) {
                    reason = plugin.getConfig().getString("defaults.default-ban-reason");
                }
                String msg = plugin.getUtil().prase(plugin, player, banner, reason);
                // The map key is lowercased, but the database call gets ip unchanged. Note that
                // ipban takes the banner first, then ip, player and reason, unlike ban in BanCmd.
                plugin.addIPEntry(ip.toLowerCase(), new IPDataEntry(banner, reason));
                plugin.getdb().ipban(banner, ip, player, reason);
                plugin.getUtil().setBanned(plugin, player, banner, reason);
                plugin.getUtil().broadcastip(plugin, player, banner, reason);
                // The kick message was formatted before the entry was stored, from the same
                // player, banner and reason.
                if (p != null) {
                    p.kickPlayer(msg);
                }
                // A direct confirmation is sent only when settings.broadcast-ipban is false.
                if (!plugin.getConfig().getBoolean("settings.broadcast-ipban")) {
                    cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + player + " is now IP banned!");
                }
                return true;
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        return true;
    }
}
