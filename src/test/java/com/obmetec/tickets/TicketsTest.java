/*
 * Drives the Tickets plug-in end to end through the Server class. Each test starts the plug-in
 * from an empty folder, then acts as the operator Admin and the ordinary player Alice. Commands,
 * signs, clicks, walking and ticks are fed in as they would arrive. Outcomes are read back from
 * the messages each sender got, from blocks and held items, and from config.yml reread from disk.
 */
package com.obmetec.tickets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in as the stand-in server loads it. Booth and ticket names are typed in another case than they
 * were created with wherever the plug-in should match them anyway, so that writing under the typed name fails.
 */
class TicketsTest {
    /**
     * JUnit injects a new empty directory for each test method, so no config.yml from an earlier
     * test is ever loaded.
     */
    @TempDir
    File folder;
    Server server;
    Player admin, alice;
    Block fence, sign;

    @BeforeEach
    void load() throws Exception {
        // Server reads plugin.yml, builds and enables the main class and registers its commands
        // and permission defaults, so the plug-in is running before any helper below is called.
        server = new Server(folder);
        admin = server.player("Admin");
        // Operator status lets Admin pass permissions whose plugin.yml default is op or that
        // plugin.yml does not name, while Alice stays without it.
        admin.setOp(true);
        alice = server.player("Alice");
        fence = server.world.getBlockAt(0, 64, 3);
        sign = server.world.getBlockAt(2, 65, 2);
    }

    /** What the sender is sent while running the command line, colour codes dropped. */
    String run(CommandSender sender, String line) {
        sender.messages.clear();
        server.dispatch(sender, line);
        return String.join("\n", sender.messages);
    }

    /** config.yml as the plug-in last saved it. */
    ConfigurationSection saved() {
        // Reloading from the file hides any change the plug-in made in memory but never saved, so
        // each check proves the write reached config.yml.
        server.plugin.reloadConfig();
        return server.plugin.getConfig();
    }

    /** The admin looks down at the fence, 2.5 blocks ahead. */
    void aimAtFence() {
        // From eyes at y 65.62, facing +z and 20 degrees down, the sight line falls about 0.34 per
        // block travelled. It dips below y 65 near z 2.2, still in air, and enters z 3 near y
        // 64.7, so the first non-AIR block is 0 64 3.
        admin.teleport(new Location(server.world, 0.5, 64, 0.5, 0, 20));
    }

    /** The booth Gate, accepting Day, with its fence and sign. */
    void booth() {
        run(admin, "tickets createbooth Gate");
        run(admin, "t addticket gate Day");
        // The fence must already stand before linkfence, which refuses a block that is not a
        // fence.
        fence.setType(Material.FENCE);
        aimAtFence();
        run(admin, "t linkfence gate");
        server.placeSign(admin, sign, "[Tickets]", "gate", "Day tickets", "");
    }

    /**
     * An empty held slot reads as a new AIR stack rather than null.
     */
    ItemStack hand(Player player) {
        return player.getInventory().getItemInHand();
    }

    @Test
    void createsAndRemovesBooths() {
        assertEquals("[Tickets] Created!", run(admin, "tickets createbooth Gate"));
        assertEquals("Gate", saved().getString("Booths.Gate.Name"));
        assertEquals("[Tickets] Ticket booth deleted!", run(admin, "t removebooth gate"));
        assertNull(saved().get("Booths.Gate"));
        assertEquals("[Tickets] The ticket booth doesn't exist!", run(admin, "t removebooth Gate"));
    }

    @Test
    void addsAndRemovesTickets() {
        run(admin, "t createbooth Gate");
        run(admin, "t addticket gate Day");
        assertEquals(List.of("Day"), saved().getStringList("Booths.Gate.Accepts"));
        // Config keys are case-sensitive, so no second section may appear under the lower-case
        // key.
        assertNull(saved().get("Booths.gate"));
        assertTrue(run(admin, "t addticket gate Day").endsWith("does already accept the ticket Day"));
        assertEquals("[Tickets] Ticket deleted!", run(admin, "t removeticket day"));
        assertNull(saved().get("Tickets.Day"));
    }

    @Test
    void linksTheFenceInSight() {
        run(admin, "t createbooth Gate");
        fence.setType(Material.STONE);
        aimAtFence();
        assertEquals("[Tickets] That is not a fence!", run(admin, "t linkfence gate"));
        assertNull(saved().get("Booths.Gate.Fence"));
        fence.setType(Material.FENCE);
        assertEquals("[Tickets] Linked!", run(admin, "t linkfence gate"));
        assertEquals(List.of(0, 64, 3), List.of(saved().getInt("Booths.Gate.Fence.X"),
                saved().getInt("Booths.Gate.Fence.Y"), saved().getInt("Booths.Gate.Fence.Z")));
    }

    @Test
    void buysTheExampleTicket() {
        // No step here defines Day, so its price of 10 and its three uses come from the plug-in
        // itself.
        server.economy.setBalance("Alice", 5);
        // 5 is below the price of 10, so nothing is withdrawn and no paper is handed over.
        assertEquals("[Tickets] You don't have enough money to buy this ticket!", run(alice, "t buy day"));
        assertEquals(5, server.economy.getBalance("Alice"));
        assertEquals(Material.AIR, hand(alice).getType());

        server.economy.setBalance("Alice", 25);
        // With 25 the purchase succeeds and leaves 25 - 10 = 15.
        assertEquals("[Tickets] $10 has been taken from your account", run(alice, "t buy day"));
        assertEquals(15, server.economy.getBalance("Alice"));
        assertEquals(Material.PAPER, hand(alice).getType());
        assertEquals("Day", hand(alice).getItemMeta().getDisplayName());
        assertEquals(List.of("One day pass", "3 uses left"), hand(alice).getItemMeta().getLore());
    }

