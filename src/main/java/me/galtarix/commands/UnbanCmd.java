/*
 * Removes a name ban when the command registered as iunban is run with exactly one player name by
 * a sender holding iban.unban. The name is lowercased for every lookup, so it matches however it
 * was typed, while the messages echo the name as typed.
 */
package me.galtarix.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UnbanCmd implements CommandExecutor {

    private final iban plugin;

    public UnbanCmd(iban plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("iunban") && cmd.hasPermission("iban.unban")) {
            if (args.length == 0 || args.length >= 2) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IUnban <Player>");

            } else {
                if (args.length == 1) {
                    String player = args[0];
                    try {
                        // The database row is deleted before the map entry. If unban throws,
                        // plugin.data still holds the ban and the sender sees the database error.
                        if (plugin.data.containsKey(player.toLowerCase())) {
                            plugin.getdb().unban(player.toLowerCase());
                            plugin.data.remove(player.toLowerCase());
                            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + player + " is now unbanned!");
                        } else {
                            // A name with no entry in plugin.data changes nothing, and address
                            // bans are not checked here.
                            cmd.sendMessage(ChatColor.RED + player+" is not currently banned!");
                        }

                    } catch (Exception e) {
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
