// Stand-in for Bukkit's ItemStack: a type and an ItemMeta (the amount is not kept); getItemMeta answers a copy
// that setItemMeta writes back.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
    }

    public ItemStack(int id) {
        this(Material.getMaterial(id), 1);
    }

    public Material getType() { return type; }
    public boolean hasItemMeta() { return meta != null; }

    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
    }
}
