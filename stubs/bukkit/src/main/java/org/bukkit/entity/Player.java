/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {

    @Override
    String getName();

    InetSocketAddress getAddress();

    void kickPlayer(String message);
}
