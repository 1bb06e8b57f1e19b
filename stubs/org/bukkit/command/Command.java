// Stand-in for Bukkit's plug-in command: a command of plugin.yml and the plug-in that runs it.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    public final String name;
    public final JavaPlugin plugin;

    public Command(String name, JavaPlugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }
}
