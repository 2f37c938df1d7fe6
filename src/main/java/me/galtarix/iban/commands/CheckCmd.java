/*
 * Handles /icheck by looking up one player's ban record and printing it to the sender. A name ban
 * is checked first, then an IP ban keyed by the last login address Essentials reports, then a
 * temporary ban. The first match is printed and the rest are skipped. When nothing matches, the
 * message depends on whether an address was found, which tells apart players never seen from
 * players who are simply not banned.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.data.IPDataEntry;
import me.galtarix.iban.data.TempEntry;
import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CheckCmd implements CommandExecutor {

    private final iban plugin;

    public CheckCmd(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("icheck")) && (cmd.hasPermission("iban.check"))) {
            // Exactly one argument is accepted; zero, or two or more, get the usage line.
            if ((args.length == 0) || (args.length >= 2)) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /ICheck <Player>");
                return true;
            } else if (args.length == 1) {
                // The name is lowercased to match the keys stored by BanCmd, so the printed Player
                // line also shows it in lower case.
                String player = args[0].toLowerCase();
                try {
                    // A failed IP lookup (the player never joined, or there is no Essentials)
                    // leaves IP null, so the name and temp bans are still shown.
                    String IP = null;
                    try {
                        IP = plugin.ess.getOfflineUser(player).getLastLoginAddress();
                    } catch (final Exception | NoClassDefFoundError e) {
                    }
                    // For example, a player with both a name ban and an IP ban shows only the name
                    // ban, because the IP branch is never reached.
                    if (plugin.data.containsKey(player)) {
                        DataEntry entry = plugin.data.get(player);
                        cmd.sendMessage(ChatColor.GOLD + ">----------------------" + ChatColor.RED + "[ IBan ]" + ChatColor.GOLD + "----------------------<");
                        cmd.sendMessage(ChatColor.YELLOW + "Ban Results:");
                        cmd.sendMessage(ChatColor.RED + " - Player: " + player);
                        cmd.sendMessage(ChatColor.RED + " - BannedBy: " + entry.getbanner());
                        cmd.sendMessage(ChatColor.RED + " - Reason: " + entry.getreason());
                        cmd.sendMessage(ChatColor.GOLD + ">---------------------------------------------------<");
                    } else if (plugin.ipdata.containsKey(IP)) {
                        IPDataEntry ipentry = plugin.ipdata.get(IP);
                        cmd.sendMessage(ChatColor.GOLD + ">----------------------" + ChatColor.RED + "[ IBan ]" + ChatColor.GOLD + "----------------------<");
                        cmd.sendMessage(ChatColor.YELLOW + "Ban Results:");
                        cmd.sendMessage(ChatColor.RED + " - Player: " + player);
                        cmd.sendMessage(ChatColor.RED + " - BannedBy: " + ipentry.getbanner());
                        cmd.sendMessage(ChatColor.RED + " - IP: " + IP);
                        cmd.sendMessage(ChatColor.RED + " - Reason: " + ipentry.getreason());
                        cmd.sendMessage(ChatColor.GOLD + ">---------------------------------------------------<");
                    } else if (plugin.tempdata.containsKey(player)) {
                        TempEntry tempentry = plugin.tempdata.get(player);
                        cmd.sendMessage(ChatColor.GOLD + ">----------------------" + ChatColor.RED + "[ IBan ]" + ChatColor.GOLD + "----------------------<");
                        cmd.sendMessage(ChatColor.YELLOW + "Ban Results:");
                        cmd.sendMessage(ChatColor.RED + " - Player: " + player);
                        cmd.sendMessage(ChatColor.RED + " - BannedBy: " + tempentry.getbanner());
                        // The time text comes from plugin.getTime, called with the same lowercase
                        // name used for the map lookup.
                        cmd.sendMessage(ChatColor.RED + " - Time: " + plugin.getTime(player));
                        cmd.sendMessage(ChatColor.RED + " - Reason: " + tempentry.getreason());
                        cmd.sendMessage(ChatColor.GOLD + ">---------------------------------------------------<");
                    } else if (IP == null) {
                        cmd.sendMessage(ChatColor.RED + player + " has never entered this server!");
                    } else {
                        cmd.sendMessage(ChatColor.RED + player + " Is not banned!");
                    }
                } catch (final Exception | NoClassDefFoundError e) {
                    cmd.sendMessage(ChatColor.RED + player + " has never entered this server!");
                }
                return true;
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        return true;
    }
}
