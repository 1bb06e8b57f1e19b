/*
 * Sells paper tickets for in-game money and lets a player open a fence gate at a configured booth
 * by right-clicking the booth's wall sign with an accepted ticket. Booths and tickets live in the
 * plugin config under "Booths" and "Tickets": commands create booths, link the fence the player is
 * looking at, add accepted ticket names and buy tickets, and a sign whose first line is
 * "[Tickets]" records where the booth's sign is. Using a ticket removes the fence block, records
 * the booth in opengates and the booth_player pair in walkthrough, counts down the uses stored in
 * the item's lore, and schedules a task that puts the fence back three seconds later and clears
 * both entries. While a gate is open, the move handler teleports any other player standing in the
 * fence block two blocks away diagonally. Left-clicks on a booth's sign or fence are cancelled.
 */
package com.obmetec.tickets;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance is both the plugin and its own event listener; onEnable registers it for events,
 * and Bukkit routes the "tickets"/"t" commands to onCommand.
 */
public class Main extends JavaPlugin implements Listener {

    /**
     * Stays null when no Vault Economy provider is registered at enable time. The buy command then
     * throws inside onCommand's try block, and the player gets the generic unknown-command reply.
     */
    public Economy econ = null;
    /**
     * Put in front of every message the plugin sends.
     */
    public String prefix = ChatColor.GREEN + "[Tickets] " + ChatColor.WHITE;

    /**
     * Booth keys whose fence block is currently air. While a key is here, the booth refuses
     * another ticket, and the move handler pushes other players out of the gap.
     */
    public ArrayList<String> opengates = new ArrayList<>();
    /**
     * Entries have the form "<boothKey>_<playerName>" and mark the player who opened that booth,
     * so onPlayerMove does not push them away from its fence.
     */
    public ArrayList<String> walkthrough = new ArrayList<>();

    /**
     * Written by ticketexistsandvalid with the config key that matched, in its stored case, or
     * null. The buy branch reads it just after that call, so the call has to come before those
     * reads.
     */
    String ticket;

