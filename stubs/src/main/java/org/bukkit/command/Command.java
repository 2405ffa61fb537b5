/* Stand-in of the game server's API (see README): a command as declared by a plug-in. */
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
