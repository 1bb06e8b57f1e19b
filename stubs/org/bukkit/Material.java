// Stand-in for Bukkit's Material: the block and item types the plug-in and the console use, with their item ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), WALL_SIGN(68), FENCE(85), PAPER(339);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
