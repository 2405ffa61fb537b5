/*
 * Stand-in of the game server (see README), not a real one: it loads plug-ins from their plugin.yml,
 * keeps the worlds and players, dispatches command lines, fires the player events and runs the
 * scheduler's ticks. Every line a player or the console would see is printed and kept in order.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File pluginsFolder;
    private final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
    private final List<String> output = new ArrayList<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** Plug-ins keep their data in plugins/NAME under the given folder. */
    public Server(File folder) {
        this.pluginsFolder = new File(folder, "plugins");
        worlds.put("world", new World("world", -64));
        worlds.put("world_nether", new World("world_nether", 0));
        Bukkit.setServer(this);
    }

    public void print(String line) {
        output.add(line);
        out.println(line);
    }

    /** Every line printed so far. */
    public List<String> getOutput() {
        return output;
    }

    /**
     * Reads plugin.yml through the plug-in's own class loader, creates its main class, binds the
     * commands and permission defaults it declares and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            yml = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = yml.get("name").toString();
        Map<String, PluginCommand> own = new HashMap<>();
        Object declared = yml.get("commands");
        if (declared instanceof Map) {
            for (Object command : ((Map<Object, Object>) declared).keySet()) {
                own.put(command.toString(), new PluginCommand(command.toString()));
            }
        }
        Object perms = yml.get("permissions");
        if (perms instanceof Map) {
            ((Map<Object, Object>) perms).forEach((node, body) -> {
                Object def = body instanceof Map ? ((Map<?, ?>) body).get("default") : null;
                permissionDefaults.put(node.toString(), def == null ? "op" : def.toString());
            });
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.get("main").toString(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), own);
        commands.putAll(own);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
    }

    /** The plugin.yml default of a permission (true, false or op), null when none declares it. */
    public String permissionDefault(String node) {
        return permissionDefaults.get(node);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsole() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online);
    }

    public Player getPlayerExact(String name) {
        for (Player p : online) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public Player getPlayer(UUID id) {
        for (Player p : online) {
            if (p.getUniqueId().equals(id)) return p;
        }
        return null;
    }

    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return online.size();
    }

    /** The player of that name, online or not; one who never came gets made, at the world's spawn. */
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(this, n, worldSpawn()));
    }

    private Location worldSpawn() {
        return new Location(worlds.get("world"), 0.5, 64, 0.5, 0f, 0f);
    }

    public Player join(String name) {
        Player p = player(name);
        if (!online.contains(p)) online.add(p);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(p));
        p.markPlayed();
        return p;
    }

    public void quit(String name) {
        Player p = player(name);
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p);
        print(name + " left the game");
    }

    /** Runs a typed command line such as "/spawn Steve"; the leading slash is optional. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of a line; a trailing space starts an empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> offered = command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        print("[tab] " + String.join(", ", offered));
        return offered;
    }

    /** The player stands at the target, unless the move is cancelled or a listener moved them. */
    public void move(Player player, Location to) {
        int teleports = player.getTeleports();
        PlayerMoveEvent event = new PlayerMoveEvent(player, to);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && player.getTeleports() == teleports) {
            player.walkTo(to);
            print("[" + player.getName() + "] walks to " + to);
        }
    }

    /** Returns true when a listener cancelled the damage. */
    public boolean damage(Player player, EntityDamageEvent.DamageCause cause) {
        EntityDamageEvent event = new EntityDamageEvent(player, cause);
        pluginManager.callEvent(event);
        print("[" + player.getName() + "] " + cause + " damage " + (event.isCancelled() ? "cancelled" : "taken"));
        return event.isCancelled();
    }

    /** A bed or anchor respawn point is where the player stands, any other the world's spawn. */
    public void respawn(Player player, boolean bed, boolean anchor) {
        Location point = bed || anchor ? player.getLocation() : worldSpawn();
        PlayerRespawnEvent event = new PlayerRespawnEvent(player, point, bed, anchor);
        pluginManager.callEvent(event);
        player.teleport(event.getRespawnLocation());
    }

    /** Lets ticks pass at the real pace, 50 ms each, so that time-based cooldowns expire too. */
    public void advance(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Thread.sleep(50);
            scheduler.tick();
        }
    }
}
