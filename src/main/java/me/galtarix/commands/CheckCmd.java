/*
 * Answers a ban lookup for one player name by checking the name-keyed ban map first and the
 * address-keyed map second. The name is lowercased before the lookup in plugin.data, so "Steve"
 * and "steve" find the same entry. When there is no name ban, the name is resolved through
 * plugin.ess to its last login address, and that address is looked up in plugin.ipdata. Either hit
 * prints a framed report, and a miss prints a single line.
 */
package me.galtarix.commands;

import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.data.IPDataEntry;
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

    /**
     * Every path returns true, so the server never prints the command's own usage text. Wrong
     * argument counts and a missing permission are reported by the messages here instead.
     */
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("icheck") && cmd.hasPermission("iban.check")) {
            // Exactly one argument is accepted, so "/icheck" alone and "/icheck a b" both get the
            // usage line.
            if (args.length == 0 || args.length >= 2) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /ICheck <" + "Player>");
                return true;
            }
            if (args.length == 1) {

                String player = args[0].toLowerCase();

                // The get runs before the containsKey test, but entry is only read inside the
                // branch where the lowercased key was found.
                DataEntry entry = plugin.data.get(player.toLowerCase());

                if (plugin.data.containsKey(args[0].toLowerCase())) {
                    cmd.sendMessage(ChatColor.GOLD + ">----------------------" + ChatColor.RED + "[ IBan ]" + ChatColor.GOLD + "----------------------<");
                    cmd.sendMessage(ChatColor.YELLOW + "Ban Results:");
                    cmd.sendMessage(ChatColor.RED + " - " + "Player: " + player);
                    cmd.sendMessage(ChatColor.RED + " - " + "BannedBy: " + entry.getbanner());
                    cmd.sendMessage(ChatColor.RED + " - " + "Reason: " + entry.getreason());
                    cmd.sendMessage(ChatColor.GOLD + ">---------------------------------------------------<");

                } else if (plugin.ess != null && plugin.ess.getOfflineUser(player) != null && plugin.ipdata.containsKey(plugin.ess.getOfflineUser(player).getLastLoginAddress())) {
                    // IP bans are stored by address, not by player name
                    IPDataEntry ipentry = plugin.ipdata.get(plugin.ess.getOfflineUser(player).getLastLoginAddress());
                    cmd.sendMessage(ChatColor.GOLD + ">----------------------" + ChatColor.RED + "[ IBan ]" + ChatColor.GOLD + "----------------------<");
                    cmd.sendMessage(ChatColor.YELLOW + "Ban Results:");
                    cmd.sendMessage(ChatColor.RED + " - " + "Player: " + player);
                    cmd.sendMessage(ChatColor.RED + " - " + "BannedBy: " + ipentry.getbanner());
                    cmd.sendMessage(ChatColor.RED + " - " + "IP: " + plugin.ess.getOfflineUser(player).getLastLoginAddress());
                    cmd.sendMessage(ChatColor.RED + " - " + "Reason: " + ipentry.getreason());
                    cmd.sendMessage(ChatColor.GOLD + ">---------------------------------------------------<");

                } else {
                    // Reached when neither map holds the player, including when plugin.ess is null
                    // or returns no user for the name.
                    cmd.sendMessage(ChatColor.RED + player + " Is not banned!");

                }
                return true;
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
