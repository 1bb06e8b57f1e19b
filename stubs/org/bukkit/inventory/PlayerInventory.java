// Stand-in for Bukkit's PlayerInventory: 36 slots, the first of them held in hand.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private final int heldSlot = 0;

    /** The live stack in the held slot, AIR when it is empty. */
    public ItemStack getItemInHand() {
        return slots[heldSlot] == null ? new ItemStack(Material.AIR, 0) : slots[heldSlot];
    }

    public void setItemInHand(ItemStack item) {
        slots[heldSlot] = item.getType() == Material.AIR ? null : item;
    }

    /** Puts each item into the first empty slot, the held one first when it is empty. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = slots[heldSlot] == null ? heldSlot : Arrays.asList(slots).indexOf(null);
            // If full, the item vanishes; Bukkit returns leftovers.
            if (slot >= 0) {
                slots[slot] = item;
            }
        }
    }
}
