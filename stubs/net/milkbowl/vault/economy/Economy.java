// Stand-in for Vault's economy API: the economy that an economy plug-in provides through Vault.
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);

    EconomyResponse withdrawPlayer(String playerName, double amount);
}
