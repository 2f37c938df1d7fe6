/*
 * Removes an address ban given the address itself, for a sender holding iban.ipremove. The
 * argument must match a key in plugin.ipdata exactly as typed. When it does, getdb().removeip
 * deletes the stored row and then the map entry is dropped.
 */
package me.galtarix.commands;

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

    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("ipremove") && cmd.hasPermission("iban.ipremove")) {
            // Exactly one argument is accepted; none or more than one prints the usage line.
            if (args.length == 0 || args.length >= 2) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IPRemove <IP>");

            } else {
                if (args.length == 1) {
                    String ip = args[0];
                    try {

                        if (plugin.ipdata.containsKey(ip)) {
                            // The database row goes first, so an exception from removeip leaves the
                            // map entry in place, and the sender is told.
                            plugin.getdb().removeip(ip);
                            plugin.ipdata.remove(ip);
                            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + ip + " is now unbanned!");
                        } else {
                            // An address that is not present as a key lands here and nothing is
                            // changed. This includes an address written differently from how it
                            // was stored.
                            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "This IP adress isn't banned!");
                        }
                    } catch (Exception e) {
                        // Unlike the other branches, this one also writes to the plugin's log
                        // before telling the sender.
                        plugin.log.info("Unable to log to delete from Sqlite DB!");
                        cmd.sendMessage(ChatColor.RED + "Unable to delete from the database!");
                    }

                }

            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
