/*
 * Formats chat text with three static helpers that share no state: one colours a number by range,
 * one maps a colour name to a Bukkit ChatColor, and one joins words with spaces.
 */
package renmevel.v1_0.util;

import org.bukkit.ChatColor;

public class ChatConstants {
	/**
	 * Bands are below 0 dark red, 0 to 49 red, 50 to 109 gold, 110 to 199 yellow, and 200 and up
	 * green; the empty string forces string concatenation, so 75 gives gold followed by "75".
	 */
	public static String getSkillString(int skill){
		if(skill < 0)
			return ChatColor.DARK_RED + "" + skill;
		else if(skill >= 0 && skill < 50)
			return ChatColor.RED + "" + skill;
		else if(skill >= 50 && skill < 110)
			return ChatColor.GOLD + "" + skill;
		else if(skill >= 110 && skill < 200)
			return ChatColor.YELLOW + "" + skill;
		else if(skill >= 200)
			return ChatColor.GREEN + "" + skill;
		return skill+""; //just in case
	}
	
	/**
	 * Matching is exact and case-sensitive, so a lowercase, null or unknown name falls through to
	 * white; putting the literal first in equals keeps a null argument from throwing.
	 */
	public static ChatColor convertStringToColor(String Colour){
		if("DARK_BLUE".equals(Colour)){
			return ChatColor.DARK_BLUE;
		}
		if("DARK_GREEN".equals(Colour)){
			return ChatColor.DARK_GREEN;
		}
		if("DARK_AQUA".equals(Colour)){
			return ChatColor.DARK_AQUA;
		}
		if("DARK_RED".equals(Colour)){
			return ChatColor.DARK_RED;
		}
		if("DARK_PURPLE".equals(Colour)){
			return ChatColor.DARK_PURPLE;
		}
		if("GOLD".equals(Colour)){
			return ChatColor.GOLD;
		}
		if("GRAY".equals(Colour)){
			return ChatColor.GRAY;
		}
		if("DARK_GRAY".equals(Colour)){
			return ChatColor.DARK_GRAY;
		}
		if("BLUE".equals(Colour)){
			return ChatColor.BLUE;
		}
		if("BLACK".equals(Colour)){
			return ChatColor.BLACK;
		}
		if("GREEN".equals(Colour)){
			return ChatColor.GREEN;
		}
		if("AQUA".equals(Colour)){
			return ChatColor.AQUA;
		}
		if("RED".equals(Colour)){
			return ChatColor.RED;
		}
		if("LIGHT_PURPLE".equals(Colour)){
			return ChatColor.LIGHT_PURPLE;
		}
		if("YELLOW".equals(Colour)){
			return ChatColor.YELLOW;
		}
		if("WHITE".equals(Colour)){
			return ChatColor.WHITE;
		}
		
		return ChatColor.WHITE;
	}
	
	/**
	 * Each piece is followed by a space, so {"a","b"} yields "a b " with a trailing space, and an
	 * empty array yields an empty string.
	 */
	public static String buildString(String[] pieces){
		String natural = "";
		for(String s:pieces){
			natural = natural+s+" ";
		}
		return natural;
	}
}
