/*
 * Handles the itemp command by parsing a target name, a duration token and an optional reason. It
 * records a temporary ban under the lowercased name in the plugin's in-memory map and in its
 * database. It then announces the ban and kicks the target if they are online.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.data.TempEntry;
import me.galtarix.iban.data.Util;
import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TempBan implements CommandExecutor {

    private final iban plugin;

    public TempBan(iban plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd,Command command,String label,String[] args){
    	
        if(command.getName().equalsIgnoreCase("itemp") && (cmd.hasPermission("iban.temp"))){
    	    // Fewer than two arguments means there is no duration token, so the usage text is
    	    // shown before any parsing.
    	    if(args.length <= 1){
                cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"Usage: /ITemp <Player> <Amount> <TimeType> <Reason>");
                cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"TimeTypes: s(second), m(minute), h(hour), d(day), mon(month)");
                return true;
    	    }
    
    	    if(args.length >= 1){
    	        // Any failure here, such as a non-numeric amount or a duration with no unit, gets
    	        // the usage reply.
    	        try{
                    // The reason is every argument from the third on, each followed by a space;
                    // for example, "bob 1d spam bot" gives "spam bot ".
                    String reason = Util.trimtemp(args);
                    String player = args[0];
                    Player p = cmd.getServer().getPlayer(args[0]);
                    // The sender's own name is recorded as the banner.
                    String banner = cmd.getName();
                    // The second argument carries the amount and the unit together: "10m" becomes
                    // "10~m", which splits into "10" and "m", and setTime turns that into the
                    // current epoch second plus 600.
                    String[] split = plugin.getUtil().splitter(args[1]).split("~");
                    long time = plugin.getUtil().setTime(Integer.parseInt(split[0]), split[1]);
                
                // An online target's exact name is used in messages; otherwise the name is kept as
                // typed.
                if(p != null){
                    player = cmd.getServer().getPlayer(player).getName();
                }else{
                    player = args[0];
                }
                
                // When only a name and a duration are given, the reason comes from the config
                // default.
                if(args.length == 2){
        	        reason = plugin.getConfig().getString("defaults.default-tempban-reason");
                }
                
        	    // The ban is keyed by the lowercased name in both stores, which is how UnbanCmd
        	    // looks it up.
        	    plugin.addTempEntry(player.toLowerCase(), new TempEntry(banner,reason,time));
        	    plugin.getdb().tempban(player.toLowerCase(), banner, reason, time);
                
                    plugin.getUtil().broadcasttempban(plugin, player, banner, reason);
                if(p != null){
                    p.kickPlayer(plugin.getUtil().prasetemp(plugin, player, banner, reason));
                }
                
                // When the broadcast is switched off, the sender still gets a direct confirmation.
                if(plugin.getConfig().getBoolean("settings.broadcast-ban") == false){
        		    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+player+" is now temp-banned!");
                }
                }catch(Exception e){
                    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"Usage: /ITemp <Player> <Amount> <TimeType> <Reason>");
                    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"TimeTypes: s(second), m(minute), h(hour), d(day), mon(month)");
        	    }
    	    }
    	    return true;
        }else{
    	    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ ChatColor.RED+"You do not have permission to use this command!");	
        }
    return true;
    }
}
