/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit.command;

/** A command that a plug-in declares in its plugin.yml. */
public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
