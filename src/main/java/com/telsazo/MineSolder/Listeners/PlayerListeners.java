/*
 * Connects player events to the soldier manager and its GUIs. Joining loads the player's saved
 * soldiers from the database before auto-spawning them, and quitting destroys the soldiers before
 * saving them. Moving makes active soldiers follow, damage events shield soldiers from their own
 * owner and feed threat into the soldiers' mob threat tables, and right clicks open soldier, book
 * or spawn GUIs. Renaming takes two steps: an entry in the static changeNameMap marks a player
 * whose next chat message becomes the new name.
 */
package com.telsazo.MineSolder.Listeners;

import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.Dialogue.EmakiGUI;
import com.telsazo.MineSolder.Dialogue.SolderGUI;
import com.telsazo.MineSolder.Dialogue.SpawnGUI;
import com.telsazo.MineSolder.SQL.SQLQuery;
import com.telsazo.MineSolder.SolderPlugin;

import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerListeners implements Listener{
	
	SolderPlugin inst;
	/**
	 * Keyed by player name; an entry stays until a rename succeeds or the soldier is found dead,
	 * so an over-long name can be retried with the next message.
	 */
	public static Map<String,Solder> changeNameMap = new HashMap<String,Solder>();
	
	public PlayerListeners(SolderPlugin main) 
	{
		inst = main;
	}
	

	@EventHandler
	public void join(PlayerJoinEvent e)
	{
		Player p = e.getPlayer();
		SQLQuery.getPlayerData(p);
		inst.solderManager.autoSpawn(p);
	}
	
	
	@EventHandler
	public void interact(PlayerInteractEntityEvent e)
	{

		if(!(e.getRightClicked() instanceof LivingEntity)) return;
		
		Player p = e.getPlayer();
		// Only a bare hand (no item or AIR) gets past this check, so clicking a soldier while
		// holding any item does nothing here.
		if(!(p.getInventory().getItemInHand()==null))
		{
			if(!(p.getInventory().getItemInHand().getType() == Material.AIR)) return;
		}
		
		LivingEntity le = (LivingEntity) e.getRightClicked();
		Solder solder = inst.solderManager.getSolder(le);
		if(solder == null) return;
		
		if(!p.getUniqueId().equals(solder.getOwner())) return;
		
		SolderGUI gui = new SolderGUI();
		gui.openPerSolderGUI(p, solder,false);
		
	}
	
	
	@EventHandler
	public void quit(PlayerQuitEvent e)
	{
		Player p = e.getPlayer();
		inst.solderManager.destroySolders(p);
		SQLQuery.savePlayerData(p);
	}
	
	
	@EventHandler
	public void move(PlayerMoveEvent e)
	{
		Player p = e.getPlayer();
		List<Solder> list = inst.solderManager.getActiveSolder(p);
		if(list == null||list.size() ==0) return;
		Location from = e.getFrom();
		Location to = e.getTo();
		
		// Head turns change only yaw and pitch, so they are skipped and followOwner runs only when
		// the position actually changes.
		if(to.getX() == from.getX() && to.getY() == from.getY() && to.getZ() == from.getZ()) return;
		
		for(Solder sd : list)
		{
			sd.followOwner();
		}
	}
	
	@EventHandler
	public void damage(EntityDamageByEntityEvent e)
	{
		// a player (or a player's arrow) hits something
		if((e.getDamager() instanceof Player || e.getDamager() instanceof Arrow) && e.getEntity() instanceof LivingEntity)
		{
			Player p;
			if(e.getDamager() instanceof Player)
			{
				p = (Player) e.getDamager();
			}
			else
			{
				if(!(((Arrow) e.getDamager()).getShooter() instanceof Player)) return;
				p = (Player) ((Arrow) e.getDamager()).getShooter();
			}
			
			LivingEntity le = (LivingEntity) e.getEntity();
			
			// Owners cannot hurt their own soldiers, whether by hand or by arrow; the event is
			// cancelled and no threat is added.
			if(inst.solderManager.getSolder(le) != null)
			{
				Solder solder = inst.solderManager.getSolder(le);
				if(solder.getOwner().equals(p.getUniqueId()))
				{
					e.setCancelled(true);
					return;
				}
			}

			// Each active soldier gains 10 threat toward whatever the player hit. In
			// player-versus-player both blocks run on the same event: the attacker's soldiers gain
			// 10 toward the victim, and the victim's soldiers gain 20 toward the attacker and add
			// passive threat.
			List<Solder> solders = SolderPlugin.instance.solderManager.getActiveSolder(p);
			for(Solder solder : solders)
			{
				solder.getActiveMob().getThreatTable().threatGain(BukkitAdapter.adapt(le), 10);
			}
		}
		
		// a player gets hit by something (or its arrow)
		if(e.getEntity() instanceof Player && (e.getDamager() instanceof LivingEntity || e.getDamager() instanceof Arrow))
		{
			Player p = (Player) e.getEntity();
			LivingEntity le;
			
			if(e.getDamager() instanceof LivingEntity)
			{
				le = (LivingEntity) e.getDamager();
			}
			else
			{
				if(!(((Arrow) e.getDamager()).getShooter() instanceof LivingEntity)) return;
				le = (LivingEntity) ((Arrow) e.getDamager()).getShooter();
			}

			List<Solder> solders = SolderPlugin.instance.solderManager.getActiveSolder(p);
			for(Solder solder : solders)
			{
				solder.getActiveMob().getThreatTable().threatGain(BukkitAdapter.adapt(le), 20);
				solder.addPassiveThreat(le);
			}
		}
	
	}
	
	
	@EventHandler
	public void interact(PlayerInteractEvent e)
	{
		Player p = e.getPlayer();
		if(p.getInventory().getItemInHand()==null) return;
		if(!(e.getAction() == Action.RIGHT_CLICK_AIR)&&!(e.getAction() == Action.RIGHT_CLICK_BLOCK)) return;

		
		ItemStack item = p.getInventory().getItemInHand();
		

		if(item.getType() == Material.WRITTEN_BOOK)
		{
			EmakiGUI gui = new EmakiGUI();
			// The event is cancelled only when EmakiGUI reports that it opened, so otherwise the
			// book behaves normally.
			boolean open = gui.open(p, item);
			if(open)
			{
				e.setCancelled(true);
			}
		}
		
		if(item.getTypeId() == 383)
		{
			ItemMeta meta = item.getItemMeta();
			if(!meta.hasLore()) return;
			List<String> lore = meta.getLore();
			// Only items with exactly two lore lines whose first line carries the type prefix
			// count as soldier spawn items; the mob name is whatever follows the prefix.
			if(lore.size()!=2) return;
			if(!lore.get(0).startsWith("§c§l英灵类型:§e§l")) return;
			
			String mobName = lore.get(0).replaceAll("§c§l英灵类型:§e§l", "");
			
			e.setCancelled(true);
			// A clone is handed to SpawnGUI, so later changes to the held stack do not alter it.
			new SpawnGUI().open(p, mobName, item.clone());
		}

		
	}
	
	@EventHandler
	public void chat(AsyncPlayerChatEvent e)
	{
		Player p = e.getPlayer();
		if(changeNameMap.containsKey(p.getName()))
		{
			Solder solder = changeNameMap.get(p.getName());
			// Cancelling keeps the rename text out of public chat.
			e.setCancelled(true);
			String msg = e.getMessage();
			// Every '&' is stripped before the length check, so "A&bC" becomes "AbC" and counts as
			// 3 characters.
			if(msg.contains("&")) msg = msg.replaceAll("&", "");
			
			if(msg.length()>Settings.I.maxSolderNameLeng) 
			{
				p.sendMessage("§c[系统]§a英灵名字长度不能超过§e§l"+Settings.I.maxSolderNameLeng);
				return;
			}
			
			if(solder.isDead())
			{
				p.sendMessage("§c[系统]§a英灵已经阵亡,请先复活英灵");
				changeNameMap.remove(p.getName());
				return;
			}
			p.sendMessage("§c[系统]§a你的英灵§e§l"+solder.getSolderName() + "§a已经改名为§b§l"+msg);
			solder.setSolderName(msg);
			changeNameMap.remove(p.getName());
		}
	}
	
	
	
	

}
