// The stand-in server's start: loads the plug-in in the working folder as a Bukkit server does, then
// reads console lines from standard input, one action a line, until the input ends (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class Console {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                try {
                    run(server, line);
                } catch (RuntimeException e) {
                    System.out.println("Can't run \"" + line + "\": " + e);
                }
            }
        }
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            server.dispatch(server.console, line.substring(1));
        } else if (words[0].equals("wait")) {
            // Scheduled tasks run only when a wait line lets that many ticks pass, unlike a Bukkit
            // server, whose ticks pass on their own about 20 times a second, so here a delayed
            // task stays pending until a later wait line reaches its due tick.
            server.getScheduler().tick(Integer.parseInt(words[1]));
        } else if (words[0].equals("block")) {
            Block block = block(server, words, 1);
            if (words.length > 4) {
                block.setType(Material.valueOf(words[4].toUpperCase()));
            }
            System.out.println("block " + words[1] + " " + words[2] + " " + words[3] + ": " + block.getType());
        } else {
            Player player = server.player(words[0]);
            String name = player.getName();
            switch (words[1]) {
                case "op":
                    player.setOp(true);
                    System.out.println(name + " is an operator");
                    break;
                case "money":
                    if (words.length > 2) {
                        server.economy.setBalance(name, Double.parseDouble(words[2]));
                    }
                    System.out.println(name + " has $" + server.economy.getBalance(name));
                    break;
                case "tp":
                case "move":
                    Location from = player.getLocation();
                    Location to = new Location(server.world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                            Double.parseDouble(words[4]), words.length > 6 ? Float.parseFloat(words[5]) : from.getYaw(),
                            words.length > 6 ? Float.parseFloat(words[6]) : from.getPitch());
                    if (words[1].equals("tp")) {
                        player.teleport(to);
                    } else {
                        server.move(player, to);
                    }
                    System.out.println(name + " stands at " + player.getLocation());
                    break;
                case "sign":
                    String[] lines = Arrays.copyOf((line.split(" +", 6)[5] + "|||").split("\\|", -1), 4);
                    System.out.println("sign: " + String.join("|", server.placeSign(player, block(server, words, 2), lines)));
                    break;
                case "right":
                case "left":
                    server.interact(player, words[1].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK,
                            block(server, words, 2));
                    break;
                case "hand":
                    ItemStack item = player.getInventory().getItemInHand();
                    System.out.println(name + " holds " + item.getType() + (item.hasItemMeta()
                            ? " \"" + item.getItemMeta().getDisplayName() + "\" " + item.getItemMeta().getLore() : ""));
                    break;
                default:
                    if (words[1].startsWith("/")) {
                        server.dispatch(player, line.substring(line.indexOf('/') + 1));
                    } else {
                        System.out.println("Unknown line: " + line);
                    }
            }
        }
    }

    private static Block block(Server server, String[] words, int at) {
        return server.world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]),
                Integer.parseInt(words[at + 2]));
    }
}
