/*
 * Provides shared helpers for the ban commands: joining arguments into a reason, filling config
 * templates for broadcasts and kick screens, and turning a duration token into an expiry. It also
 * adds a companion name or IP ban when the config asks for one. Templates use the {player},
 * {banner}, {reason}, {time} and {newline} placeholders. "&" becomes the section sign that
 * Minecraft reads as a color code.
 */
package me.galtarix.iban.data;

import java.util.logging.Logger;

import me.galtarix.iban.iban;

public class Util {

    private static final Logger log = Logger.getLogger("Minecraft");

    /**
     * Joins arguments from index 1 through 98, each with a trailing space, so
     * ["bob","grief","spawn"] gives "grief spawn "; a single argument gives "".
     */
    public static String trim(String args[]) {
        String message = "";
        int minArgs = 0;
        int maxArgs = 99;

        for (int i = 0; i < args.length; i++) {
            if (i > minArgs && i < maxArgs) {
                message += args[i] + " ";
            }
        }
        return message;
    }
    
    /**
     * Does the same join but starts at index 2, skipping the name and the duration token.
     */
    public static String trimtemp(String args[]) {
        String message = "";
        int minArgs = 1;
        int maxArgs = 99;

        for (int i = 0; i < args.length; i++) {
            if (i > minArgs && i < maxArgs) {
                message += args[i] + " ";
            }
        }
        return message;
    }

    public void broadcastip(iban plugin,String player,String banner,String reason) {
        if(plugin.getConfig().getBoolean("settings.broadcast-ipban")){
            String message = plugin.getConfig().getString("defaults.default-broadcast-ipban-msg");
            message = message.replace("{player}", player);
            message = message.replace("{banner}", banner);
            message = message.replace("{reason}", reason);
            message = message.replace("&", "§");
            plugin.getServer().broadcastMessage(message);
        }
    }
    
    public void broadcastban(iban plugin,String player,String banner,String reason) {
        if(plugin.getConfig().getBoolean("settings.broadcast-ban")){
            String message = plugin.getConfig().getString("defaults.default-broadcast-ban-msg");
            message = message.replace("{player}", player);
            message = message.replace("{banner}", banner);
            message = message.replace("{reason}", reason);
            message = message.replace("&", "§");
            plugin.getServer().broadcastMessage(message);
        }
    }
    
    public void broadcasttempban(iban plugin,String player,String banner,String reason) {
        // Temp-ban broadcasts share the broadcast-ban switch with permanent bans.
        if(plugin.getConfig().getBoolean("settings.broadcast-ban")){
            String message = plugin.getConfig().getString("defaults.default-broadcast-tempban-msg");
            message = message.replace("{player}", player);
            message = message.replace("{banner}", banner);
            message = message.replace("{reason}", reason);
            message = message.replace("{time}", plugin.getTime(player));
            message = message.replace("&", "§");
            plugin.getServer().broadcastMessage(message);
        }
    }
    
    public void broadcastkick(iban plugin,String player,String banner,String reason) {
        if(plugin.getConfig().getBoolean("settings.broadcast-kick")){
            String message = plugin.getConfig().getString("defaults.default-broadcast-kick-msg");
            message = message.replace("{player}", player);
            message = message.replace("{banner}", banner);
            message = message.replace("{reason}", reason);
            message = message.replace("&", "§");
            plugin.getServer().broadcastMessage(message);
        }
    }
   
    /**
     * Builds the kick screen from the ban-format template; {newline} becomes a line break.
     */
    public String prase(iban plugin,String player,String banner,String reason){
        String msg = plugin.getConfig().getString("ban-format");
        msg = msg.replace("{reason}", reason);
        msg = msg.replace("{banner}", banner);
        msg = msg.replace("&", "§");
        msg = msg.replace("{newline}", "\n");
        return msg;
    }
    
    public String prasetemp(iban plugin,String player,String banner,String reason){
        String msg = plugin.getConfig().getString("ban-format-temp");
        msg = msg.replace("{reason}", reason);
        msg = msg.replace("{banner}", banner);
        msg = msg.replace("{time}", plugin.getTime(player));
        msg = msg.replace("&", "§");
        msg = msg.replace("{newline}", "\n");
        return msg;
    }

    public static void info(String msg) {
        log.info("[IBan] " + msg);
    }
    
    /**
     * Marks each unit letter with "~" so the caller can split the amount from the unit. "mon" is
     * replaced with "~won" first so the later "m" pass leaves it whole: "2mon" becomes "2~won",
     * while "30s" becomes "30~s".
     */
    public String splitter(String msg){
        msg = msg.replace("mon", "~won");
        msg = msg.replace("s", "~s");
        msg = msg.replace("m", "~m");
        msg = msg.replace("h", "~h");
        msg = msg.replace("d", "~d");
        return msg;
    }
    
    /**
     * Returns an absolute expiry in epoch seconds: now plus time multiplied by the unit length,
     * with "won" counting 30 days. For example, setTime(2,"h") gives now plus 7200. A type that
     * matches no branch gives now plus 60.
     */
    public long setTime(int time, String type){
        long sec = (int) (System.currentTimeMillis()/1000);
        long timelong = sec+60;
        if(type.equals("s")){
            timelong = 1*time+sec;
        }else if(type.equals("m")){
            timelong = 60*time+sec;
        }else if(type.equals("h")){
            timelong = 60*60*time+sec;
        }else if(type.equals("d")){
            timelong = 60*60*24*time+sec;
        }else if(type.equals("won")){
            timelong = 60*60*24*30*time+sec;
        }
        return timelong;
    }
    
    /**
     * When ipban-onban is set, also IP-bans the player's last login address taken from Essentials;
     * if the lookup or the store fails, this extra ban is silently skipped.
     */
    public void setIpBanned(iban plugin, String player, String banner, String reason){
        if(plugin.getConfig().getBoolean("settings.ipban-onban")){
            try{
                String ip = plugin.ess.getOfflineUser(player).getLastLoginAddress();
                plugin.addIPEntry(ip, new IPDataEntry(banner,reason));
                plugin.getdb().ipban(banner, ip, player, reason);
            }catch(Exception | NoClassDefFoundError e){
            }
        }
    }
    
    /**
     * When ban-onipban is set, also adds a name ban under the lowercased name to the map and the
     * database.
     */
    public void setBanned(iban plugin, String player, String banner, String reason){
        if(plugin.getConfig().getBoolean("settings.ban-onipban")){
            plugin.addEntry(player.toLowerCase(), new DataEntry(banner,reason));
            plugin.getdb().ban(player.toLowerCase(), banner, reason);
        }
    }
}
