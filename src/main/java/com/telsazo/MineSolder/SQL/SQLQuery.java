/*
 * Stores soldiers in one MySQL table with a row per soldier, keyed by its uuid, and an owner
 * column holding the owner's name. Each public method opens its own connection from the settings
 * captured at class load and releases it through free. getPlayerData rebuilds soldiers from a
 * player's rows and hands them to the soldier manager, while savePlayerData updates or inserts a
 * row for each of the player's soldiers and only then clears them from the manager. Skills,
 * inventory and equipment are packed as comma-terminated text, and the loader splits them back
 * using the same layout.
 */
package com.telsazo.MineSolder.SQL;

import com.comphenix.protocol.utility.StreamSerializer;
import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.Data.Solder.SolderSkill;
import com.telsazo.MineSolder.SolderPlugin;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SQLQuery {
	
	/**
	 * These values are copied from Settings.I once, when the class initializes, so changing the
	 * settings afterwards does not change the connection target.
	 */
	public static String ip = Settings.I.MySQL_IP;
	public static String port =Settings.I.MySQL_port;
	public static String database =Settings.I.MySQL_database;
	public static String user =Settings.I.MySQL_user;
	public static String password =Settings.I.MySQL_password;
	public static String table =Settings.I.MySQL_Table;
	
	static
	{
		try
		{
			Class.forName("com.mysql.jdbc.Driver");
		}
		catch(ClassNotFoundException e)
		{	
			// If the MySQL driver is missing, the class cannot be used: its first use throws
			// ExceptionInInitializerError.
			throw new ExceptionInInitializerError(e);
		}
	}
	
	private static Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection("jdbc:mysql://"+ip+":"+port+"/"+database+"?"+"useUnicode=true&characterEncoding=utf-8",user,password);
	}
	
	/**
	 * Nested finally blocks make each close run even if an earlier one throws; null arguments are
	 * skipped and errors on close are ignored.
	 */
	public static void free(ResultSet rs ,Statement st ,Connection conn)
	{
		try 
		{
			if(rs != null)
				rs.close();
		} catch (SQLException e) {} 
		finally 
		{
			try 
			{
				if(st != null)
					st.close();
			} catch (SQLException e) {} 
			finally 
			{
				try 
				{
					if(conn != null)
						conn.close();
				} catch (SQLException e) {} 
			}
		}
		
	}
	
	public static void checkTable()
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try
		{
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement("CREATE TABLE IF NOT EXISTS "+table+"("
					+"`uuid`  varchar(255) NOT NULL ,"
					+ "`owner`  varchar(255) NOT NULL ,"
					+ "`solderName`  varchar(255) NOT NULL ,"
					+ "`mythicMob`  varchar(255) NOT NULL ,"
					+ "`level`  int(255) NULL DEFAULT NULL ,"
					+ "`skill`  text NULL ,"
					+ "`data`  longtext NULL ,"
					+ "`inv`  longtext NULL ,"
					+ "`equipment`  longtext NULL ,"
					+ "PRIMARY KEY (`uuid`));");
			ps.execute();
		} catch (SQLException e) 
		{
			e.printStackTrace();
		} finally
		{
			SQLQuery.free(rs, ps, conn);
		}
		
	}
	
	public static void removeSolderData(Solder solder)
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try
		{
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement("DELETE FROM `"+table+"` WHERE (`uuid`='"+solder.getUuid()+"')");
			ps.execute();
		} catch (SQLException e) 
		{
			e.printStackTrace();
		} finally
		{
			SQLQuery.free(rs, ps, conn);
		}
	}
	
	public static void getPlayerData(Player p)
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try
		{
			conn = SQLQuery.getConnection();
			// Rows are matched on the owner's name, the same value savePlayerData writes from
			// getOwnerName(), not on the player's UUID.
			ps = conn.prepareStatement("SELECT * FROM `"+table+"` WHERE `owner` = ?");
			ps.setString(1, p.getName());
			rs = ps.executeQuery();
			List<Solder> list = new ArrayList<Solder>();
			while(rs.next())
			{
				String solderName = rs.getString("solderName");
				String mythicMob = rs.getString("mythicMob");
				int level = rs.getInt("level");
				String skillText = rs.getString("skill");
				// The skill column holds entries such as "fire[3],"; split drops the trailing
				// empty piece.
				String[] skill = skillText.split(",");
				String data = rs.getString("data");
				String invText = rs.getString("inv");
				List<ItemStack> inv = new ArrayList<ItemStack>();
				String[] raw = invText.split(",");
				for(String s :raw)
				{
					if(s == null||s.equals("")) continue;
					inv.add(StreamSerializer.getDefault().deserializeItemStack(s));
				}
				
				String equipmentText = rs.getString("equipment");
				ItemStack[] equipment = new ItemStack[5];
				// The -1 limit keeps empty pieces, so each of the five equipment slots stays in
				// its position and an empty piece leaves its slot null. Saved text for five slots
				// has five commas and so gives six pieces, of which only the first five are read.
				raw = equipmentText.split(",", -1);
				for(int i = 0;i <equipment.length;i++)
				{
					if(raw[i] == null||raw[i].equals("")) continue;
					equipment[i] = StreamSerializer.getDefault().deserializeItemStack(raw[i]);
				}

				// The manager rebuilds the soldier from the serialized data column, and rows it
				// cannot rebuild are skipped. The name, mob and level columns then override the
				// rebuilt values where they differ.
				Solder solder = SolderPlugin.instance.solderManager.getSolder(data,inv,equipment);
				if(solder == null) continue;
				
				if(!solder.getSolderName().equals(solderName)) solder.setSolderName(solderName);
				
				if(!solder.getMythicMob().equals(mythicMob)) solder.setMythicMob(mythicMob);
				
				if(solder.getLevel() != level) solder.setLevel(level);
				
				for(int i = 0;i<solder.getSkills().length;i++)
				{
					if(solder.getSkills()[i] == null) continue;
					SolderSkill ss = solder.getSkills()[i];
					
					boolean hasSkill = false;
					int rLevel = -1;
					
					// skill column entries look like name[level]
					for(int j = 0;j<skill.length;j++)
					{
						if(!skill[j].contains("[")) continue;
						// Example: "fire[3]" splits into "fire" and "3]", and removing "]" leaves
						// 3.
						String[] sj = skill[j].split("\\[");
						sj[1] = sj[1].replaceAll("]", "");
						
						if(!ss.getSkillName().equals(sj[0])) continue;
						hasSkill = true;
						if(ss.getLevel()!=Integer.parseInt(sj[1]))
							rLevel = Integer.parseInt(sj[1]);
						break;
					}
					// A skill slot that is absent from the column is cleared. A present one takes
					// the column's level only when that level differs and is above 0.
					if(!hasSkill) solder.getSkills()[i] = null;
					else
					{
						if(rLevel>0) ss.setLevel(rLevel);
					}

				}
				
				list.add(solder);
				
			}
			// With no usable rows, the manager's state for this player is left as it is.
			if(list.size() == 0) return;
			SolderPlugin.instance.solderManager.setSolders(p, list);
		} catch (SQLException | IOException e) 
		{
			e.printStackTrace();
		} finally
		{
			SQLQuery.free(rs, ps, conn);
		}
	}
	
	public static void savePlayerData(Player p)
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		List<Solder> list = SolderPlugin.instance.solderManager.getAllSolder(p);
		// A player with no soldiers returns here without opening a connection.
		if(list.size() == 0) return;
		
		try
		{
			conn = SQLQuery.getConnection();
			for(Solder solder : list)
			{
				ps = conn.prepareStatement("SELECT * FROM `"+table+"` WHERE `uuid` = '"+solder.getUuid().toString()+"'");
				rs = ps.executeQuery();
				// An existing row for the uuid selects UPDATE, otherwise INSERT. Both take the
				// same eight parameters in the same order, with the uuid written into the SQL
				// text.
				if(rs.next())
				{
					ps.close();
					ps = conn.prepareStatement("UPDATE `"+table+"` SET `owner`=?, `solderName`=?, `mythicMob`=?, `level`=?, `skill`=?, `data`=?, `inv`=?, `equipment`=? WHERE (`uuid`='"+solder.getUuid().toString()+"')");
				}
				else
				{
					ps.close();
					ps = conn.prepareStatement("INSERT INTO `"+table+"` (`uuid`, `owner`, `solderName`, `mythicMob`, `level`, `skill`, `data`, `inv`, `equipment`) VALUES ('"+solder.getUuid().toString()+"', ?, ?, ?, ?, ?, ?, ?, ?)");
				}
				
				ps.setString(1, solder.getOwnerName());
				ps.setString(2, solder.getSolderName());
				ps.setString(3, solder.getMythicMob());
				ps.setInt(4, solder.getLevel());
				StringBuilder sb = new StringBuilder();
				SolderSkill[] skills = solder.getSkills();
				for(int i=0;i<skills.length;i++)
				{
					if(skills[i] == null) continue;
					// Written in the same name[level], form that getPlayerData parses.
					sb.append(skills[i].getSkillName()+'[' + skills[i].getLevel()+"]"+",");
				}
				ps.setString(5, sb.toString());
				ps.setString(6, solder.serializer());
				sb = new StringBuilder();
				for(int i=0;i<solder.getInventory().size();i++)
				{
					sb.append(StreamSerializer.getDefault().serializeItemStack(solder.getInventory().get(i))+",");
				}
				ps.setString(7, sb.toString());
				sb = new StringBuilder();
				for(int i=0;i<solder.getEquipment().length;i++)
				{
					sb.append(StreamSerializer.getDefault().serializeItemStack(solder.getEquipment()[i])+",");
				}
				ps.setString(8, sb.toString());
				
				ps.execute();
				ps.close();
			}

		} catch (SQLException | IOException e) {
			e.printStackTrace();
			return; // 未保存的英灵留在内存中
		} finally{
			SQLQuery.free(rs, ps, conn);
		}
		// Reached only after every soldier was written without an exception, since the catch
		// returns early.
		SolderPlugin.instance.solderManager.clearPlayerData(p);
	}

}
