/*
 * Handles the iunban command for one player name. It lifts a name ban, then an IP ban found
 * through the player's last login address, then a temporary ban, removing each from its in-memory
 * map and from the database. A counter lets only the first lift send the "unbanned" reply. When
 * nothing was lifted, the reply depends on whether an address was found.
 */
package me.galtarix.iban.commands;

import me.galtarix.iban.iban;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UnbanCmd implements CommandExecutor {

    private final iban plugin;

    public UnbanCmd(iban plugin) {
            this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender cmd,Command command,String label,String[] args){
    	
        if(command.getName().equalsIgnoreCase("iunban") && (cmd.hasPermission("iban.unban"))){
    	    // Exactly one argument is accepted; zero arguments or several get the usage line.
    	    if(args.length == 0 || args.length >= 2){
                cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"Usage: /IUnban <Player>");
                return true;
    	    }
    
    	    if(args.length == 1){
    	        try{
                    // Lowercasing matches the keys that TempBan and Util.setBanned store.
                    String player = args[0].toLowerCase();
                    // A failed lookup (the player never joined, or there is no Essentials) leaves
                    // IP null, so the name and temp bans are still lifted.
                    String IP = null;
                    try{
                        IP = plugin.ess.getOfflineUser(player).getLastLoginAddress();
                    }catch(Exception | NoClassDefFoundError e){
                    }
                    int check = 1;
                // check stays 1 while no ban has been removed
                if(plugin.data.containsKey(player.toLowerCase())){
                    plugin.data.remove(player.toLowerCase());
                    plugin.getdb().unban(player.toLowerCase());
                    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+player+" is now unbanned!");
                    check++;
                }
                // The IP ban is looked up by address rather than by name, so any IP ban on that
                // address is lifted, whoever it was issued for.
                if(plugin.ipdata.containsKey(IP)){
                    try{
                        plugin.ipdata.remove(IP);
                        plugin.getdb().unbanip(IP);
                        // Only the first lift replies: with both a name ban and an IP ban, the
                        // name branch replies and raises check to 2, so this branch stays silent.
                        if(check == 1){
                            cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+player+" is now unbanned!");
                        }
                        check++;
                    }catch(Exception e){
                        // A failure while lifting the IP ban is reported as the player never
                        // having joined.
                        cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"This player has never entered the server!");
                    }
                }
                // TempBan stores temp bans under the lowercased name, so the already-lowercased
                // name finds them.
                if(plugin.tempdata.containsKey(player)){
                    plugin.tempdata.remove(player.toLowerCase());
                    plugin.getdb().tempunban(player.toLowerCase());
                    if(check == 1){
                        cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+player+" is now unbanned!");
                    }
                    check++;
                }
                // If nothing was lifted and no address is known, the name is treated as mistyped;
                // if nothing was lifted but an address exists, the player is known but not banned.
                if(check == 1 && IP == null){
                    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"This player isn't available! Maybe you spelled the name wrong?");
                }else if(check == 1){
                    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+player+" is not banned!");	
                }
                }catch(Exception | NoClassDefFoundError e){
        	        // Any other failure, including a missing class, gets the same reply as an
        	        // unknown player.
        	        cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ChatColor.RED+"This player isn't available! Maybe you spelled the name wrong?");
                    return true;
                }
    	    }
        return true;
        }else{
    	    cmd.sendMessage(ChatColor.DARK_RED+"["+ChatColor.GOLD+ "IBan"+ChatColor.DARK_RED+"] "+ ChatColor.RED+"You do not have permission to use this command!");	
        }
    return true;
    }
}
