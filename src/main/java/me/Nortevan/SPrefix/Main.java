/*
 * Gives each player a colored name prefix by putting them on one of 21 teams on a single shared
 * scoreboard, choosing the team from the first numbered permission they hold. onEnable loads the
 * config, creates the teams with their prefixes, builds the message prefixes and then assigns
 * players already online. Joining and the fix subcommand run the same assignment, and chat reads
 * the display name it sets. The set subcommand only writes the config; team prefixes are read from
 * it in onEnable, so a change shows after a reload.
 */
package me.Nortevan.SPrefix;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

public class Main extends JavaPlugin implements Listener {

	public static Main instance;
	/**
	 * Config "Prefix" with & turned into § plus a trailing space; it is prepended to every plugin
	 * message and stays null until onEnable runs.
	 */
	public static String pr;
	/**
	 * The message prefix followed by the configured NoPermission text, sent whenever a permission
	 * check fails.
	 */
	public static String np;

	/**
	 * One scoreboard shared by every player, so the teams and their prefixes exist only here and
	 * not on the server's main scoreboard.
	 */
	Scoreboard sb;

	public void onEnable() {
		instance = this;
		sb = Bukkit.getScoreboardManager().getNewScoreboard();

		// Must run before the SPrefix reads below, which need each key SPrefix.1 to SPrefix.20 and
		// SPrefix.default to be present in the config.
		loadConfig();

		// Team names are zero-padded: 001 to 020 pair with permissions sprefix.1 to sprefix.20,
		// and 021 is the fallback team.
		sb.registerNewTeam("001");
		sb.registerNewTeam("002");
		sb.registerNewTeam("003");
		sb.registerNewTeam("004");
		sb.registerNewTeam("005");
		sb.registerNewTeam("006");
		sb.registerNewTeam("007");
		sb.registerNewTeam("008");
		sb.registerNewTeam("009");
		sb.registerNewTeam("010");
		sb.registerNewTeam("011");
		sb.registerNewTeam("012");
		sb.registerNewTeam("013");
		sb.registerNewTeam("014");
		sb.registerNewTeam("015");
		sb.registerNewTeam("016");
		sb.registerNewTeam("017");
		sb.registerNewTeam("018");
		sb.registerNewTeam("019");
		sb.registerNewTeam("020");
		sb.registerNewTeam("021");

		// The & to § swap lets the config use & colour codes; team 021 takes SPrefix.default.
		sb.getTeam("001").setPrefix(getConfig().getString("SPrefix.1").replace("&", "§"));
		sb.getTeam("002").setPrefix(getConfig().getString("SPrefix.2").replace("&", "§"));
		sb.getTeam("003").setPrefix(getConfig().getString("SPrefix.3").replace("&", "§"));
		sb.getTeam("004").setPrefix(getConfig().getString("SPrefix.4").replace("&", "§"));
		sb.getTeam("005").setPrefix(getConfig().getString("SPrefix.5").replace("&", "§"));
		sb.getTeam("006").setPrefix(getConfig().getString("SPrefix.6").replace("&", "§"));
		sb.getTeam("007").setPrefix(getConfig().getString("SPrefix.7").replace("&", "§"));
		sb.getTeam("008").setPrefix(getConfig().getString("SPrefix.8").replace("&", "§"));
		sb.getTeam("009").setPrefix(getConfig().getString("SPrefix.9").replace("&", "§"));
		sb.getTeam("010").setPrefix(getConfig().getString("SPrefix.10").replace("&", "§"));
		sb.getTeam("011").setPrefix(getConfig().getString("SPrefix.11").replace("&", "§"));
		sb.getTeam("012").setPrefix(getConfig().getString("SPrefix.12").replace("&", "§"));
		sb.getTeam("013").setPrefix(getConfig().getString("SPrefix.13").replace("&", "§"));
		sb.getTeam("014").setPrefix(getConfig().getString("SPrefix.14").replace("&", "§"));
		sb.getTeam("015").setPrefix(getConfig().getString("SPrefix.15").replace("&", "§"));
		sb.getTeam("016").setPrefix(getConfig().getString("SPrefix.16").replace("&", "§"));
		sb.getTeam("017").setPrefix(getConfig().getString("SPrefix.17").replace("&", "§"));
		sb.getTeam("018").setPrefix(getConfig().getString("SPrefix.18").replace("&", "§"));
		sb.getTeam("019").setPrefix(getConfig().getString("SPrefix.19").replace("&", "§"));
		sb.getTeam("020").setPrefix(getConfig().getString("SPrefix.20").replace("&", "§"));
		sb.getTeam("021").setPrefix(getConfig().getString("SPrefix.default").replace("&", "§"));

		Bukkit.getPluginManager().registerEvents(this, this);

		pr = getConfig().getString("Prefix").replaceAll("&", "§") + " ";
		np = pr + getConfig().getString("NoPermission").replaceAll("&", "§");

		// Players online at enable time, such as after a reload, fire no join event, so they are
		// assigned here.
		for (Player all : Bukkit.getOnlinePlayers()) {
			setPrefix(all);
		}

	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {

		// New and returning players are handled alike, so every joining player is assigned.
		if (e.getPlayer().hasPlayedBefore()) {
			setPrefix(e.getPlayer());
		} else {
			setPrefix(e.getPlayer());
		}

	}

	/**
	 * Permissions are tested from 1 upward and the first match wins, so a player holding sprefix.3
	 * and sprefix.7 lands in team 003; holding none gives 021.
	 */
	private void setPrefix(Player p) {

		String team = " ";

		if (p.hasPermission("sprefix.1")) {
			team = "001";
		} else if (p.hasPermission("sprefix.2")) {
			team = "002";
		} else if (p.hasPermission("sprefix.3")) {
			team = "003";
		} else if (p.hasPermission("sprefix.4")) {
			team = "004";
		} else if (p.hasPermission("sprefix.5")) {
			team = "005";
		} else if (p.hasPermission("sprefix.6")) {
			team = "006";
		} else if (p.hasPermission("sprefix.7")) {
			team = "007";
		} else if (p.hasPermission("sprefix.8")) {
			team = "008";
		} else if (p.hasPermission("sprefix.9")) {
			team = "009";
		} else if (p.hasPermission("sprefix.10")) {
			team = "010";
		} else if (p.hasPermission("sprefix.11")) {
			team = "011";
		} else if (p.hasPermission("sprefix.12")) {
			team = "012";
		} else if (p.hasPermission("sprefix.13")) {
			team = "013";
		} else if (p.hasPermission("sprefix.14")) {
			team = "014";
		} else if (p.hasPermission("sprefix.15")) {
			team = "015";
		} else if (p.hasPermission("sprefix.16")) {
			team = "016";
		} else if (p.hasPermission("sprefix.17")) {
			team = "017";
		} else if (p.hasPermission("sprefix.18")) {
			team = "018";
		} else if (p.hasPermission("sprefix.19")) {
			team = "019";
		} else if (p.hasPermission("sprefix.20")) {
			team = "020";
		}else{
		    team = "021";
		}

		// A scoreboard entry can belong to only one team, so this also moves the player out of any
		// team on sb they were in before.
		sb.getTeam(team).addPlayer(p);

		// The display name built here is what onChat inserts for [DisplayName].
		p.setDisplayName(sb.getTeam(team).getPrefix() + p.getName());
		p.setScoreboard(sb);
	}

	/**
	 * The message is appended to the format after % is doubled, because the format is used as a
	 * format pattern; "50%" becomes "50%%" and shows as "50%". Only players with SPrefix.color get
	 * & turned into colour codes in their own text.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {

		Player p = e.getPlayer();

		if (p.hasPermission("SPrefix.color")) {
			e.setFormat(getConfig().getString("chatFormat").replace("[DisplayName]", e.getPlayer().getDisplayName()).replaceAll("&", "§") + e.getMessage().replaceAll("&", "§").replace("%", "%%"));
		} else {
			e.setFormat(getConfig().getString("chatFormat").replace("[DisplayName]", e.getPlayer().getDisplayName()).replaceAll("&", "§")
					+ e.getMessage().replace("%", "%%"));

		}
	}

	public void loadConfig() {
		// Copies default values into the loaded config and saves, so the file on disk holds every
		// default key.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	/**
	 * Every path returns true, so Bukkit never prints the command's usage text; wrong or missing
	 * arguments show help instead.
	 */
	public boolean onCommand(CommandSender p, Command command, String label, String[] args) {

		if (command.getName().equalsIgnoreCase("sprefix")) {

			if (args.length == 1) {

				if (args[0].equalsIgnoreCase("fix")) {
					if (p.hasPermission("sprefix.fix")) {
						p.sendMessage(pr + "§2Die Prefix wurden neu geladen!");

						// Re-runs the assignment for everyone online, picking up permission
						// changes since they joined.
						for (Player all : Bukkit.getOnlinePlayers()) {
							setPrefix(all);
						}
						return true;
					} else {
						p.sendMessage(np);
					}
				} else if (args[0].equalsIgnoreCase("help")) {
					if (p.hasPermission("sprefix.help")) {

						help(p);
					} else {
						p.sendMessage(np);
					}
				} else {

					if (p.hasPermission("sprefix.help")) {
						help(p);
					} else {
						p.sendMessage(np);
					}
				}
			} else if (args.length >= 2) {

				if (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("setprefix")) {
					if (p.hasPermission("sprefix.set")) {

						if (args[1].equalsIgnoreCase("default")) {
							String prefix = "";
							// Words are joined by single spaces, so "set default &c VIP" stores
							// "&c VIP", which is 6 characters.
							for (int i = 2; i < args.length; i++) {
								prefix = prefix + (i == 2 ? "" : " ") + args[i];

							}

							// The limit counts the raw text including & codes, so "&c VIP" is 6
							// characters and passes.
							if (prefix.length() <= 16) {
								getConfig().set("SPrefix." + args[1], prefix);
								saveConfig();
								p.sendMessage(pr + "§2Du hast den SPrefix " + args[1] + " gesetzt!");
								p.sendMessage(pr + "§3PREFIX: §f" + prefix.replace("&", "§"));
								p.sendMessage(pr + "§cNach dem Setzten muss ein reload gemacht werden!");
								return true;
							} else {
								p.sendMessage(pr + "§cDer Prefix darf nicht über 16 Zeichen haben!");
								return true;
							}
						} else {
							// Accepts 1 to 99 with any leading zeros, then caps at 20: "05" passes
							// as 5, "0" and "21" fail.
							if (args[1].matches("0*[1-9][0-9]?") && Integer.parseInt(args[1]) <= 20) {
								String prefix = "";
								for (int i = 2; i < args.length; i++) {
									if (prefix.equalsIgnoreCase("")) {
										prefix = prefix + args[i];
									} else {
										prefix = prefix + " " + args[i];
									}
								}

								if (prefix.length() <= 16) {
									// The parsed number is used as the key, so "05" writes
									// SPrefix.5 while the reply repeats "05".
									getConfig().set("SPrefix." + Integer.parseInt(args[1]), prefix);
									saveConfig();
									p.sendMessage(pr + "§2Du hast den SPrefix " + args[1] + " gesetzt!");
									p.sendMessage(pr + "§3PREFIX: §f" + prefix.replace("&", "§"));
									p.sendMessage(pr + "§cNach dem Setzten muss ein reload gemacht werden!");
									return true;
								} else {
									p.sendMessage(pr + "§cDer Prefix darf nicht über 16 Zeichen haben!");
									return true;
								}

							} else {
								// Reached for non-numbers, zero and numbers above 20.
								p.sendMessage(pr + "§cEs gibt nur 20 Prefix!");
							}
						}
					} else {
						p.sendMessage(np);
					}
				} else {
					if (p.hasPermission("sprefix.help")) {
						help(p);
					} else {
						p.sendMessage(np);
					}
				}

			} else {
				if (p.hasPermission("sprefix.help")) {
					help(p);
				} else {
					p.sendMessage(np);
				}
			}
		}

		return true;
	}

	/**
	 * Sends the two usage lines between separator bars, each line starting with the message
	 * prefix.
	 */
	public void help(CommandSender p) {

		p.sendMessage("§0§l------------------------------");
		p.sendMessage(pr + "§3Fixe Die Tablist §e* §6/SPrefix fix");
		p.sendMessage(pr + "§3Setzte einen Prefix §e* §6/SPrefix set <1 - 20 / default> <Prefix>");
		p.sendMessage("§0§l------------------------------");

	}

}
