/* Stand-in of the game server's API (see README): a plugin.yml command and the handlers bound to it. */
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the bound executor; a command left unbound does nothing. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer == null ? Collections.emptyList() : completer.onTabComplete(sender, this, label, args);
    }
}
