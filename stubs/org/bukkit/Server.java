// Stand-in for the Bukkit server: one world, its players and the console; it registers the stand-in
// economy as Vault would, loads the plug-in that plugin.yml on the class path names, sends it the
// commands that plugin.yml gives it, and fires the events of what players do.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import standin.MemoryEconomy;

@SuppressWarnings("unchecked")
public class Server {
    public final World world = new World();
    public final CommandSender console = new CommandSender("console");
    public final MemoryEconomy economy = new MemoryEconomy();
    public final JavaPlugin plugin;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();

    /** Loads and enables the plug-in, its data folder under folder/plugins/. */
    public Server(File folder) throws Exception {
        servicesManager.register(Economy.class, economy);
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        Map<String, Map<String, Object>> commandsOf = (Map<String, Map<String, Object>>) description.get("commands");
        for (String name : commandsOf.keySet()) {
            Command command = new Command(plugin);
            commands.put(name, command);
            for (Object alias : (List<Object>) commandsOf.get(name).getOrDefault("aliases", List.of())) {
                commands.put(alias.toString(), command);
            }
        }
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        for (String permission : permissions.keySet()) {
            permissionDefaults.put(permission, String.valueOf(permissions.get(permission).getOrDefault("default", "op")));
        }
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    /** A permission's default in plugin.yml; one it does not name is for operators. */
    public String permissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    /** The player of that name, who joins standing at 0.5 64 0.5 when first named. */
    public Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(this, name, new Location(world, 0.5, 64, 0.5)));
    }

    /** Runs a command line, without its slash: the label as typed, the arguments split on spaces. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The player clicks the block; a left click that no handler cancelled breaks it. */
    public void interact(Player player, Action action, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, block);
        pluginManager.callEvent(event);
        // In Bukkit a left click only starts digging, and breaking fires BlockBreakEvent. Here an
        // uncancelled click breaks the block at once.
        if (action == Action.LEFT_CLICK_BLOCK && !event.isCancelled()) {
            block.setType(Material.AIR);
        }
    }

    /** The player walks to the spot, unless a handler cancels the move or teleports the player. */
    public void move(Player player, Location to) {
        Location from = player.getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(player);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && player.getLocation() == from) {
            player.teleport(to);
        }
    }

    /** The player places a wall sign on the block and writes the lines; answers them as they end. */
    public String[] placeSign(Player player, Block block, String... lines) {
        block.setType(Material.WALL_SIGN);
        pluginManager.callEvent(new SignChangeEvent(block, player, lines));
        return lines;
    }
}
