/*
 * Handles the ban command. It checks the command name and permission, resolves the target's name,
 * and records the ban both in the plugin's in-memory entries and in the database. It then kicks an
 * online target with the "ban-format" config message, and either broadcasts the ban or confirms it
 * to the sender. The target name is lowercased before storage, so lookups against these entries
 * must lowercase too. Every path returns true, so the server never prints its own usage text.
 */
package me.galtarix.commands;

import me.galtarix.iban.data.DataEntry;
import me.galtarix.iban.data.Util;
import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanCmd implements CommandExecutor {
	
  /**
   * Plugin instance that supplies the config, the in-memory entry store and the database handle.
   */
  private final iban plugin;
  
  public BanCmd(iban plugin) {  this.plugin = plugin;}
  
  @SuppressWarnings("deprecation")
  public boolean onCommand(CommandSender cmd, Command command, String label, String[] args) {
    // A different command name and a missing iban.ban permission both fall through to the
    // no-permission reply at the end.
    if ((command.getName().equalsIgnoreCase("iban")) && (cmd.hasPermission("iban.ban"))) {
      if (args.length == 0) {
        cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "Usage: /IBan <Player> <Reason>");
        return true;
      }
      if (args.length >= 1) {
        String reason = Util.trim(args);
        String player = args[0];
        Player p = cmd.getServer().getPlayer(args[0]);
        // The sender's own name is recorded as the banner, so a ban issued from the console is
        // attributed to the console's name.
        String banner = cmd.getName();
        
        // An online target is stored under its exact server name. An offline target is stored as
        // typed, so a player can be banned without being present.
        if (p != null) {
          player = cmd.getServer().getPlayer(player).getName();
        } else {
          player = args[0];
        }
        // When only a player name is given, the reason from Util.trim is replaced by the
        // configured default.
        if (args.length == 1) {
          reason = plugin.getConfig().getString("defaults.default-ban-reason");
        }
        plugin.addEntry(player.toLowerCase(), new DataEntry(banner, reason));
        plugin.getdb().ban(player.toLowerCase(), banner, reason);
        String msg = plugin.getConfig().getString("ban-format");
        msg = msg.replace("{reason}", reason);
        msg = msg.replace("{banner}", banner);
        // Colour codes are converted after the placeholders are filled, so an "&" typed in the
        // reason also becomes a colour code; for example "&cgrief" shows as red "grief".
        msg = msg.replace("&", "§");
        msg = msg.replace("{newline}", "\n");
        if (p != null) {p.kickPlayer(msg);}
        if (plugin.getConfig().getBoolean("settings.broadcast-ban")) {
          String message = plugin.getConfig().getString("defaults.default-broadcast-ban-msg");
          message = message.replace("{player}", player);
          message = message.replace("{banner}", banner);
          message = message.replace("{reason}", reason);
          message = message.replace("&", "§");
          plugin.getServer().broadcastMessage(message);
        } else {
          cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + player + " is now banned!");
        }
        return true;
      }
      return true;
    }
    cmd.sendMessage(ChatColor.DARK_RED + "[" + ChatColor.GOLD + "IBan" + ChatColor.DARK_RED + "] " + ChatColor.RED + "You do not have permission to use this command!");
    return true;
  }
}
