/*
 * Handles /iexport by passing a single argument to the database helper's writesql and reporting
 * success or failure to the sender.
 */
package me.galtarix.iban.commands;

import java.sql.SQLException;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ExportCmd implements CommandExecutor {

    private final iban plugin;

    public ExportCmd(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("iexport")) && (cmd.hasPermission("iban.export"))) {
            // Two or more arguments get the usage line. With none, no branch matches and the
            // command ends silently.
            if (args.length >= 2) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IExport <ban/ipban>");
                return true;
            } else if (args.length == 1) {
                try {
                    // The argument goes to writesql unchanged. Only SQLException is caught, and it
                    // is reported as a failed file write; success is announced only when writesql
                    // returns.
                    plugin.getdb().writesql(args[0]);
                } catch (SQLException e) {
                    cmd.sendMessage(ChatColor.RED + "Unable to write file!");
                    return true;
                }
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.GREEN + "Successfully wrote bans to export-bans.txt!");
                return true;
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        return true;
    }
}
