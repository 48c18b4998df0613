/*
 * Applies soldier combat rules to Bukkit entity events, looking each entity up through
 * inst.solderManager, where a null result means the entity is not a soldier. Soldiers take no fall
 * damage, and a soldier's death calls death() and tells its owner the life cost and the life left.
 * Every hit between two living entities rewrites a "damageBySolder" metadata tag on the victim,
 * and the death handler reads that tag to give experience to the soldier recorded for the last
 * such hit. The LOWEST-priority damage handler swaps in the attacking soldier's physical attack
 * and subtracts the defending soldier's defense.
 */
package com.telsazo.MineSolder.Listeners;

import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.SolderPlugin;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class MobListeners implements Listener {
	
	SolderPlugin inst;
	
	public MobListeners(SolderPlugin main) 
	{
		inst = main;
	}
	
	@EventHandler
	public void damage(EntityDamageEvent e)
	{
		if(e.getCause() != EntityDamageEvent.DamageCause.FALL) return;
		if(!(e.getEntity() instanceof LivingEntity)) return;
		LivingEntity le = (LivingEntity) e.getEntity();
		Solder solder = inst.solderManager.getSolder(le);
		if(solder == null) return;
		e.setCancelled(true);
	}
	
	@EventHandler
	public void death(EntityDeathEvent e)
	{
		LivingEntity le = e.getEntity();
		Solder solder = inst.solderManager.getSolder(le);
		if(solder != null)
		{
			solder.death();
			solder.sendOwnerMsg("§c[系统]§a你的英灵§e§l"+solder.getSolderName()+"§a已经阵亡,消耗寿命§c§l"+Settings.I.perDeathCostLife+"§a剩余§b§l"+solder.getLife());
		}
		
		if(le.hasMetadata("damageBySolder"))
		{
			solder = (Solder) le.getMetadata("damageBySolder").get(0).value();
			solder.addExp(le);
		}

	}
	
	@EventHandler
	public void damageBySolder(EntityDamageByEntityEvent e)
	{
		Solder solder = null;
		
		if(!(e.getEntity() instanceof LivingEntity)||!(e.getDamager() instanceof LivingEntity)) return;
		
		LivingEntity da = (LivingEntity) e.getDamager();
		LivingEntity en = (LivingEntity) e.getEntity();
		
		// Clearing the tag first means a later hit from a non-soldier removes the earlier
		// soldier's credit for the kill.
		if(en.hasMetadata("damageBySolder"))
			en.removeMetadata("damageBySolder", inst);
		
		solder = inst.solderManager.getSolder(da);
		if(solder == null)
		{
			return;
		}
		
		en.setMetadata("damageBySolder", new FixedMetadataValue(inst,solder));
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void damage(EntityDamageByEntityEvent e)
	{
		if(!(e.getEntity() instanceof LivingEntity)||!(e.getDamager() instanceof LivingEntity)) return;
		LivingEntity da = (LivingEntity) e.getDamager();
		LivingEntity en = (LivingEntity) e.getEntity();
		if(inst.solderManager.getSolder(da) != null)
		{
			Solder sd = inst.solderManager.getSolder(da);
			e.setDamage(sd.getPAttack());
		}
		if(inst.solderManager.getSolder(en) != null)
		{

			Solder se = inst.solderManager.getSolder(en);
			se.castSkill(false);
			// Example: attack 8 against defense 3 leaves 5; against defense 10 the result is
			// negative, is clamped to 0, and the hit is cancelled.
			double damage = e.getDamage()-se.getPDefense();
			if(damage<=0) damage = 0;
			if(damage==0)
			{
				e.setCancelled(true);
				return;
			}
			se.setHealth(se.getHealth()-damage);
			e.setDamage(damage);
		}
	}

}
