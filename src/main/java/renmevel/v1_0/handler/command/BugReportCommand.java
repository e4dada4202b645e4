/*
 * Handles the bug command by sending the typed arguments as a bug report through Mailer, along
 * with the server name, IP, plugin and server version, reporter name and online player count. A
 * report is only attempted when the beta flag is set and the server IP and port match the
 * authorised values; each failed gate gives a numbered "not authorized" message (1 for the flag, 2
 * for the IP, 3 for the port). Players see the result in chat, while the console and other
 * non-player senders get it in the log under the name SYSTEM. Every path for the bug command
 * returns true.
 */
package renmevel.v1_0.handler.command;

import renmevel.v1_0.beta.Mailer;
import renmevel.v1_0.engine.FactionSystem;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BugReportCommand implements CommandExecutor {
	FactionSystem plugin;
	public BugReportCommand(FactionSystem plugin) {
		super();
		this.plugin = plugin;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {  	  
    	if(cmd.getName().equalsIgnoreCase("bug")) { 
    		if(plugin.BETA_FLAG) {
    			if(plugin.getServer().getIp().equalsIgnoreCase(plugin.BETA_AUTHORIZED_IP)) {
    				if(plugin.getServer().getPort() == plugin.BETA_AUTHORIZED_PORT) {
    			    	//Check Permission...
    			    	if(sender instanceof Player) { 
    			    		Player p = (Player)sender;
    			    		// Players who are neither op nor hold ifa.bug.report are reported
    			    		// under their plain name. All other players fall through to the second
    			    		// send, which puts a "+" before the name, so the reporter field shows
    			    		// which group sent it.
    			    		if(!p.isOp() && !FactionSystem.permission.has(p, "ifa.bug.report")){ 
    			    			p.sendMessage(ChatColor.YELLOW + "Reporting bug...");
    			    			// A true result from Mailer.send is taken as success. The version
    			    			// field reads like "<plugin version>(Running on Bukkit <server
    			    			// version>)".
    			    			if(Mailer.send(plugin.getServer().getName(), 
								   plugin.getServer().getIp(), 
								   plugin.getDescription().getVersion() + "(Running on Bukkit "+plugin.getServer().getVersion()+")",
								   buildString(args),
								   p.getName(),
								   plugin.getServer().getOnlinePlayers().length)) {
    			    				p.sendMessage(ChatColor.YELLOW + "Bug report has been submitted to the developers: (3)"); 
    			    				p.sendMessage(ChatColor.YELLOW + buildString(args));
    			    				return true; 
    			    			}
    			    			else { 
    			    				p.sendMessage(ChatColor.GOLD + "Bug report not sent. (3)"); 
    			    				return true; 
    			    			}
    			    		} 
    			    		p.sendMessage(ChatColor.YELLOW + "Reporting bug...");
				   			if(Mailer.send(plugin.getServer().getName(), 
								   plugin.getServer().getIp(), 
								   plugin.getDescription().getVersion() + "(Running on Bukkit "+plugin.getServer().getVersion()+")",
								   buildString(args),
								   "+" + p.getName(),
								   plugin.getServer().getOnlinePlayers().length)) {
				   				p.sendMessage(ChatColor.YELLOW + "Bug report has been submitted to the developers: (3)"); 
				   				p.sendMessage(ChatColor.YELLOW + buildString(args));
				   				return true; 
				   				}
				   			else { 
				   				p.sendMessage(ChatColor.GOLD + "Bug report not sent. (3)"); 
				   				return true; 
				   			} 	   
    			    	}
    			    	else{
        			    	// Senders that are not players, such as the console, report as SYSTEM.
        			    	plugin.log.info("Reporting bug...");
				   			if(Mailer.send(plugin.getServer().getName(), 
								   plugin.getServer().getIp(), 
								   plugin.getDescription().getVersion() + "(Running on Bukkit "+plugin.getServer().getVersion()+")",
								   buildString(args),
								   "SYSTEM",
								   plugin.getServer().getOnlinePlayers().length)) {
				   				plugin.log.info("Bug report has been submitted to the developers: (S3)");
				   				plugin.log.info(buildString(args));
								return true;
				   			}
				   			else {
				   				plugin.log.info(ChatColor.GOLD + "Bug report not sent. (S3)");
				   				return true;
				   			}	    			
    			    	}
    				}
    				// Reached when the IP matches but the port does not.
    				sender.sendMessage(ChatColor.RED + "Server not authorized. (3)");
    				return true;
    			}
    			sender.sendMessage(ChatColor.RED + "Server not authorized. (2)");
    			return true;
    		}
    		sender.sendMessage(ChatColor.RED + "Server not authorized. (1)");
    		return true;
    	}
    	// Returning false for other command names lets Bukkit show the usage message.
    	return false;
	}
	/**
	 * Joins the arguments with single spaces, so {"crash","on","join"} gives "crash on join". No
	 * arguments give an empty string.
	 */
	private String buildString(String[] args) {
		String ret = "";
		for(String s : args) {
			ret+=" "+s;
		}
		return ret.trim();
	}

}
