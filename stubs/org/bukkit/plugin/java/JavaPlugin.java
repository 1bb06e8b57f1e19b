// Stand-in for Bukkit's JavaPlugin: the plug-in's server, and its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private ConfigurationSection config;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public Server getServer() {
        return server;
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public ConfigurationSection getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, this sets no defaults from the jar's config.yml.
        config = ConfigurationSection.load(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        dataFolder.mkdirs();
        getConfig().save(new File(dataFolder, "config.yml"));
    }

    /** Copies the plug-in's own config.yml into the data folder, when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
