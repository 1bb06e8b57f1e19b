// Stand-in for Bukkit's CommandSender: the console, or a player. What it is sent prints as
// "[name] text", colour codes dropped, and is kept in messages.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        message = message.replaceAll("\u00a7.", "");
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }
}
