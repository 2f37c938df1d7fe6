/*
 * Keeps the ipcheck command registered, but only tells a sender holding iban.ipcheck that it was
 * removed in favour of /icheck. Senders without that permission get no reply, and true is always
 * returned.
 */
package me.galtarix.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class IPCheckCmd implements CommandExecutor {

    private final iban plugin;

    public IPCheckCmd(iban plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("ipcheck")) {
            if (cmd.hasPermission("iban.ipcheck")) {
                cmd.sendMessage(ChatColor.YELLOW + "This command was removed! Use /icheck for now on");
            }
        }
        return true;
    }
}
