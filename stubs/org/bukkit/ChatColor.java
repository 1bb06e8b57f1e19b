// Stand-in for Bukkit's ChatColor: the colours Main.java sends, as Minecraft's § codes.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
