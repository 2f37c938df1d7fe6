/*
 * Handles /iimport by passing one source name to the database helper's importData, framed by start
 * and finish messages to the sender.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ImportCmd implements CommandExecutor {

    private final iban plugin;

    public ImportCmd(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("iimport")) && (cmd.hasPermission("iban.import"))) {
            // No argument gets the usage line. Two or more arguments match neither branch and end
            // silently.
            if (args.length == 0) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /Iimport <Essentials/Bukkit>");
                return true;
            } else if (args.length == 1) {
                cmd.sendMessage(ChatColor.RED + "--------------<[" + ChatColor.GREEN + "Starting import process" + ChatColor.RED + "]" + ">--------------");
                // Nothing here catches exceptions from importData, so the finish line is sent only
                // if it returns normally.
                plugin.getdb().importData(args[0]);
                cmd.sendMessage(ChatColor.RED + "--------------<[" + ChatColor.GREEN + "Finished import process" + ChatColor.RED + "]" + ">--------------");
                return true;
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        return true;
    }
}
