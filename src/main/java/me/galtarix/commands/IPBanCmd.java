/*
 * Handles the IP-ban command, which only works on an online player because the address is read
 * from their live connection. It records the ban in the plugin's IP entries and in the database,
 * then announces it by broadcast or by a private reply, depending on config. Finally it kicks the
 * player with the "ban-format" message. An offline target gets a notice instead, and nothing is
 * stored. Every path returns true.
 */
package me.galtarix.commands;

import me.galtarix.iban.data.IPDataEntry;
import me.galtarix.iban.data.Util;
import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IPBanCmd implements CommandExecutor {
	
  /**
   * Plugin instance that supplies the config, the IP entry store and the database handle.
   */
  private final iban plugin;
  
  public IPBanCmd(iban plugin) {  this.plugin = plugin;}
  
  @SuppressWarnings("deprecation")
  public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
    // Failing either the command-name check or the iban.ipban permission check leads to the
    // no-permission reply.
    if ((command.getName().equalsIgnoreCase("ipban")) && (cmd.hasPermission("iban.ipban"))) {
      if (args.length == 0) {
        cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IBan <Player> <Reason>");
        return true;
      }
      if (args.length > 0) {
        // Name lookup only finds online players, so null means the target is offline and execution
        // skips to the offline notice.
        Player p = cmd.getServer().getPlayer(args[0]);
        if (p != null) {
          String player = p.getName();
          // Takes the textual form of the player's socket address, which becomes the key for the
          // stored entry.
          String ip = p.getAddress().getAddress().getHostAddress();
          String reason = Util.trim(args);
          String banner = cmd.getName();
          // A bare player name with no reason falls back to the configured default reason.
          if (args.length == 1) {
            reason = this.plugin.getConfig().getString("defaults.default-ban-reason");
          }
          // IP bans are keyed by address.
          this.plugin.addIPEntry(ip, new IPDataEntry(banner, reason));
          // The argument order here is banner, address, player, reason, unlike the plain ban call,
          // which starts with the player.
          this.plugin.getdb().ipban(banner, ip, player, reason);
          if (this.plugin.getConfig().getBoolean("settings.broadcast-ipban")) {
            String message = this.plugin.getConfig().getString("defaults.default-broadcast-ipban-msg");
            message = message.replace("{player}", player);
            message = message.replace("{banner}", banner);
            message = message.replace("{reason}", reason);
            // Colour codes are converted after the placeholders are filled, so an "&" inside the
            // reason or name is turned into a colour code as well.
            message = message.replace("&", "§");
            this.plugin.getServer().broadcastMessage(message);
          } else {
            cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + player + " is now IP banned!");
          }
          // The player is kicked with the ban-format message whether or not the ban is broadcast.
          String msg = this.plugin.getConfig().getString("ban-format");
          msg = msg.replace("{reason}", reason);
          msg = msg.replace("{banner}", banner);
          msg = msg.replace("&", "§");
          msg = msg.replace("{newline}", "\n");
          // Kicking last means the ban is already recorded by the time the player disconnects.
          p.kickPlayer(msg);
          return true;
        }
        // Reached only when the named player is offline; no entry is added and no database call is
        // made.
        cmd.sendMessage(ChatColor.BLUE + "Looks like they are offline!");
      }
      return true;
    }
    cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
    return true;
  }
}
