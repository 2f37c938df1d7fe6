/*
 * Kicks an online player named by the first argument. The reason is built from the remaining
 * arguments, or taken from the configuration when none is given. After the kick,
 * plugin.getUtil().broadcastkick receives the plugin, the kicked name, the sender's name and the
 * reason. The sender gets a direct confirmation only when settings.broadcast-kick is false.
 */
package me.galtarix.commands;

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

    public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("ikick") && cmd.hasPermission("iban.kick")) {
            if (args.length == 0) {
                cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IKick <Player> <" + "Reason>");

            } else {
                if (args.length >= 1) {

                    // getPlayer looks among connected players, so a name of someone not online
                    // yields null and the offline message.
                    Player player = cmd.getServer().getPlayer(args[0]);

                    String banner = cmd.getName();

                    if (player != null) {
                        String reason = "";

                        // Words at index 1 up to 98 go into the reason. For "/ikick Steve spamming
                        // chat", args is ["Steve", "spamming", "chat"], and the reason becomes
                        // "spamming chat" once the trailing space is trimmed.
                        int minArgs = 0; //Player Num
                        int maxArgs = 99; //Last arg index (exclusive)

                        for (int i = 0; i < args.length; i++) {
                            if (i > minArgs && i < maxArgs) {
                                reason += args[i] + " ";
                            }
                        }
                        reason = reason.trim();

                        // With only the player name given, the reason is replaced by
                        // defaults.default-kick-reason from the configuration, and that same value
                        // is then passed to the broadcast.
                        if (args.length == 1) {

                         
                          reason = plugin.getConfig().getString("defaults.default-kick-reason");
                          

                            player.kickPlayer(reason);
                        } else {

                            player.kickPlayer(reason);
                        }

                        plugin.getUtil().broadcastkick(plugin, player.getName(), banner, reason);

                        if (!plugin.getConfig().getBoolean("settings.broadcast-kick")) {
                            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Kicked player " + player.getName());
                        }

                    } else {
                        cmd.sendMessage(ChatColor.BLUE + "Looks like they are offline!");
                    }
                }
            }
        } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
        }
        return true;
    }
}
