// Stand-in for a Bukkit player: where it stands and looks, its inventory, and its permissions,
// which a server with no permissions plug-in answers from plugin.yml's defaults.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final Server server;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private boolean op;

    public Player(Server server, String name, Location location) {
        super(name);
        this.server = server;
        this.location = location;
    }

    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }

    public boolean hasPermission(String permission) {
        switch (server.permissionDefault(permission)) {
            case "true": return true;
            case "op": return op;
            case "not op": return !op;
            default: return false;
        }
    }

    /**
     * Moves at once and always answers true, firing no teleport event, unlike Bukkit, where a
     * cancelled teleport keeps the player and gives false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    /** The blocks passed from the eyes along yaw and pitch, up to maxDistance, ending with the first that is not AIR. */
    public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
        List<Block> blocks = new ArrayList<>();
        double yaw = Math.toRadians(location.getYaw()), pitch = Math.toRadians(location.getPitch());
        for (double distance = 0; distance <= maxDistance; distance += 0.05) {
            Block block = getWorld().getBlockAt(new Location(getWorld(),
                    location.getX() - Math.sin(yaw) * Math.cos(pitch) * distance,
                    location.getY() + 1.62 - Math.sin(pitch) * distance,
                    location.getZ() + Math.cos(yaw) * Math.cos(pitch) * distance));
            if (blocks.isEmpty() || blocks.get(blocks.size() - 1) != block) {
                blocks.add(block);
                // Ignores transparent and stops at any non-AIR block, unlike Bukkit, which sees
                // through the given materials.
                if (block.getType() != Material.AIR) {
                    break;
                }
            }
        }
        return blocks;
    }
}
