/*
 * Handles /ihelp by sending a fixed, hard-coded list of the plugin's commands with one-line
 * descriptions.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class IHelpCmd implements CommandExecutor {

    private final iban plugin;

    public IHelpCmd(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        // Requires the iban.help permission; without it, or on another command name, the
        // permission message is sent.
        if ((command.getName().equalsIgnoreCase("ihelp")) && (cmd.hasPermission("iban.help"))) {
            // The page takes no arguments, so any argument gets the usage line instead.
            if (args.length >= 1) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IHelp");
                return true;
            } else if (args.length == 0) {
                // The lines are plain text, not read from plugin.yml, so adding or renaming a
                // command means editing this list by hand. The padding spaces only align the
                // descriptions in chat.
                cmd.sendMessage(ChatColor.GOLD + ">----------------------" + ChatColor.RED + "[ IBan ]" + ChatColor.GOLD + "----------------------<");
                cmd.sendMessage(ChatColor.RED + " - /iban          (Bans the player)");
                cmd.sendMessage(ChatColor.RED + " - /icheck       (Checks player for ban information)");
                cmd.sendMessage(ChatColor.RED + " - /ihelp         (Displays a help page)");
                cmd.sendMessage(ChatColor.RED + " - /ikick          (Kicks the player)");
                cmd.sendMessage(ChatColor.RED + " - /ipban        (Ip bans an online player)");
                cmd.sendMessage(ChatColor.RED + " - /ipremove    (Removes specified IP from bans)");
                cmd.sendMessage(ChatColor.RED + " - /iunban      (Unbans the player)");
                cmd.sendMessage(ChatColor.RED + " - /ireload      (Reloads the config)");
                cmd.sendMessage(ChatColor.RED + " - /iexport      (exports bans to bukkit ban format)");
                cmd.sendMessage(ChatColor.RED + " - /iimport      (Imports ban data)");
                cmd.sendMessage(ChatColor.RED + " - /itemp        (tempban a player)");
                cmd.sendMessage(ChatColor.GOLD + ">---------------------------------------------------<");
                return true;
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        return true;
    }
}