    @Test
    void signsTheBooth() {
        run(admin, "t createbooth Gate");
        // placeSign returns the array the SignChangeEvent carried, so the plug-in's setLine calls
        // show here. The first and last lines become bars, and the third and fourth move up.
        String[] lines = server.placeSign(admin, sign, "[Tickets]", "gate", "Day tickets", "$10");
        assertEquals(List.of("===============", "Day tickets", "$10", "==============="), List.of(lines));
        assertEquals(List.of(2, 65, 2), List.of(saved().getInt("Booths.Gate.Sign.X"),
                saved().getInt("Booths.Gate.Sign.Y"), saved().getInt("Booths.Gate.Sign.Z")));
        admin.messages.clear();
        server.placeSign(admin, sign, "[Tickets]", "Nowhere", "", "");
        assertEquals(List.of("[Tickets] That booth doesn't exist!"), admin.messages);
        // Alice is no operator, so her sign for Gate at 6 65 6 must leave the saved sign at X 2.
        server.placeSign(alice, server.world.getBlockAt(6, 65, 6), "[Tickets]", "Gate", "", "");
        assertEquals(2, saved().getInt("Booths.Gate.Sign.X"));
    }

    @Test
    void opensTheGateForEachUseOfAnAcceptedTicket() {
        booth();
        server.economy.setBalance("Alice", 25);
        run(alice, "t buy Day");
        // uses is what should remain after each click: 3 becomes 2, then 1, and the last use takes
        // the paper out of the hand.
        for (int uses = 2; uses >= 0; uses--) {
            server.interact(alice, Action.RIGHT_CLICK_BLOCK, sign);
            assertEquals(Material.AIR, fence.getType());
            if (uses > 0) {
                assertEquals(uses + " uses left", hand(alice).getItemMeta().getLore().get(1));
            } else {
                assertEquals(Material.AIR, hand(alice).getType());
            }
            alice.messages.clear();
            // A click while the fence is still open is refused and spends no use, as the next
            // round's count shows.
            server.interact(alice, Action.RIGHT_CLICK_BLOCK, sign);
            assertEquals(List.of("[Tickets] Please wait for the gate to close!"), alice.messages);
            // The fence returns exactly 60 ticks after the click: still AIR after 59 and FENCE
            // after the 60th.
            server.getScheduler().tick(59);
            assertEquals(Material.AIR, fence.getType());
            server.getScheduler().tick(1);
            assertEquals(Material.FENCE, fence.getType());
        }
    }

    @Test
    void keepsTheGateShutWithoutAnAcceptedTicket() {
        booth();
        server.interact(alice, Action.RIGHT_CLICK_BLOCK, sign);
        assertEquals(List.of("[Tickets] That isn't a ticket!"), alice.messages);
        run(admin, "t createbooth Other");
        Block otherSign = server.world.getBlockAt(4, 65, 2);
        server.placeSign(admin, otherSign, "[Tickets]", "Other", "", "");
        server.economy.setBalance("Alice", 25);
        run(alice, "t buy Day");
        alice.messages.clear();
        // Other does not accept Day, so the click opens nothing and the paper keeps all three
        // uses.
        server.interact(alice, Action.RIGHT_CLICK_BLOCK, otherSign);
        assertEquals(List.of("[Tickets] That ticket can not be used here!"), alice.messages);
        assertEquals(Material.FENCE, fence.getType());
        assertEquals("3 uses left", hand(alice).getItemMeta().getLore().get(1));
    }

    @Test
    void guardsTheSignAndFence() {
        booth();
        // Server.interact turns a block hit by an uncancelled left click into AIR, so both blocks
        // surviving means the plug-in cancelled both clicks.
        server.interact(alice, Action.LEFT_CLICK_BLOCK, sign);
        server.interact(alice, Action.LEFT_CLICK_BLOCK, fence);
        assertEquals(Material.WALL_SIGN, sign.getType());
        assertEquals(Material.FENCE, fence.getType());
    }

    @Test
    void pushesOthersOutOfTheOpenGateway() {
        booth();
        server.economy.setBalance("Alice", 25);
        run(alice, "t buy Day");
        server.interact(alice, Action.RIGHT_CLICK_BLOCK, sign);
        Player bob = server.player("Bob");
        for (Player player : List.of(alice, bob)) {
            // Both start inside the fence's block at z 3 and try to walk to z 4.5.
            player.teleport(new Location(server.world, 0.3, 64, 3.7));
            server.move(player, new Location(server.world, 0.3, 64, 4.5));
        }
        assertEquals("0.3 64.0 4.5", alice.getLocation().toString());
        // Server.move skips the walk when a handler changed the location, so Bob ending at 2.0
        // 64.0 5.0 shows the plug-in moved him, while Alice, whose ticket opened the gate, walked
        // through.
        assertEquals("2.0 64.0 5.0", bob.getLocation().toString());
    }

    @Test
    void refusesWhoMayNotRunACommand() {
        assertEquals("[Tickets] You must be a player!", run(server.console, "t buy Day"));
        assertEquals("[Tickets] You haven't got the right permissions!", run(alice, "tickets createbooth Gate"));
        assertNull(saved().get("Booths.Gate"));
        assertTrue(run(alice, "t").startsWith("[Tickets] That command doesn't exist."));
    }
}
