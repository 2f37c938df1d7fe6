/*
 * Prints a fixed list of the plugin's commands to a sender who has iban.help and typed /ihelp with
 * no arguments. Nothing is read from the plugin or its configuration, so the output is identical
 * on every call.
 */
package me.galtarix.commands;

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

    /**
     * Returns true in every case, so the server's own usage text never appears. Permission and
     * argument problems are reported by the messages below.
     */
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("ihelp") && cmd.hasPermission("iban.help")) {
            // Any argument makes the command print its usage line instead of the list.
            if (args.length >= 1) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IHelp");

            } else {
                if (args.length == 0) {

                    // The list is written out by hand, so adding or renaming a command needs a
                    // matching line here. The padding spaces inside each string line up the
                    // descriptions in chat.
                    cmd.sendMessage(ChatColor.GOLD + ">----------------------" + ChatColor.RED + "[ IBan ]" + ChatColor.GOLD + "----------------------<");
                    cmd.sendMessage(ChatColor.RED + " - " + "/iban        (Bans the player)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/icheck     (Checks player for ban information)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/ihelp       (Displays a help page)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/ikick        (Kicks the player)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/ipban      (Ip bans an online player)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/ipcheck   (Checks player for IPban information)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/ipremove  (Removes specified IP from bans)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/ipunban   (Unbans specified players IP) ");
                    cmd.sendMessage(ChatColor.RED + " - " + "/unban     (Unbans the player)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/ireload   (Reloads the config)");
                    cmd.sendMessage(ChatColor.RED + " - " + "/iexport   (exports bans to bukkit ban format)");
                    cmd.sendMessage(ChatColor.GOLD + ">---------------------------------------------------<");
                }
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
