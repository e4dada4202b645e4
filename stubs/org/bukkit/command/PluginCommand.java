// Stand-in for the host server's API (see README): not the real server, only what the plug-in calls.
package org.bukkit.command;

/** A command declared in plugin.yml; what is typed reaches the executor set here. */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
