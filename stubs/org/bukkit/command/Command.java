// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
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
