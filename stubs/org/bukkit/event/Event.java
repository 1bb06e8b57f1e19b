// Stand-in for Bukkit's Event. Every event the plug-in handles is a player's and can be cancelled,
// so this base holds the player and the cancelled flag.
package org.bukkit.event;

import org.bukkit.entity.Player;

public abstract class Event {
    private final Player player;
    private boolean cancelled;

    protected Event(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
