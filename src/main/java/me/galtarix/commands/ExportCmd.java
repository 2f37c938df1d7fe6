/*
 * Writes the stored bans out through the plugin's database helper when /iexport is run with no
 * arguments by a sender holding iban.export. The call writesql("ban") does the work, and the
 * success message names export-bans.txt as the output. An SQLException becomes a short failure
 * message instead of propagating.
 */
package me.galtarix.commands;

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

    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("iexport") && cmd.hasPermission("iban.export")) {
            // Any argument at all is rejected with the usage line, so the export only runs as the
            // bare command.
            if (args.length >= 1) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IExport");

            } else {
                if (args.length == 0) {

                    try {
                        plugin.getdb().writesql("ban");
                        cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.GREEN + "Successfully wrote bans to export-bans.txt!");
                    } catch (SQLException e) {
                        cmd.sendMessage(ChatColor.RED + "Unable to write file!");
                    }
                }
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
