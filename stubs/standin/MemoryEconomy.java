// Stand-in for an economy plug-in behind Vault: balances held in memory, 0 to start.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    @Override
    public double getBalance(String playerName) {
        return balances.getOrDefault(playerName, 0.0);
    }

    public void setBalance(String playerName, double balance) {
        balances.put(playerName, balance);
    }

    /** Takes the amount only when the balance covers it. */
    @Override
    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        boolean covered = getBalance(playerName) >= amount;
        if (covered) {
            balances.put(playerName, getBalance(playerName) - amount);
        }
        return new EconomyResponse(covered);
    }
}