    @Override
    public void onEnable() {

        getServer().getPluginManager().registerEvents(this, this);

        // Writes the bundled default config only if none exists, then reloads so getConfig
        // reflects the file on disk.
        this.saveDefaultConfig();
        this.reloadConfig();

        // The Vault economy is looked up once here. A provider registered later is not picked up.
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            econ = economyProvider.getProvider();
        }


    }

    /**
     * Returns the string "true" when any entry of Booths.<key>.Accepts equals ticketName ignoring
     * case, otherwise "false". Example: Accepts [Day, Week] and a ticket named "day" gives "true".
     * The caller passes the item's display name, so Accepts entries must match ticket display
     * names, not the keys under Tickets.
     */
    public String acceptedticket(String key, String ticketName) {

        String retur = "false";
        try {
            // When the booth has no Accepts list, getList returns null and the loop throws. The
            // empty catch turns that into "false".
            for (Object entry : getConfig().getList("Booths." + key + ".Accepts")) {
                if(ticketName.equalsIgnoreCase(entry.toString())) {
                    retur = "true";

                }

            }
        } catch(Exception e) {

        }

        return retur;

    }

    /**
     * Right-click on a booth sign tries to use the held ticket. Left-click on a booth sign or
     * booth fence is cancelled. Booths are found by comparing the clicked block's coordinates with
     * each booth's stored Sign or Fence coordinates; the world is not compared.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {



        if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {

            // Compares the material name, so only wall-mounted signs act as booth signs; a
            // standing sign with the same coordinates is ignored.
            if(event.getClickedBlock().getType().toString().toLowerCase().equalsIgnoreCase("wall_sign")) {

                for(final String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {
                    Boolean x_match = false;
                    Boolean y_match = false;
                    Boolean z_match = false;

                    // getInt yields 0 for a missing coordinate. A booth whose sign was never
                    // placed therefore matches a wall sign at 0,0,0.
                    if(getConfig().getInt("Booths." + key + ".Sign.X") == event.getClickedBlock().getX()) {
                        x_match = true;
                    }

                    if(getConfig().getInt("Booths." + key + ".Sign.Y") == event.getClickedBlock().getY()) {
                        y_match = true;
                    }

                    if(getConfig().getInt("Booths." + key + ".Sign.Z") == event.getClickedBlock().getZ()) {
                        z_match = true;
                    }

                    if(x_match && y_match && z_match) {

                        final Player p = event.getPlayer();

                        // One opening per booth at a time: the key stays in opengates until the
                        // scheduled close task removes it.
                        if(!opengates.contains(key)) {

                            // A ticket is recognised only by its shape: paper with a display name
                            // and lore. That is the form the buy command creates.
                            if(p.getInventory().getItemInHand().getType().equals(Material.PAPER)) {
                                if(p.getInventory().getItemInHand().hasItemMeta() && p.getInventory().getItemInHand().getItemMeta().hasLore() && p.getInventory().getItemInHand().getItemMeta().hasDisplayName()) {

                                    if(acceptedticket(key, p.getInventory().getItemInHand().getItemMeta().getDisplayName().toLowerCase()) == "true") {
                                        World world = event.getPlayer().getWorld();

                                        // Fence coordinates come from linkfence. The fence is
                                        // looked up in the clicking player's world.
                                        int fence_x = getConfig().getInt("Booths." + key + ".Fence.X");
                                        int fence_y = getConfig().getInt("Booths." + key + ".Fence.Y");
                                        int fence_z = getConfig().getInt("Booths." + key + ".Fence.Z");
                                        Location fenceloc = new Location(world, fence_x, fence_y, fence_z);
                                        final Block block = fenceloc.getBlock();

                                        // The booth is marked open and this player is exempted
                                        // from the push before the gap is made. This way any move
                                        // into the fence block already sees the opener as allowed.
                                        opengates.add(key);

                                        walkthrough.add(key + "_" + p.getName());

                                        block.setType(Material.AIR);

                                        p.sendMessage(prefix + "Gate opened. You can now enter.");


                                        ItemMeta im = p.getInventory().getItemInHand().getItemMeta();

                                        List<String> lore = p.getInventory().getItemInHand().getItemMeta().getLore();

                                        // uses[0] is the remaining count, and lastlore is the rest
                                        // of the line with that number removed. Example: "5 uses
                                        // left" gives uses[0] "5" and lastlore " uses left", which
                                        // is rebuilt as "4 uses left".
                                        String[] uses = lore.get(1).split(" ");
                                        String lastlore = lore.get(1).replace(uses[0], "");

                                        ArrayList<String> lore2 = new ArrayList<>();

                                        // A count of exactly "1" means this is the last use, so
                                        // the ticket is taken from the hand instead of being
                                        // rewritten with 0.
                                        if(!uses[0].equalsIgnoreCase("1")) {
                                            lore2.add(lore.get(0));
                                            int newuses = Integer.parseInt(uses[0]) - 1;
                                            lore2.add(Integer.toString(newuses) + lastlore);
                                            im.setLore(lore2);
                                            p.getInventory().getItemInHand().setItemMeta(im);
                                        } else {

                                            // An empty stack replaces the held ticket, so the
                                            // final use consumes it.
                                            ItemStack air = new ItemStack(0);

                                            p.setItemInHand(air);
                                        }

                                        // Runs on the main thread after 3 × 20 = 60 ticks, which
                                        // is three seconds at 20 ticks per second. It always
                                        // places a FENCE block, whatever was there before, and
                                        // then releases the booth and the opener's pass.
                                        this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                                            public void run() {
                                                block.setType(Material.FENCE);
                                                p.sendMessage(prefix + "Gate closed");
                                                if(opengates.contains(key)) {
                                                    opengates.remove(key);
                                                }
                                                if(walkthrough.contains(key + "_" + p.getName())) {
                                                    walkthrough.remove(key + "_" + p.getName());
                                                }
                                            }
                                        }, 3L * 20L);

                                    } else {

                                        p.sendMessage(prefix + ChatColor.RED + "That ticket can not be used here!");

                                    }

                                } else {

                                    p.sendMessage(prefix + ChatColor.RED + "That isn't a ticket!");

                                }

                            } else {

                                p.sendMessage(prefix + ChatColor.RED + "That isn't a ticket!");

                            }

                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "Please wait for the gate to close!");

                        }

                    }

                }

            }

        } else if(event.getAction() == Action.LEFT_CLICK_BLOCK) {

            // Cancelling stops the click from damaging a booth's sign. Only booth coordinates are
            // protected; other wall signs are left alone.
            if(event.getClickedBlock().getType().toString().toLowerCase().equalsIgnoreCase("wall_sign")) {
                for(String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {
                    Boolean x_match = false;
                    Boolean y_match = false;
                    Boolean z_match = false;

                    if(getConfig().getInt("Booths." + key + ".Sign.X") == event.getClickedBlock().getX()) {
                        x_match = true;
                    }

                    if(getConfig().getInt("Booths." + key + ".Sign.Y") == event.getClickedBlock().getY()) {
                        y_match = true;
                    }

                    if(getConfig().getInt("Booths." + key + ".Sign.Z") == event.getClickedBlock().getZ()) {
                        z_match = true;
                    }

                    if(x_match && y_match && z_match) {

                        event.setCancelled(true);

                        event.getPlayer().sendMessage(prefix + ChatColor.RED + "Sorry but you can't break this block!");

                    }

                }

            } else if(event.getClickedBlock().getType().toString().toLowerCase().equalsIgnoreCase("fence")) {

                for(String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {
                    Boolean x_match = false;
                    Boolean y_match = false;
                    Boolean z_match = false;

                    if(getConfig().getInt("Booths." + key + ".Fence.X") == event.getClickedBlock().getX()) {
                        x_match = true;
                    }

                    if(getConfig().getInt("Booths." + key + ".Fence.Y") == event.getClickedBlock().getY()) {
                        y_match = true;
                    }

                    if(getConfig().getInt("Booths." + key + ".Fence.Z") == event.getClickedBlock().getZ()) {
                        z_match = true;
                    }

                    if(x_match && y_match && z_match) {

                        event.setCancelled(true);

                        event.getPlayer().sendMessage(prefix + ChatColor.RED + "Sorry but you can't break this block!");

                    }

                }

            }

        }


    }

    /**
     * Runs on every movement of every player and checks each booth. It only acts when the player's
     * block equals a booth's fence block while that booth is open and the player is not its
     * opener.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {

        for(String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {
            Boolean xmatch = false;
            Boolean ymatch = false;
            Boolean zmatch = false;

            Location curloc = event.getPlayer().getLocation();

            // getBlockX is an int, so Double.toString gives text like "12.0" or "-5.0". Splitting
            // on the dot leaves "12" or "-5", which is compared as text with the configured Fence
            // value.
            String[] blockx = Double.toString(curloc.getBlockX()).split("\\.");
            String[] blocky = Double.toString(curloc.getBlockY()).split("\\.");
            String[] blockz = Double.toString(curloc.getBlockZ()).split("\\.");

            if(blockx[0].equalsIgnoreCase(getConfig().getString("Booths." + key + ".Fence.X"))) {
                xmatch = true;
            }

            if(blocky[0].equalsIgnoreCase(getConfig().getString("Booths." + key + ".Fence.Y"))) {
                ymatch = true;
            }

            if(blockz[0].equalsIgnoreCase(getConfig().getString("Booths." + key + ".Fence.Z"))) {
                zmatch = true;
            }

            if(xmatch && ymatch && zmatch) {

                try {

                    if (opengates.contains(key)) {



                        // The player who opened the gate has a walkthrough entry, so they can walk
                        // through.
                        if (!walkthrough.contains(key + "_" + event.getPlayer().getName())) {

                            // Each array holds the block coordinate and the first two decimal
                            // digits of the position within that block. Example: X = 12.73 gives
                            // ["12","73"]. X = -4.3 gives block -5 and fraction 0.7, so
                            // ["-5","70"].
                            DecimalFormat df = new DecimalFormat("00");
                            String[] x = (curloc.getBlockX() + "." + df.format((curloc.getX() - curloc.getBlockX()) * 100)).split("\\.");
                            String[] y = (curloc.getBlockY() + "." + df.format((curloc.getY() - curloc.getBlockY()) * 100)).split("\\.");
                            String[] z = (curloc.getBlockZ() + "." + df.format((curloc.getZ() - curloc.getBlockZ()) * 100)).split("\\.");

                            // Push players who did not open the gate two blocks back out of the open gateway

                            if (Integer.parseInt(z[1]) > 50) {

                                // Exactly one of the four teleports runs: z decides whether the
                                // target is two blocks ahead (+2) or behind (−2), and x decides −2
                                // or +2. Example: standing at 12.73, 64, 30.80 gives x[1] 73 and
                                // z[1] 80, which sends the player to 10, 64, 32. The target is a
                                // block corner, since integers are used.
                                if (Integer.parseInt(x[1]) > 50) {

                                    event.getPlayer().teleport(new Location(event.getPlayer().getWorld(), Integer.parseInt(x[0]) - 2, Double.parseDouble(y[0]), Integer.parseInt(z[0]) + 2));

                                    // The x fraction digits are appended after the text of the
                                    // message.
                                    event.getPlayer().sendMessage(prefix + ChatColor.RED + "Please wait for your turn! " + x[1]);

                                }

                                if (Integer.parseInt(x[1]) <= 50) {

                                    event.getPlayer().teleport(new Location(event.getPlayer().getWorld(), Integer.parseInt(x[0]) + 2, Double.parseDouble(y[0]), Integer.parseInt(z[0]) + 2));

                                    event.getPlayer().sendMessage(prefix + ChatColor.RED + "Please wait for your turn! " + x[1]);

                                }

                            }

                            if (Integer.parseInt(z[1]) <= 50) {

                                if (Integer.parseInt(x[1]) > 50) {

                                    event.getPlayer().teleport(new Location(event.getPlayer().getWorld(), Integer.parseInt(x[0]) - 2, Double.parseDouble(y[0]), Integer.parseInt(z[0]) - 2));

                                    event.getPlayer().sendMessage(prefix + ChatColor.RED + "Please wait for your turn! " + x[1]);

                                }

                                if (Integer.parseInt(x[1]) <= 50) {

                                    event.getPlayer().teleport(new Location(event.getPlayer().getWorld(), Integer.parseInt(x[0]) + 2, Double.parseDouble(y[0]), Integer.parseInt(z[0]) - 2));

                                    event.getPlayer().sendMessage(prefix + ChatColor.RED + "Please wait for your turn! " + x[1]);

                                }

                            }

                        }

                    }

                } catch(Exception e) {}

            }

        }


    }

    /**
     * A sign whose first line is "[Tickets]" and whose second line names an existing booth (any
     * case) stores the sign's block coordinates for that booth. Only players with tickets.admin or
     * op can do this.
     */
    @EventHandler
    public void onSignChanged(SignChangeEvent event) {

        String title = event.getLine(0);

        // A sign placed without permission stays as typed and is not linked to any booth.
        if(title.equalsIgnoreCase("[Tickets]") && (event.getPlayer().hasPermission("tickets.admin") || event.getPlayer().isOp())) {
            Boolean found = false;
            for(final String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {

                if(key.toLowerCase().equalsIgnoreCase(event.getLine(1).toLowerCase())) {

                    event.getPlayer().sendMessage(prefix + "Ticket sign created! The sign coords has been updated!");

                    // Only X, Y and Z are saved, with no world. A new sign for the same booth
                    // replaces the old coordinates.
                    getConfig().set("Booths." + key + ".Sign.X", event.getBlock().getX());
                    getConfig().set("Booths." + key + ".Sign.Y", event.getBlock().getY());
                    getConfig().set("Booths." + key + ".Sign.Z", event.getBlock().getZ());

                    saveConfig();

                    event.setLine(0, "===============");
                    event.setLine(1, event.getLine(2));
                    event.setLine(2, event.getLine(3));
                    event.setLine(3, "===============");

                    found = true;

                }

            }

            if(!found) {

                event.getPlayer().sendMessage(prefix + "That booth doesn't exist!");

            }

        }

    }

    /**
     * Returns the string "true" for the labels "tickets" or "t" in any case, otherwise "false".
     * Any other label makes onCommand do nothing.
     */
    public String checkcommandlabel(String label) {

        String returns = "false";

        if(label.equalsIgnoreCase("tickets")) {
            returns = "true";
        } else if(label.equalsIgnoreCase("t")) {
            returns = "true";
        }

        return returns;

    }

    /**
     * Shared with buy: ticketexistsandvalid writes the reason for its last "no". The value is not
     * cleared between calls.
     */
    String existsandvaliderrormessage = null;

    /**
     * Every subcommand is checked in its own if, all inside one try. With no arguments, args[0]
     * throws and the catch sends the unknown-command message. Any other exception in a subcommand
     * gets the same reply. The method always returns true, so Bukkit never shows its usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {

        if(checkcommandlabel(commandLabel).equalsIgnoreCase("true")) {

            if(sender instanceof Player) {
                Player p = (Player)sender;

                try {

                    // Removes the whole booth section, matching its name case-insensitively.
                    // Setting a path to null deletes it from the config.
                    if ((args[0].equalsIgnoreCase("removebooth"))) {

                        if (p.hasPermission("tickets.admin") || p.isOp()) {
                            if (args.length == 2) {

                                Boolean completed = false;

                                for (String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {
                                    if (key.toLowerCase().equalsIgnoreCase(args[1].toLowerCase())) {
                                        getConfig().set("Booths." + key, null);
                                        saveConfig();
                                        p.sendMessage(prefix + "Ticket booth deleted!");
                                        completed = true;
                                    }

                                }

                                if (!completed) {

                                    p.sendMessage(prefix + ChatColor.RED + "The ticket booth doesn't exist!");

                                }


                            } else {

                                p.sendMessage(prefix + ChatColor.RED + "Please check your arguments!");

                            }

                        } else {

                            p.sendMessage(prefix + ChatColor.RED + "You haven't got the right permissions!");

                        }

                    }

                    // Only the ticket definition is removed. Booth Accepts lists still hold its
                    // name, and tickets already bought keep working wherever they are accepted.
                    if ((args[0].equalsIgnoreCase("removeticket"))) {

                        if (p.hasPermission("tickets.admin") || p.isOp()) {

                            if (args.length == 2) {

                                Boolean completed = false;

                                for (String key : getConfig().getConfigurationSection("Tickets").getKeys(false)) {
                                    if (key.toLowerCase().equalsIgnoreCase(args[1].toLowerCase())) {
                                        getConfig().set("Tickets." + key, null);
                                        saveConfig();
                                        p.sendMessage(prefix + "Ticket deleted!");
                                        completed = true;
                                    }

                                }

                                if (!completed) {

                                    p.sendMessage(prefix + ChatColor.RED + "The ticket doesn't exist!");

                                }


                            } else {

                                p.sendMessage(prefix + ChatColor.RED + "Please check your arguments!");

                            }

                        } else {

                            p.sendMessage(prefix + ChatColor.RED + "You haven't got the right permissions!");

                        }

                    }

                    // addticket <booth> <name> appends the name to the booth's Accepts list. The
                    // duplicate check here is case-sensitive, unlike the case-insensitive match in
                    // acceptedticket, so "Day" and "day" can both be added.
                    if ((args[0].equalsIgnoreCase("addticket"))) {

                        if (p.hasPermission("tickets.admin") || p.isOp()) {

                            if (args.length == 3) {

                                Boolean completed = false;

                                for (String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {
                                    if (key.toLowerCase().equalsIgnoreCase(args[1].toLowerCase())) {

                                        List<String> accepts = getConfig().getStringList("Booths." + key + ".Accepts");

                                        if (!accepts.contains(args[2])) {

                                            accepts.add(args[2]);

                                            getConfig().set("Booths." + key + ".Accepts", accepts);

                                            saveConfig();

                                            p.sendMessage(prefix + "The ticket booth " + args[1] + " does now accept the ticket " + args[2]);

                                        } else {

                                            p.sendMessage(prefix + ChatColor.RED + "The ticket booth " + args[1] + " does already accept the ticket " + args[2]);

                                        }


                                        completed = true;
                                    }

                                }

                                if (!completed) {

                                    p.sendMessage(prefix + ChatColor.RED + "That ticket booth does not exist!");

                                }


                            } else {

                                p.sendMessage(prefix + ChatColor.RED + "Please check your arguments!");

                            }

                        } else {

                            p.sendMessage(prefix + ChatColor.RED + "You haven't got the right permissions!");

                        }

                    }

                    // Stores the coordinates of the fence block the player is looking at as the
                    // booth's gate.
                    if ((args[0].equalsIgnoreCase("linkfence"))) {

                        if (p.hasPermission("tickets.admin") || p.isOp()) {

                            if (args.length == 2) {

                                Boolean completed = false;

                                for (String key : getConfig().getConfigurationSection("Booths").getKeys(false)) {
                                    if (key.toLowerCase().equalsIgnoreCase(args[1].toLowerCase())) {

                                        completed = true;

                                        // When the player looks at nothing solid within range, the
                                        // target stays the block at their own position, which
                                        // fails the fence check below.
                                        Block target = p.getWorld().getBlockAt(p.getLocation());


                                        // A null transparency set makes only air see-through. The
                                        // first non-air block along the 200-block sight line is
                                        // taken as the target.
                                        for (Block b : p.getLineOfSight(null, 200)) {

                                            if (!b.getType().equals(Material.AIR)) {
                                                target = b;
                                                break;
                                            }

                                        }

                                        if (target.getType().toString().toLowerCase().equalsIgnoreCase("fence")) {

                                            getConfig().set("Booths." + key + ".Fence.X", target.getX());
                                            getConfig().set("Booths." + key + ".Fence.Y", target.getY());
                                            getConfig().set("Booths." + key + ".Fence.Z", target.getZ());

                                            saveConfig();

                                            p.sendMessage(prefix + "Linked!");
                                        } else {

                                            p.sendMessage(prefix + ChatColor.RED + "That is not a fence!");

                                        }


                                    }

                                }

                                if (!completed) {

                                    p.sendMessage(prefix + ChatColor.RED + "That ticket booth does not exist!");

                                }

                            } else {

                                p.sendMessage(prefix + ChatColor.RED + "Please check your arguments!");

                            }

                        } else {

                            p.sendMessage(prefix + ChatColor.RED + "You haven't got the right permissions!");

                        }

                    }

                    // The booth key keeps the case as typed. There is no existence check, so
                    // repeating the command for a name only rewrites its Name entry.
                    if ((args[0].equalsIgnoreCase("createbooth"))) {

                        if (p.hasPermission("tickets.admin") || p.isOp()) {

                            if (args.length == 2) {

                                getConfig().set("Booths." + args[1] + ".Name", args[1]);

                                this.saveConfig();

                                sender.sendMessage(prefix + "Created!");

                            } else {

                                p.sendMessage(prefix + ChatColor.RED + "Please check your arguments!");

                            }

                        } else {

                            p.sendMessage(prefix + ChatColor.RED + "You haven't got the right permissions!");

                        }

                    }


                    // buy <ticket> validates the ticket, charges its Price and gives one paper
                    // item. Its display name is the ticket's Name (default: the key), and its lore
                    // is the Description followed by "<Uses> uses left". For example, Uses 5 gives
                    // "5 uses left", which onPlayerInteract later counts down.
                    if ((args[0].equalsIgnoreCase("buy"))) {

                        if (p.hasPermission("tickets.buy") || p.isOp()) {



                            if (args.length == 2) {

                                // The order matters: this call sets ticket, which every config
                                // read below depends on.
                                if(ticketexistsandvalid(args[1]).equalsIgnoreCase("yes")) {

                                    EconomyResponse r = null;
                                    // r stays null when the balance is below the price, so both a
                                    // short balance and a failed withdrawal lead to the "not
                                    // enough money" reply.
                                    if(econ.getBalance(p.getName()) >= getConfig().getInt("Tickets." + ticket + ".Price")) {
                                        r = econ.withdrawPlayer(p.getName(), getConfig().getInt("Tickets." + ticket + ".Price"));
                                    }

                                    if(r != null && r.transactionSuccess()) {

                                        ItemStack is = new ItemStack(Material.PAPER, 1);
                                        ItemMeta im = is.getItemMeta();


                                        im.setDisplayName(getConfig().getString("Tickets." + ticket + ".Name", ticket));

                                        ArrayList<String> lore = new ArrayList<>();

                                        lore.add(getConfig().getString("Tickets." + ticket + ".Description").toString());
                                        lore.add(getConfig().getString("Tickets." + ticket + ".Uses").toString() + " uses left");

                                        im.setLore(lore);

                                        is.setItemMeta(im);

                                        // The item is created and added only after a successful
                                        // withdrawal.
                                        p.getInventory().addItem(is);

                                        p.sendMessage(prefix + "$" + getConfig().getInt("Tickets." + ticket + ".Price") + " has been taken from your account");

                                    } else {

                                        sender.sendMessage(prefix + ChatColor.RED + "You don't have enough money to buy this ticket!");

                                    }

                                } else {

                                    // Shows the reason ticketexistsandvalid recorded;
                                    // concatenating a null reason prints "null".
                                    sender.sendMessage(prefix + ChatColor.RED + existsandvaliderrormessage);

                                }



                            } else {

                                p.sendMessage(prefix + ChatColor.RED + "Please check your arguments!");

                            }

                        } else {

                            p.sendMessage(prefix + ChatColor.RED + "You haven't got the right permissions!");

                        }

                    }

                } catch(Exception e) {

                    p.sendMessage(prefix + ChatColor.RED + "That command doesn't exist. Please check https://docs.example/help for help.");

                }

            } else {

                sender.sendMessage(prefix + "You must be a player!");

            }

        }

        return true;
    }

    /**
     * Returns "yes" when a ticket key matches ticketName case-insensitively and its section
     * contains Description, Price and Uses keys. Otherwise it returns "no" and leaves the reason
     * in existsandvaliderrormessage. On a match, ticket is set to the stored key.
     */
    public String ticketexistsandvalid(String ticketName) {

        Boolean desc = false;
        Boolean price = false;
        Boolean uses = false;

        String retur = "no";
        ticket = null;

        for(String key : getConfig().getConfigurationSection("Tickets").getKeys(false)) {

            if(key.toLowerCase().equalsIgnoreCase(ticketName.toLowerCase())) {

                ticket = key;

                // The three flags are checked after each key. When several are missing, the later
                // checks overwrite the message, so a missing Uses is reported ahead of a missing
                // Price or Description. Example: only Description present gives the Uses message.
                for(String valid : getConfig().getConfigurationSection("Tickets." + key).getKeys(false)) {

                    if(valid.equalsIgnoreCase("Description")) {
                        desc = true;
                    } else if(valid.equalsIgnoreCase("Price")) {
                        price = true;
                    } else if(valid.equalsIgnoreCase("Uses")) {
                        uses = true;
                    }

                    if(desc && price && uses) {

                        retur =  "yes";

                    } else {

                        if(!desc) {
                            existsandvaliderrormessage = "The description have to be set for the ticket in the config";
                        } if(!price) {
                            existsandvaliderrormessage = "The price have to be set for the ticket in the config";
                        } if(!uses) {
                            existsandvaliderrormessage = "The amount of uses have to be set for the ticket in the config";
                        }

                    }

                }


            } else if(ticket == null) {
                // Set while scanning keys before any match. If a later key matches, either the
                // result becomes "yes", so the message is not used, or it is overwritten by a
                // missing-field message. With an empty Tickets section the loop never runs, and
                // the message keeps its value from the previous call.
                existsandvaliderrormessage = "The ticket does not exist";
            }

        }

        return retur;

    }
}
