/*
 * Handles /ipremove by removing an IP ban from the database helper and from the plugin's in-memory
 * ipdata map, provided the given address is present in that map.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class IPremove implements CommandExecutor {

    private final iban plugin;

    public IPremove(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("ipremove")) && (cmd.hasPermission("iban.ipremove"))) {
            // Exactly one argument, the address, is accepted.
            if ((args.length == 0) || (args.length >= 2)) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IPRemove <IP>");
                return true;
            } else if (args.length == 1) {
                // The address is used exactly as typed, with no lowercasing or validation, so it
                // must match the stored key character for character.
                String ip = args[0];
                try {
                    // Only addresses already in the in-memory map are removed. An address present
                    // only in the database is reported as not banned.
                    if (!plugin.ipdata.containsKey(ip)) {
                        cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "This IP adress isn't banned!");
                        return true;
                    }
                    // The database row goes first; if removeip throws, the in-memory entry stays
                    // and the sender is told.
                    plugin.getdb().removeip(ip);
                    plugin.ipdata.remove(ip);
                    cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + ip + " is now unbanned!");
                } catch (final Exception e) {
                    plugin.log.info("Unable to log to delete from Sqlite DB!");
                    cmd.sendMessage(ChatColor.RED + "Unable to delete from the database!");
                }
                return true;
            }
        } else {
            // This branch has no return of its own and falls through to the return true below.
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
