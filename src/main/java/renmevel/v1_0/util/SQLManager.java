package renmevel.v1_0.util;

import renmevel.v1_0.engine.FactionSystem;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * The SQL manager class for FactionSystem. This class handles the whole SQLite database.
 * 
 * @implNote most information relationships are based on relations between two tables using ID#s
 */
public class SQLManager
{
	private static Connection SQL_CONNECTION;
	private static ResultSet SQL_RESULTSET;
	private static Statement SQL_STATEMENT;
	
	/* Plugin Instance */
	private static FactionSystem plugin;
	
	
	/**
	 * Connects to the SQLite database
	 * 
	 * @param plug Instance of the plugin to log results properly.
	 */
	public static void connect( FactionSystem plug )
	{
		plugin = plug;
		SQL_CONNECTION = null;
		SQL_RESULTSET = null;
		SQL_STATEMENT = null;
		
		plugin.log.info( plugin.logPrefix + "Trying to connect database." );
		
		try
		{
			Class.forName( "org.sqlite.JDBC" );
			
			plugin.log.info( plugin.logPrefix + "Connecting..." );
			
			// The database file is faction.db inside the plugin's data folder, made here if missing.
			plugin.getDataFolder().mkdirs();
			SQL_CONNECTION = DriverManager.getConnection( "jdbc:sqlite:" + plugin.getDataFolder() + File.separator + "faction.db" );
			createTables();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Failed to connect." );
		}
		
		finally
		{
			try
			{
				// This line sits in finally, so "Connected." is logged even after a failed
				// connection. In that case SQL_CONNECTION stays null.
				plugin.log.info( plugin.logPrefix + "Connected." );
			}
			catch ( Exception e )
			{
				plugin.log.severe( plugin.logPrefix + "Unable to join connection thread." );
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Creates the plugin's tables if they don't already exist, so a new database is ready before
	 * any listener or command runs. The columns follow the order of the inserts below.
	 */
	private static void createTables()
	{
		String[] tables = {
				"players (uid TEXT, factionid INTEGER, rank INTEGER)",
				"playerdata (uid TEXT, kills INTEGER, deaths INTEGER, created INTEGER)",
				"faction (factionid INTEGER, name TEXT, ranks TEXT, strength INTEGER, members INTEGER)",
				"factionperms (factionid INTEGER, claim INTEGER, unclaim INTEGER, adminflag INTEGER, interact INTEGER, invite INTEGER, uninvite INTEGER, outpost INTEGER, sethq INTEGER, regroup INTEGER)",
				"factioninfo (factionid INTEGER, owneruid TEXT, ownername TEXT, description TEXT, type INTEGER, pvp TEXT, color TEXT, showcolor TEXT)",
				"anchors (factionid INTEGER, hqWorld TEXT, hqX INTEGER, hqY INTEGER, hqZ INTEGER, op1World TEXT, op1X INTEGER, op1Y INTEGER, op1Z INTEGER, op2World TEXT, op2X INTEGER, op2Y INTEGER, op2Z INTEGER, op3World TEXT, op3X INTEGER, op3Y INTEGER, op3Z INTEGER)",
				"chunks (x INTEGER, y INTEGER, z INTEGER, factionid INTEGER, world TEXT)" };
		
		for ( String table : tables )
		{
			try
			{
				SQL_STATEMENT = SQL_CONNECTION.createStatement();
				SQL_STATEMENT.execute( "CREATE TABLE IF NOT EXISTS " + table );
				SQL_STATEMENT.close();
			}
			catch ( SQLException e )
			{
				e.printStackTrace();
				plugin.log.severe( plugin.logPrefix + "Table Create FAILED: " + table );
			}
		}
	}
	
	
	/**
	 * Disconnects from the SQLite database.
	 */
	public static void disconnect()
	{
		try
		{
			// Each one is null if no query, or no connection, has assigned it since connect.
			if ( SQL_RESULTSET != null )
				SQL_RESULTSET.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( SQL_STATEMENT != null )
				SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( SQL_CONNECTION != null )
				SQL_CONNECTION.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Creates a player entry for a player in the database.
	 */
	public static void createPlayer( OfflinePlayer p )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			// The players row holds uid, factionid 0 and rank 0, so a new player starts with no
			// faction and no rank.
			SQL_STATEMENT.execute( "INSERT INTO players VALUES ('" + p.getUniqueId() + "',0,0)" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new player: " + p.getName() + " (UUID: " + p.getUniqueId() + "): players Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new player: " + p.getName() + " (UUID: " + p.getUniqueId() + "): players Entry FAILED" );
		}
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			// The playerdata row starts with 0 kills, 0 deaths and the creation time in epoch
			// milliseconds.
			SQL_STATEMENT.execute( "INSERT INTO playerdata VALUES ('" + p.getUniqueId() + "',0,0," + System.currentTimeMillis() + ")" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new player: " + p.getName() + " (UUID: " + p.getUniqueId() + "): players Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new player: " + p.getName() + " (UUID: " + p.getUniqueId() + "): players Entry FAILED" );
		}
	}
	
	
	/**
	 * Determines if a player exists in the database.
	 * 
	 * @return True or false.
	 */
	public static boolean playerExists( OfflinePlayer p )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT COUNT(*) AS rows FROM players WHERE uid='" + p.getUniqueId() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			// The COUNT result is read without calling next(). This relies on the SQLite driver
			// placing the cursor on the single row.
			if ( SQL_RESULTSET.getInt( "rows" ) > 0 )
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return true;
			}
			else
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return false;
			}
		}
		catch ( SQLException exc )
		{
			exc.printStackTrace();
			
			return false;
		}
	}
	
	
	/**
	 * Gets the required permission level for a certain flag in a faction.
	 * 
	 * @param factionid Which faction to check with
	 * @param flag Which permission flag to check
	 * @return Rank number to require
	 */
	public static int getRequiredPermissionLevel( int factionid, String flag )
	{
		// Only these nine flag names are accepted. The flag string is used directly as the column
		// name, so no other value reaches the query.
		if ( flag.equals( Flag.CLAIM ) || flag.equals( Flag.UNCLAIM ) || flag.equals( Flag.MANAGE ) || flag.equals( Flag.INTERACT ) || flag.equals( Flag.INVITE ) || flag.equals( Flag.UNINVITE ) || flag.equals( Flag.OUTPOST ) || flag.equals( Flag.SETHQ ) || flag.equals( Flag.REGROUP ) )
		{
			try
			{
				SQL_STATEMENT = SQL_CONNECTION.createStatement();
				SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM factionperms WHERE factionid=" + factionid );
			}
			catch ( SQLException e )
			{
				e.printStackTrace();
			}
			
			try
			{
				if ( !SQL_RESULTSET.next() )
				{
					// 998 is returned when there is no permissions row and when the flag is not
					// recognized. 999 means an SQL error occurred. Both are sentinel levels, not
					// ranks.
					return 998;
				}
				else
				{
					return SQL_RESULTSET.getInt( flag );
				}
			}
			catch ( SQLException e )
			{
				e.printStackTrace();
				return 999;
			}
		}
		else
		{
			return 998;
		}
	}
	
	
	/**
	 * Sets the required permission level for a certain flag in the faction.
	 * 
	 * @param factionid Which faction to set to
	 * @param flag Which permission flag to set
	 * @param value Which permission level is desired
	 */
	public static void setRequiredPermissionLevel( int factionid, String flag, int value )
	{
		if ( flag.equals( Flag.CLAIM ) || flag.equals( Flag.UNCLAIM ) || flag.equals( Flag.MANAGE ) || flag.equals( Flag.INTERACT ) || flag.equals( Flag.INVITE ) || flag.equals( Flag.UNINVITE ) || flag.equals( Flag.OUTPOST ) || flag.equals( Flag.SETHQ ) || flag.equals( Flag.REGROUP ) )
		{
			try
			{
				SQL_STATEMENT = SQL_CONNECTION.createStatement();
			}
			catch ( SQLException e )
			{
				e.printStackTrace();
			}
			
			try
			{
				// The flag string is used as the column name. The value is quoted, so it is stored
				// through SQLite type affinity.
				SQL_STATEMENT.execute( "UPDATE factionperms SET " + flag + "='" + value + "' WHERE factionid=" + factionid );
			}
			catch ( SQLException e )
			{
				e.printStackTrace();
			}
			
			try
			{
				SQL_STATEMENT.close();
			}
			catch ( SQLException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Gets what faction a player is currently in.
	 * 
	 * @param uid The UUID of a player (use p.getUniqueId())
	 * @return The faction ID that the player is in
	 */
	public static int getFaction( UUID uid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM players WHERE uid='" + uid.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				// An unknown player maps to faction 0, the same value used for having no faction.
				// 999 means an SQL error occurred.
				return 0;
			}
			else
			{
				return SQL_RESULTSET.getInt( "factionid" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return 999;
		}
	}
	
	
	/**
	 * Gets the faction rank that a player is at.
	 * 
	 * @param uid The UUID of a player (use p.getUniqueId())
	 * @return The faction rank that the player is at
	 */
	public static int getFactionRank( UUID uid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM players WHERE uid='" + uid.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return 0;
			}
			else
			{
				return SQL_RESULTSET.getInt( "rank" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return 999;
		}
	}
	
	
	/**
	 * Sets what faction a player is currently in.
	 * 
	 * @param uid The UUID of a player (use p.getUniqueId())
	 * @param factionid The faction ID to set the player to.
	 */
	public static void setFaction( UUID uid, int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE players SET factionid=" + factionid + " WHERE uid='" + uid.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets the faction rank of a player.
	 * 
	 * @param uid The UUID of a player (use p.getUniqueId())
	 * @param rankNumber The rank number to set the player to.
	 */
	public static void setFactionRank( UUID uid, int rankNumber )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE players SET rank='" + rankNumber + "' WHERE uid='" + uid.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Deletes a faction from the database.
	 * 
	 * @param factionid The ID of the faction to delete.
	 */
	public static void deleteFaction( int factionid )
	{
		// Erase faction entry in faction table.
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "DELETE FROM faction WHERE factionid=" + factionid );
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		// Erase faction entry in faction permissions table
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "DELETE FROM factionperms WHERE factionid=" + factionid );
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		// Erase faction entry in faction information table
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "DELETE FROM factioninfo WHERE factionid=" + factionid );
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		// Erase faction entry in anchors table
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "DELETE FROM anchors WHERE factionid=" + factionid );
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		// Erase faction entry in accounts table
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "DELETE FROM accounts WHERE factionid=" + factionid );
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		// Erase faction entry in paychecks table
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "DELETE FROM paychecks WHERE factionid=" + factionid );
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		// Set all players in the faction out of the faction in players table
		String[] members = getFactionMembers( factionid );
		
		for ( String member : members )
		{
			// Erase faction association
			
			try
			{
				SQL_STATEMENT = SQL_CONNECTION.createStatement();
				// Both the faction and the rank are reset to 0, the same state a new player starts
				// in.
				SQL_STATEMENT.execute( "UPDATE players SET factionid=0,rank=0 WHERE uid='" + member + "'" );
				SQL_STATEMENT.close();
			}
			catch ( SQLException e )
			{
				e.printStackTrace();
			}
		}
		
		// Erase all plots in chunks table of the faction
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			// Claimed chunks are not deleted. They are returned to factionid 0, the value
			// logDefaultChunk gives unclaimed chunks.
			SQL_STATEMENT.execute( "UPDATE chunks SET factionid=0 WHERE factionid=" + factionid );
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Creates a new faction in the database.
	 * 
	 * @param factionName The name of the faction to create.
	 * @param owner The player who owns the new faction.
	 */
	public static void createFaction( String factionName, Player owner )
	{
		// The ID is chosen before any insert. Every row below, in faction, factionperms,
		// factioninfo, anchors, accounts and paychecks, is keyed by this same number.
		int factionID = findNextFactionID();
		
		try
		{
			PreparedStatement statement = SQL_CONNECTION.prepareStatement( "INSERT INTO faction VALUES (" + factionID + ",?,'Member#Leader',0,1)" );
			SQL_STATEMENT = statement;
			statement.setString( 1, factionName );
			statement.execute();
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): faction Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): faction Entry FAILED" );
		}
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			// This inserts the factionid followed by nine permission columns, all set to level 1.
			// The column order must match the nine flags that getRequiredPermissionLevel accepts.
			SQL_STATEMENT.execute( "INSERT INTO factionperms VALUES (" + factionID + ",1,1,1,1,1,1,1,1,1)" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): factionperms Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): factionperms Entry FAILED" );
		}
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "INSERT INTO factioninfo VALUES (" + factionID + ",'" + Bukkit.getPlayer( owner.getName() ).getUniqueId().toString() + "','" + owner.getName() + "','A Faction',0,'FALSE','BLUE','TRUE')" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): factioninfo Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): factioninfo Entry FAILED" );
		}
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			// This fills the HQ anchor and three outpost anchors with the owner's current block
			// position, as four identical world/x/y/z groups. The column order must match the hq
			// and op1 to op3 names used by setFactionHQ and setFactionOutpost.
			SQL_STATEMENT.execute( "INSERT INTO anchors VALUES (" + factionID + ",'" + Bukkit.getPlayer( owner.getName() ).getLocation().getWorld().getName() + "'," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockX() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockY() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockZ() + ",'" + Bukkit.getPlayer( owner.getName() ).getLocation().getWorld().getName() + "'," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockX() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockY() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockZ() + ",'" + Bukkit.getPlayer( owner.getName() ).getLocation().getWorld().getName() + "'," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockX() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockY() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockZ() + ",'" + Bukkit.getPlayer( owner.getName() ).getLocation().getWorld().getName() + "'," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockX() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockY() + "," + Bukkit.getPlayer( owner.getName() ).getLocation().getBlockZ() + ")" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): anchors Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new faction: " + factionName + " (FID: " + factionID + "): anchors Entry FAILED" );
		}
		
		// The steps below run after the rows exist. setFaction comes before setFactionOwner
		// because the owner's faction is read back through getFaction.
		createFactionBank( factionID );
		setFaction( owner.getUniqueId(), factionID );
		// Rank 1 is the same value the factionperms row grants for every flag, so the new owner
		// meets each requirement.
		setFactionRank( owner.getUniqueId(), 1 );
		setFactionOwner(getFaction(owner.getUniqueId()), owner.getUniqueId());
	}
	
	
	/**
	 * Finds the next available faction ID in the database.
	 * 
	 * @return A valid faction ID number
	 */
	public static int findNextFactionID()
	{
		int factionID = 1;
		boolean found = false;
		
		// This probes IDs upward from 1 and takes the first one that has no faction row. That
		// reuses gaps left by deleted factions, so existing factions {1,2,4} give 3. Each probe
		// runs a separate COUNT query.
		while ( !found )
		{
			if ( isFactionValid( factionID ) )
			{
				factionID++;
				continue;
			}
			else
			{
				found = true;
			}
		}
		
		return factionID;
	}
	
	
	public static int getKills( UUID playerUUID )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM playerdata WHERE uid='" + playerUUID.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return 0;
			}
			else
			{
				return SQL_RESULTSET.getInt( "kills" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return 999;
		}
	}
	
	
	public static void setKills( UUID playerUUID, int value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE playerdata SET kills=" + value + " WHERE uid='" + playerUUID.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	public static int getDeaths( UUID playerUUID )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM playerdata WHERE uid='" + playerUUID.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return 0;
			}
			else
			{
				return SQL_RESULTSET.getInt( "deaths" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return 999;
		}
	}
	
	
	public static void setDeaths( UUID playerUUID, int value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE playerdata SET deaths=" + value + " WHERE uid='" + playerUUID.toString() + "'" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	public static int getCalculatedSkill( UUID playerUUID )
	{
		double kills = getKills( playerUUID );
		double deaths = getDeaths( playerUUID );
		
		// Skill is computed from doubles and truncated toward zero. For 10 kills and 4 deaths: (10
		// - 1) / 4 * 100 = 225, minus 1 gives 224. With 0 deaths the division is by 1.
		int skill = (int) (((kills - (deaths * 0.25)) / Math.max( deaths, 1 ) * 100) - (deaths * 0.25));
		
		return skill;
	}
	
	
	public static void setFactionRanks( int factionid, String ranksCode )
	{
		PreparedStatement statement = null;
		
		try
		{
			statement = SQL_CONNECTION.prepareStatement( "UPDATE faction SET ranks=? WHERE factionid=" + factionid );
			SQL_STATEMENT = statement;
			statement.setString( 1, ranksCode );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( statement != null )
			{
				statement.execute();
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	public static String[] getFactionRanks( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM faction WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return null;
			}
			else
			{
				// Ranks are stored as one '#'-separated string, lowest first as in
				// 'Member#Leader'. A missing faction gives null, not an empty array.
				return SQL_RESULTSET.getString( "ranks" ).split( "#" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	public static void setFactionOwner( int factionid, UUID uuid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE factioninfo SET owneruid='" + uuid.toString() + "' WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	public static int countChunksControlled( int factionid )
	{
		int ret = 0;
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT COUNT(*) AS rows FROM chunks WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			ret = SQL_RESULTSET.getInt( "rows" );
			
			SQL_RESULTSET.close();
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			ret = 0;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * Determines whether or not a chunk exists in the table
	 * 
	 * @param c Which chunk to check
	 * @return True or false if the chunk was found in the table.
	 */
	public static boolean isChunkLogged( Chunk c )
	{
		// A chunk is identified by its world and the coordinates of its block at local (0,0,0). That
		// makes x and z multiples of 16, and y is the lowest block height.
		int x = c.getBlock( 0, 0, 0 ).getX();
		int y = c.getBlock( 0, 0, 0 ).getY();
		int z = c.getBlock( 0, 0, 0 ).getZ();
		PreparedStatement statement = null;
		
		try
		{
			statement = SQL_CONNECTION.prepareStatement( "SELECT COUNT(*) AS rows FROM chunks WHERE x=" + x + " AND y=" + y + " AND z=" + z + " AND world=?" );
			SQL_STATEMENT = statement;
			statement.setString( 1, c.getWorld().getName() );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = statement.executeQuery();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( SQL_RESULTSET.getInt( "rows" ) > 0 )
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return true;
			}
			else
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return false;
			}
		}
		catch ( SQLException exc )
		{
			exc.printStackTrace();
			
			return false;
		}
	}
	
	
	/**
	 * Enters a default entry for the specified chunk into the chunks table.
	 * 
	 * @param c Which chunk to log
	 */
	public static void logDefaultChunk( Chunk c )
	{
		try
		{
			PreparedStatement statement = SQL_CONNECTION.prepareStatement( "INSERT INTO chunks VALUES (" + c.getBlock( 0, 0, 0 ).getX() + "," + c.getBlock( 0, 0, 0 ).getY() + "," + c.getBlock( 0, 0, 0 ).getZ() + ",0,?)" );
			SQL_STATEMENT = statement;
			statement.setString( 1, c.getWorld().getName() );
			statement.execute();
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets a chunk's control to a specific faction, used when changing claimed plots.
	 * 
	 * @param c The chunk to claim
	 * @param factionid The ID of the faction to set the chunk to.
	 */
	public static void setChunkController( Chunk c, int factionid )
	{
		// The row must exist before the UPDATE, otherwise the UPDATE would match nothing and the
		// claim would be lost.
		if ( !isChunkLogged( c ) )
		{
			logDefaultChunk( c );
		}
		PreparedStatement statement = null;
		
		try
		{
			statement = SQL_CONNECTION.prepareStatement( "UPDATE chunks SET factionid=" + factionid + " WHERE x=" + c.getBlock( 0, 0, 0 ).getX() + " AND z=" + c.getBlock( 0, 0, 0 ).getZ() + " AND world=?" );
			SQL_STATEMENT = statement;
			statement.setString( 1, c.getWorld().getName() );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			// The update matches on x, z and the world, unlike isChunkLogged, which also matches y.
			statement.execute();
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Gets the faction ID of the faction that owns the requested chunk
	 * 
	 * @param c Which chunk to get information about
	 * @return Faction ID of the owner
	 */
	public static int getChunkOwner( Chunk c )
	{
		try
		{
			PreparedStatement statement = SQL_CONNECTION.prepareStatement( "SELECT * FROM chunks WHERE x=" + c.getBlock( 0, 0, 0 ).getX() + " AND z=" + c.getBlock( 0, 0, 0 ).getZ() + " AND world=?" );
			SQL_STATEMENT = statement;
			statement.setString( 1, c.getWorld().getName() );
			// A chunk with no row counts as faction 0, which means unowned.
			SQL_RESULTSET = statement.executeQuery();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return 0;
			}
			else
			{
				return SQL_RESULTSET.getInt( "factionid" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return 999;
		}
	}
	
	
	public static String getFactionColor( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM factioninfo WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return "WHITE";
			}
			else
			{
				return SQL_RESULTSET.getString( "color" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return "WHITE";
		}
	}
	
	
	/**
	 * Gets the name matched up with the faction ID in the database.
	 * 
	 * @param factionid The faction ID to check
	 * @return The name of the faction.
	 */
	public static String getFactionName( int factionid )
	{
		// -1 and -2 are reserved IDs for the two special zones, and they are answered without a
		// query.
		if ( factionid == -1 )
		{
			return "Battlefield / Warzone";
		}
		if ( factionid == -2 )
		{
			return "Sanctuary / Safe Area";
		}
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM faction WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return "Uncontrolled";
			}
			else
			{
				return SQL_RESULTSET.getString( "name" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return "ERR_FACTION_NOT_FOUND";
		}
	}
	
	
	/**
	 * Gets the description of the faction specified in the database.
	 * 
	 * @param factionid The faction to check with
	 * @return The description of the faction
	 */
	public static String getFactionDescription( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM factioninfo WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return "ERR_FACTION_NOT_FOUND";
			}
			else
			{
				return SQL_RESULTSET.getString( "description" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return "ERR_FACTION_NOT_FOUND";
		}
	}
	
	
	/**
	 * Determines if a faction exists in the database using the faction ID.
	 * 
	 * @param factionid The faction ID to check
	 * @return True or false if faction was found.
	 */
	public static boolean isFactionValid( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT COUNT(*) AS rows FROM faction WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( SQL_RESULTSET.getInt( "rows" ) > 0 )
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return true;
			}
			else
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return false;
			}
		}
		catch ( SQLException exc )
		{
			exc.printStackTrace();
			
			return false;
		}
	}
	
	
	/**
	 * Counts the amount of members in a faction.
	 * 
	 * @param factionid The faction ID to check
	 * @return The total amount of members
	 */
	public static int countMembers( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT COUNT(*) AS rows FROM players WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			int i = SQL_RESULTSET.getInt( "rows" );
			
			SQL_RESULTSET.close();
			SQL_STATEMENT.close();
			
			return i;
		}
		catch ( SQLException exc )
		{
			exc.printStackTrace();
			
			return 0;
		}
	}
	
	
	/**
	 * Gets the members of a faction.
	 * 
	 * @param factionid The faction ID to check
	 * @return The UUIDs of the members in the form of a list
	 */
	public static String[] getFactionMembers( int factionid )
	{
		// The array is sized by a separate COUNT query before the rows are read. If the member
		// count changes between the two queries, the loop below can run past the end of the array,
		// or leave null slots at the end.
		String[] members = new String[ countMembers( factionid ) ];
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM players WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		int i = 0;
		
		try
		{
			while ( SQL_RESULTSET.next() )
			{
				// The uid strings returned here are used as the keys when members are reset in
				// deleteFaction.
				members[i] = SQL_RESULTSET.getString( "uid" );
				i++;
			}
			
			return members;
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			
			return members;
		}
	}
	
	
	/**
	 * Sets the amount of members in the faction
	 * 
	 * @param factionid The faction ID to check
	 * @param value What number to set members to
	 */
	public static void setMembers( int factionid, int value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE faction SET members=" + value + " WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Gets the level of strength from the faction.
	 * 
	 * @param factionid The faction ID to check
	 * @return A strength number
	 */
	public static int getFactionStrength( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM faction WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return 0;
			}
			else
			{
				return SQL_RESULTSET.getInt( "strength" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return 999;
		}
	}
	
	
	/**
	 * Sets the strength level of the faction.
	 * 
	 * @param factionid The faction ID to update
	 * @param value What number strength level to set
	 */
	public static void setFactionStrength( int factionid, int value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE faction SET strength=" + value + " WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Counts the amount of factions in the database.
	 * 
	 * @return The amount of registered factions
	 */
	public static int countFactions()
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT COUNT(*) AS rows FROM faction" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			int i = SQL_RESULTSET.getInt( "rows" );
			
			SQL_RESULTSET.close();
			SQL_STATEMENT.close();
			
			return i;
		}
		catch ( SQLException exc )
		{
			exc.printStackTrace();
			
			return 0;
		}
	}
	
	
	/**
	 * Gets the list of factions in the database.
	 * 
	 * @return An array of faction names, indexed by faction ID
	 */
	public static String[] getFactions()
	{
		// The array has at least 51 slots, and grows to hold the highest ID. Slots for IDs with no
		// faction row stay null.
		String[] ret = new String[ 51 ];
		ret[0] = "DefaultFaction";
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM faction" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			while ( SQL_RESULTSET.next() )
			{
				// Each name is stored at the index equal to its faction ID, and index 0 holds the
				// default entry.
				if ( SQL_RESULTSET.getInt( "factionid" ) >= ret.length )
					ret = Arrays.copyOf( ret, SQL_RESULTSET.getInt( "factionid" ) + 1 );
				ret[SQL_RESULTSET.getInt( "factionid" )] = SQL_RESULTSET.getString( "name" );
			}
			
			return ret;
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Gets the list of leaders for a faction: members whose rank is at least the level required for managing.
	 * 
	 * @param factionid Which faction to get information about
	 * @return A String of all the leaders' names
	 */
	public static String getLeaders( int factionid )
	{
		String ret = "";
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM players WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			// Keep our own reference, the lookups below replace SQL_RESULTSET
			ResultSet players = SQL_RESULTSET;
			
			while ( players.next() )
			{
				String uuid = players.getString( "uid" );
				
				// Both lookups run on the shared SQL_STATEMENT and SQL_RESULTSET fields and
				// replace them, which is why the outer rows are read through the local players
				// reference. A member is listed when their rank is at or above the MANAGE level.
				if ( getFactionRank( UUID.fromString( uuid ) ) >= getRequiredPermissionLevel( factionid, Flag.MANAGE ) )
				{
					ret += " " + Bukkit.getOfflinePlayer( UUID.fromString( uuid ) ).getName();
				}
			}
			
			return ret;
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return ret;
		}
	}
	
	
	/**
	 * Sets the headquarters for a faction.
	 * 
	 * @param factionid Which faction to set the HQ for.
	 * @param world The world the HQ is in
	 * @param x HQ X
	 * @param y HQ Y
	 * @param z HQ Z
	 */
	public static void setFactionHQ( int factionid, String world, int x, int y, int z )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE anchors SET hqWorld='" + world + "',hqX=" + x + ",hqY=" + y + ",hqZ=" + z + " WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets an outpost for a faction.
	 * 
	 * @param factionid Which faction to set the outpost for.
	 * @param outpostNumber Which number slot to use.
	 * @param world The world the outpost is in.
	 * @param x Outpost X
	 * @param y Outpost Y
	 * @param z Outpost Z
	 */
	public static void setFactionOutpost( int factionid, int outpostNumber, String world, int x, int y, int z )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			// outpostNumber selects the column names op<n>World, op<n>X, op<n>Y and op<n>Z. The
			// anchors row created for a faction fills three outpost groups after the HQ.
			SQL_STATEMENT.execute( "UPDATE anchors SET op" + outpostNumber + "World='" + world + "',op" + outpostNumber + "X=" + x + ",op" + outpostNumber + "Y=" + y + ",op" + outpostNumber + "Z=" + z + " WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Gets the faction HQ using factionid.
	 * 
	 * @param factionid Which faction to get information about
	 * @return The location of the current faction HQ
	 */
	public static Location getFactionHQ( int factionid )
	{
		String w = "";
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM anchors WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return null;
			}
			else
			{
				w = SQL_RESULTSET.getString( "hqWorld" );
				int x = SQL_RESULTSET.getInt( "hqX" );
				int y = SQL_RESULTSET.getInt( "hqY" );
				int z = SQL_RESULTSET.getInt( "hqZ" );
				
				return new Location( Bukkit.getWorld( w ), x, y, z );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * 
	 * Gets the faction outpost using factionid
	 * 
	 * @param factionid Which faction to get information about
	 * @param outpostNumber Which outpost to get information about.
	 * @return The location of the faction outpost.
	 */
	public static Location getFactionOutpost( int factionid, int outpostNumber )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM anchors WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return null;
			}
			else
			{
				String w = SQL_RESULTSET.getString( "op" + outpostNumber + "World" );
				int x = SQL_RESULTSET.getInt( "op" + outpostNumber + "X" );
				int y = SQL_RESULTSET.getInt( "op" + outpostNumber + "Y" );
				int z = SQL_RESULTSET.getInt( "op" + outpostNumber + "Z" );
				
				return new Location( Bukkit.getWorld( w ), x, y, z );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Sets the name for the faction.
	 * 
	 * @param factionid Which faction to update
	 * @param name The name of the faction
	 */
	public static void setFactionName( int factionid, String name )
	{
		PreparedStatement statement = null;
		
		try
		{
			statement = SQL_CONNECTION.prepareStatement( "UPDATE faction SET name=? WHERE factionid=" + factionid );
			SQL_STATEMENT = statement;
			statement.setString( 1, name );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( statement != null )
			{
				statement.execute();
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets the description for the faction.
	 * 
	 * @param factionid Which faction to update
	 * @param description The description to set
	 */
	public static void setFactionDescription( int factionid, String description )
	{
		PreparedStatement statement = null;
		
		try
		{
			statement = SQL_CONNECTION.prepareStatement( "UPDATE factioninfo SET description=? WHERE factionid=" + factionid );
			SQL_STATEMENT = statement;
			statement.setString( 1, description );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( statement != null )
			{
				statement.execute();
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets the color for the faction.
	 * 
	 * @param factionid Which faction to update
	 * @param colorName The color name to set
	 */
	public static void setFactionColor( int factionid, String colorName )
	{
		PreparedStatement statement = null;
		
		try
		{
			statement = SQL_CONNECTION.prepareStatement( "UPDATE factioninfo SET color=? WHERE factionid=" + factionid );
			SQL_STATEMENT = statement;
			statement.setString( 1, colorName );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( statement != null )
			{
				statement.execute();
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Enables or disables friendly fire for the faction.
	 * 
	 * @param factionid Which faction to update
	 * @param value True or false
	 */
	public static void setFactionFriendlyFire( int factionid, boolean value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			// The boolean is written as the text 'true' or 'false' and read back as that text.
			SQL_STATEMENT.execute( "UPDATE factioninfo SET pvp='" + value + "' WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets whether the faction color is shown.
	 * 
	 * @param factionid Which faction to update
	 * @param value True or false
	 */
	public static void setFactionShowColor( int factionid, boolean value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE factioninfo SET showcolor='" + value + "' WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	public static UUID getFactionOwner( int factionid )
	{
		String ret = "";
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM factioninfo WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			// The cursor is read without calling next(), as with the COUNT queries. On an SQL
			// error ret is set to "", and UUID.fromString("") then throws
			// IllegalArgumentException.
			ret = SQL_RESULTSET.getString( "owneruid" );
			
			SQL_RESULTSET.close();
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			ret = "";
			
			e.printStackTrace();
		}
		
		return UUID.fromString( ret );
	}
	
	
	/**
	 * Creates economy tables in the SQLite table if they don't already exist. This is a patch for existing FactionSystem databases.
	 * 
	 * @return Whether or not the creation operation was successful.
	 * @implNote based upon the SQLite implementation of the table design. If the table structure changes, this method must also be changed.
	 */
	public static boolean patch_economy()
	{
		boolean ret = true;
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			// IF NOT EXISTS makes this safe to run on every start. Databases that already have the
			// tables are left unchanged.
			SQL_STATEMENT.execute( "CREATE TABLE IF NOT EXISTS accounts (factionid INTEGER, value DOUBLE)" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Economy Table Patch: accounts Create OK" );
		}
		
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Economy Table Patch: accounts Create FAILED" );
			ret = false;
		}
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "CREATE TABLE IF NOT EXISTS paychecks (factionid INTEGER, value DOUBLE)" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Economy Table Patch: paychecks Create OK" );
		}
		
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Economy Table Patch: paychecks Create FAILED" );
			ret = false;
		}
		
		return ret;
	}
	
	
	/**
	 * Gets a faction's amount in its bank.
	 * 
	 * @param factionid Which faction to get information about
	 * @return The specified faction's bank account value
	 * 
	 * @implNote Returns -69.0d when an exception occurs.
	 */
	public static double getFactionBank( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM accounts WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return 0d;
			}
			else
			{
				return SQL_RESULTSET.getDouble( "value" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			// -69.0 marks an SQL error. It is distinct from 0, which means no account row exists.
			return -69.0d;
		}
	}
	
	
	/**
	 * Gets a faction's amount in its paycheck account.
	 * 
	 * @param factionid Which faction to get information about
	 * @return The specified faction's paycheck account value
	 * 
	 * @implNote Returns -69.0d when an exception occurs.
	 */
	public static double getFactionPaycheck( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM paychecks WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				return 0d;
			}
			else
			{
				return SQL_RESULTSET.getDouble( "value" );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return -69.0d;
		}
	}
	
	
	/**
	 * Sets a specified faction's amount in its bank.
	 * 
	 * @param factionid Which faction to update
	 * @param value What amount to update the bank to
	 */
	public static void setFactionBank( int factionid, double value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE accounts SET value=" + value + " WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets a specified faction's amount in its paycheck account.
	 * 
	 * @param factionid Which faction to update
	 * @param value What amount to update the account to
	 */
	public static void setFactionPaycheck( int factionid, double value )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.execute( "UPDATE paychecks SET value=" + value + " WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_STATEMENT.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Gets whether or not the faction allows PvP.
	 * 
	 * @param factionid Which faction to check
	 * @return True or false whether or not PvP is allowed.
	 */
	public static boolean getFactionFriendlyFire( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT * FROM factioninfo WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( !SQL_RESULTSET.next() )
			{
				// A faction with no info row reports PvP as allowed, but an SQL error reports it
				// as disallowed.
				return true;
			}
			else
			{
				return Boolean.parseBoolean( SQL_RESULTSET.getString( "pvp" ) );
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Checks to see if the faction has an entry in the accounts table.
	 * 
	 * @param factionid Which faction to check
	 * @return True or false if the information is available or not.
	 */
	public static boolean checkPatchedFbankAccounts( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			SQL_RESULTSET = SQL_STATEMENT.executeQuery( "SELECT COUNT(*) AS rows FROM accounts WHERE factionid=" + factionid );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			if ( SQL_RESULTSET.getInt( "rows" ) > 0 )
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return true;
			}
			else
			{
				SQL_RESULTSET.close();
				SQL_STATEMENT.close();
				
				return false;
			}
		}
		catch ( SQLException exc )
		{
			exc.printStackTrace();
			
			return false;
		}
	}
	
	
	/**
	 * Creates the faction accounts and paychecks entries for the FactionSystem economy tables.
	 * 
	 * @param factionid The faction to create the account entry for
	 */
	public static void createFactionBank( int factionid )
	{
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "INSERT INTO accounts VALUES (" + factionid + ",0)" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new faction bank: Faction ID " + factionid + " : accounts Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new faction bank: Faction ID " + factionid + " : accounts Entry FAILED" );
		}
		
		try
		{
			SQL_STATEMENT = SQL_CONNECTION.createStatement();
			SQL_STATEMENT.execute( "INSERT INTO paychecks VALUES (" + factionid + ",0)" );
			SQL_STATEMENT.close();
			
			plugin.log.info( plugin.logPrefix + "Creating new faction bank: Faction ID " + factionid + " : paychecks Entry OK" );
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			plugin.log.severe( plugin.logPrefix + "Creating new faction bank: Faction ID " + factionid + " : paychecks Entry FAILED" );
		}
	}
}
