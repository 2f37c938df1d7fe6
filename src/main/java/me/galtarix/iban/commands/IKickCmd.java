/*
 * Handles /ikick by kicking an online player, then handing the kick to the broadcast helper. The
 * reason is taken from the remaining arguments, or from the configured default when none are
 * given. Nothing is written to the ban maps or the database.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IKickCmd implements CommandExecutor {

    private final iban plugin;

    public IKickCmd(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("ikick")) && (cmd.hasPermission("iban.kick"))) {
            if (args.length == 0) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IKick <Player> <Reason>");
                return true;
            } else if (args.length >= 1) {
                // Only online players can be kicked; a null lookup sends the offline message.
                Player player = cmd.getServer().getPlayer(args[0]);
                String banner = cmd.getName();
                if (player != null) {
                    String reason = "";
                    // Arguments after the name, from index 1 up to 98, are joined into the reason,
                    // each followed by a space. For example, [Steve, spam, again] gives "spam
                    // again ", which trim turns into "spam again". Arguments from index 99 on are
                    // dropped.
                    int minArgs = 0;
                    int maxArgs = 99;
                    for (int i = 0; i < args.length; i++) {
                        if ((i > minArgs) && (i < maxArgs)) {
                            reason = reason + args[i] + " ";
                        }
                    }
                    reason = reason.trim();

                    // When only a name is given, the configured default-kick-reason replaces the
                    // empty reason, and that default is also what gets broadcast.
                    if (args.length == 1) {
                        reason = plugin.getConfig().getString("defaults.default-kick-reason");
                        player.kickPlayer(reason);
                    } else {
                        player.kickPlayer(reason);
                    }
                    // The broadcast uses the online player's own name, not the typed argument.
                    plugin.getUtil().broadcastkick(plugin, player.getName(), banner, reason);
                    // The sender gets a direct confirmation only when settings.broadcast-kick is
                    // false.
                    if (!plugin.getConfig().getBoolean("settings.broadcast-kick")) {
                        cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Kicked player " + player.getName());
                    }
                    return true;
                } else {
                    cmd.sendMessage(ChatColor.BLUE + "Looks like they are offline!");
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
