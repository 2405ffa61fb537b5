/*
 * The host part of the stand-in server (see README), not a real server: loads each plug-in jar
 * named on the command line, then reads lines from standard input until "stop" or its end.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public final class Main {

    private static final String HELP = "lines: join NAME | quit NAME | [NAME] /command args | tab NAME /command args"
            + " | move NAME X Y Z [WORLD] | damage NAME CAUSE | respawn NAME [bed|anchor] | op NAME"
            + " | perm NAME NODE true|false | wait SECONDS | stop";

    private Main() {
    }

    public static void main(String[] jars) throws Exception {
        Server server = new Server(new File("."));
        for (String jar : jars) {
            URL url = new File(jar).toURI().toURL();
            server.loadPlugin(new URLClassLoader(new URL[]{url}, Main.class.getClassLoader()));
        }
        server.print(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                server.print("error: " + e);
            }
        }
        server.disablePlugins();
    }

    private static void run(Server server, String line) throws InterruptedException {
        if (line.startsWith("/")) {
            server.dispatch(server.getConsole(), line);
            return;
        }
        String[] w = line.split("\\s+");
        if (w.length > 1 && w[1].startsWith("/")) {
            server.dispatch(online(server, w[0]), line.substring(line.indexOf('/')));
            return;
        }
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(w[1]);
            case "tab" -> server.tabComplete(online(server, w[1]), line.substring(line.indexOf('/')));
            case "move" -> {
                Player p = online(server, w[1]);
                String world = w.length > 5 ? w[5] : p.getLocation().getWorld().getName();
                server.move(p, new Location(server.getWorld(world), Double.parseDouble(w[2]),
                        Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0f, 0f));
            }
            case "damage" -> server.damage(online(server, w[1]),
                    EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase()));
            case "respawn" -> server.respawn(online(server, w[1]),
                    line.endsWith(" bed"), line.endsWith(" anchor"));
            case "op" -> server.player(w[1]).setOp(true);
            case "perm" -> server.player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "wait" -> server.advance((int) Math.round(Double.parseDouble(w[1]) * 20));
            default -> server.print(HELP);
        }
    }

    private static Player online(Server server, String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }
}
