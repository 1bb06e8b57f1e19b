// Stand-in for Bukkit's plug-in command: a command of plugin.yml, run by its plug-in.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    public final JavaPlugin plugin;

    public Command(JavaPlugin plugin) {
        this.plugin = plugin;
    }
}
