// Stand-in for Bukkit's PlayerMoveEvent: a player walks; during the event getLocation() still answers
// the spot it walks from (the server moves it afterwards, see Server.move).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerMoveEvent extends Event {
    public PlayerMoveEvent(Player player) {
        super(player);
    }
}
