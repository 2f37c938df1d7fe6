/*
 * Reloads the plugin's configuration when /ireload is run with no arguments by a sender holding
 * iban.reload, then confirms success. The work is done by plugin.reloadConfiguration. No exception
 * is caught here, so a failure there propagates to the server's command handling before any
 * confirmation is sent.
 */
package me.galtarix.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class IReloadCmd implements CommandExecutor {

    private final iban plugin;

    public IReloadCmd(iban plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("ireload") && cmd.hasPermission("iban.reload")) {
            // Any argument makes the command print the usage line and skip the reload.
            if (args.length >= 1) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IReload");

            } else {
                if (args.length == 0) {
                    plugin.reloadConfiguration();
                    cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.GREEN + "Successfully reloaded the configuration!");
                }
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
