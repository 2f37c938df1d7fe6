/*
 * Handles /ireload by reloading the plugin configuration and restarting its scheduled tasks.
 */
package me.galtarix.iban.commands;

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

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("ireload")) && (cmd.hasPermission("iban.reload"))) {
            // The command takes no arguments; any argument gets the usage line.
            if (args.length >= 1) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IReload");
                return true;
            } else if (args.length == 0) {
                // The order matters. The config is reloaded first, then every task owned by the
                // plugin is cancelled before startSchedulers runs. Afterwards only the tasks it
                // schedules remain, and none from before the reload.
                plugin.reloadConfiguration();
                plugin.getServer().getScheduler().cancelTasks(plugin);
                plugin.startSchedulers();
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.GREEN + "Successfully reloaded the configuration!");
                return true;
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        return true;
    }
}
