/*
 * Lifts an address ban by player name. The name is resolved through plugin.ess to its last login
 * address, and that address is removed from the database through getdb().unbanip and from the
 * plugin.ipdata map. Exactly one argument is accepted, and the sender needs iban.ipunban.
 */
package me.galtarix.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class IPUnbanCmd implements CommandExecutor {

    private final iban plugin;

    public IPUnbanCmd(iban plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("ipunban") && cmd.hasPermission("iban.ipunban")) {
            if (args.length == 0 || args.length >= 2) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IPUnban <Player>");

            } else {
                if (args.length == 1) {
                    // The name is passed on exactly as typed, without the lowercasing used for the
                    // name-keyed lookups.
                    String player = args[0];

                    try {
                        // A null user from getOfflineUser throws here. Any exception in this
                        // block, whether from resolving the name or from unbanip, ends in the
                        // "never entered the server" message.
                        String IP = plugin.ess.getOfflineUser(player).getLastLoginAddress();

                        if (plugin.ipdata.containsKey(IP)) {
                            // The database row goes first, so an exception from unbanip leaves the
                            // in-memory ban in place.
                            plugin.getdb().unbanip(IP);
                            plugin.ipdata.remove(IP);
                            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + player + " is now unbanned!");
                        } else {
                            // Reached when the player's last address has no entry in
                            // plugin.ipdata, even if the player is banned by name.
                            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "This IP adress isn't banned!");
                        }
                    } catch (Exception e) {
                        cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "This player has never entered the server!");
                    }
                }

            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
