/*
 * Keeps, in memory, each online player's fixed-size array of soldier slots keyed by player UUID,
 * and offers the operations that fill, search, spawn, destroy and clear those slots. Slot arrays
 * are sized from configured permissions when first created, and most lookups walk every player's
 * array. A repeating task started by the constructor compares spawned MythicMobs recorded through
 * addSpawnSet against the soldiers in the slots, and removes mobs that no slot refers to. The
 * class also rebuilds skills from skill-book lore by matching it against a configured template,
 * and restores soldiers from Base64 serialized data.
 */
package com.telsazo.MineSolder.Data;

import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Mob.MobData;
import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.Data.Solder.SolderSkill;
import com.telsazo.MineSolder.SQL.SQLQuery;
import com.telsazo.MineSolder.SolderPlugin;
import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import io.lumine.xikage.mythicmobs.mobs.ActiveMob;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class SolderManager {
	protected Plugin plugin;
	/**
	 * Player UUID to slot array; null entries are empty slots, and an array's length is fixed when
	 * it is created.
	 */
	private Map<UUID,Solder[]> solderMap=new HashMap<UUID, Solder[]>();
	/**
	 * Mobs registered as spawned soldiers; the cleanup task checks them and drops those no slot
	 * still owns.
	 */
	private Set<ActiveMob> spawnSet=new HashSet<ActiveMob>();
	public SolderManager(Plugin plugin) {
		this.plugin=plugin;
		// Starts the cleanup timer at construction; each further call to checkInvalidSolder starts
		// another repeating task.
		checkInvalidSolder();
	}
	public void addSpawnSet(ActiveMob mob) {
		spawnSet.add(mob);
	}
	/**
	 * 为玩家添加英灵背包
	 * @param p
	 * @param list
	 */
	public void setSolders(Player p,List<Solder> list) {
		// Slot count comes from the player's current cap, so with a cap of 3 and a list of 5 only
		// the first 3 are kept; any existing array is replaced.
		Solder[] solders=new Solder[getMaxCarrySolderNum(p)];
		for(int i=0;i<list.size()&&i<solders.length;i++) {
			solders[i]=list.get(i);
		}
		solderMap.put(p.getUniqueId(), solders);
	}
	/**
	 * 为玩家移除英灵背包
	 * @param p
	 */
	public void clearPlayerData(Player p) {
		solderMap.remove(p.getUniqueId());
	}
	/**
	 * 检查无效的英灵
	 */
	public void checkInvalidSolder() {
		// Runs after an initial delay of 600 ticks and then every 600 ticks.
		Bukkit.getScheduler().runTaskTimer(SolderPlugin.instance, new Runnable() {
			@Override
			public void run() {
				Iterator<ActiveMob> it=spawnSet.iterator();
				while(it.hasNext()) {
					ActiveMob am=it.next();
					// A mob counts as invalid unless some slot of any player holds a soldier whose
					// active mob equals it.
					boolean invalid=true;
					for(UUID uuid:solderMap.keySet()) {
						Solder[] solders=solderMap.get(uuid);
						for(int i=0;i<solders.length;i++) {
							if(solders[i]!=null&&solders[i].getActiveMob()!=null) {
								if(solders[i].getActiveMob().equals(am)) {
									invalid=false;
									break;
								}
							}
						}
					}
					if(invalid) {
						/*完全没有对应的英灵信息 移除活跃的英灵*/
						removeInvalidSolder(am);
						// Removes through the iterator so the set is not changed while it is being
						// walked.
						it.remove();
					}
				}
			}
		}, 600L, 600L);
	}
	/**
	 * 移除无效的英灵
	 * @param am
	 */
	private void removeInvalidSolder(ActiveMob am) {
		// The entity removal is queued as a separate task on the scheduler instead of being run
		// inside the loop.
		Bukkit.getScheduler().runTask(SolderPlugin.instance, new Runnable() {
			@Override
			public void run() {
				am.getLivingEntity().remove();
				am.setDead();
			}
		});
	}
	/**
	 * 根据配置的英灵是否自动召唤调用英灵自动召唤
	 * @param p
	 */
	public void autoSpawn(Player p) {
		for(Solder solder:getAllSolders(p)) {
			// Dead soldiers are skipped even when auto spawn is enabled.
			if(solder.isAutoSpawn()&&!solder.isDead()) {
				solder.spawn();
			}
		}
	}
	/**
	 * 销毁玩家的所有英灵
	 * @param p
	 */
	public void destroySolders(Player p) {
		for(Solder solder:getAllSolders(p)) {
			if(solder.getActiveMob()!=null) {
				// Only soldiers that currently have an active mob are destroyed, with the flag set
				// to true.
				solder.destroy(true);
			}
		}
	}
	/**
	 * 获取玩家的英灵背包信息，不包括空槽位
	 * @param p
	 * @return
	 */
	private List<Solder> getAllSolders(Player p) {
		// Returns a new list holding only the filled slots, or an empty list when the player has
		// no array.
		List<Solder> list = new ArrayList<>();
		if(solderMap.containsKey(p.getUniqueId())) {
			Solder[] solders=solderMap.get(p.getUniqueId());
			for(int i=0;i<solders.length;i++){
				if(solders[i]!=null){
					list.add(solders[i]);
				}
			}
			return list;
		}else {
			return list;
		}
	}
	/**
	 * 创建一个新的英灵
	 * @param p
	 * @param mobName
	 * @return
	 */
	public Solder createNewSolder(Player p,String mobName,boolean excellent) {
		MobData md=MobData.getMobDataByMobName(mobName);
		if(md==null) {
			p.sendMessage("§c[系统]§a不存在的英灵类型!无法捕捉或召唤添加");
			return null;
		}
		UUID puuid=p.getUniqueId();
		int count=getMaxCarrySolderNum(p);
		// Creates the slot array on first use, sized by the permission-based cap.
		if(!solderMap.containsKey(puuid)){
			solderMap.put(puuid, new Solder[count]);
		}
		Solder[] sds=solderMap.get(puuid);
		// Empty slots are counted first so that a full array can be reported as used/total, for
		// example 4/4.
		int nullCount=0;
		for(int i=0;i<sds.length;i++) {
			if(sds[i]==null) {
				nullCount++;
			}
		}
		if(nullCount!=0) {
			/*确定没满*/
			if(md.getNeedPlayerLevel()<=p.getLevel()) {
				// Reached only when a slot is free and the player's level meets the mob's required
				// level; the soldier goes into the first empty slot.
				Solder sd=new Solder(md, p, excellent);
				for(int i=0;i<sds.length;i++) {
					if(sds[i]==null) {
						sds[i]=sd;
						break;
					}
				}
				p.sendMessage("§c[系统]§a你已经成功的召唤添加新的英灵§e§l"+sd.getSolderName()+",§a类型§c§l"+sd.getMythicMob());
				return sd;
			}
			p.sendMessage("§c[系统]§a无法召唤添加或捕捉该英灵,该英灵需要至少玩家等级§e§l"+md.getNeedPlayerLevel());
			return null;
		}
		p.sendMessage("§c[系统]§a无法召唤添加或捕捉新的英灵,当前英灵数量§e§l"+(sds.length-nullCount)+"§8/§c§l"+sds.length);
		return null;
	}
	/**
	 * 获取能携带的最大英灵数量
	 * @param p
	 * @return
	 */
	public int getMaxCarrySolderNum(Player p) {
		int count=Settings.I.maxDefaultCarrySolder;
		// The first permission key whose node the player has replaces the default cap; when none
		// match, the configured default stays.
		for(int carry:Settings.I.maxCarrySolderPex.keySet()) {
			if(p.hasPermission(Settings.I.maxCarrySolderPex.get(carry))) {
				count=carry;
				break;
			}
		}
		return count;
	}
	/**
	 * 根据活跃的实体找到Solder 英灵
	 * @param le
	 * @return
	 */
	public Solder getSolder(LivingEntity le) {
		// Non-MythicMobs entities return null without a search.
		if(!SolderPlugin.instance.api.isMythicMob(le)) {
			return null;
		}
		for(UUID uuid:solderMap.keySet()) {
			Solder[] ss=solderMap.get(uuid);
			for(int i=0;i<ss.length;i++) {
				// Matching compares entity UUIDs, so it finds the owning soldier in any player's
				// slots.
				if(ss[i]!=null&&ss[i].getActiveMob()!=null&&ss[i].getActiveMob().getLivingEntity().getUniqueId().equals(le.getUniqueId())) {
					return ss[i];
				}
			}
		}
		return null;
	}
	/**
	 * 根据槽位召唤英灵
	 * @param p
	 * @param slot
	 */
	public boolean spawnSolder(Player p,int slot) {
		UUID puuid=p.getUniqueId();
		if(!solderMap.containsKey(puuid)) {
			p.sendMessage("§c[系统]§a该英灵不存在,无法召唤");
			return false;
		}
		Solder[] sds=solderMap.get(puuid);
		// Valid slots run from 0 to length-1; an out-of-range, missing or empty slot gets the same
		// message and false.
		if(slot>sds.length-1||slot<0) {
			p.sendMessage("§c[系统]§a该英灵不存在,无法召唤");
			return false;
		}
		if(sds[slot]==null) {
			p.sendMessage("§c[系统]§a该英灵不存在,无法召唤");
			return false;
		}
		Solder sd=sds[slot];
		sd.spawn();
		return true;
	}
	/**
	 * 获取玩家激活状态的英灵
	 * @param p
	 * @return
	 */
	public List<Solder> getActiveSolder(Player p){
		UUID puuid=p.getUniqueId();
		List<Solder> list=new ArrayList<Solder>();
		if(!solderMap.containsKey(puuid)) {
			return list;
		}
		Solder[] sds=solderMap.get(puuid);
		for(int i=0;i<sds.length;i++) {
			if(sds[i]!=null) {
				if(sds[i].getActiveMob()!=null) {
					list.add(sds[i]);
				}
			}
		}
		return list;
	}
	/**
	 * 获取玩家所有的已经添加的英灵 无论是激活状态还是不激活状态
	 * @param p
	 * @return
	 */
	public List<Solder> getAllSolder(Player p){
		UUID puuid=p.getUniqueId();
		List<Solder> list=new ArrayList<Solder>();
		if(!solderMap.containsKey(puuid)) {
			return list;
		}
		Solder[] sds=solderMap.get(puuid);
		for(int i=0;i<sds.length;i++) {
			if(sds[i]!=null) {
				list.add(sds[i]);
			}
		}
		return list;
	}
	/**
	 * 添加新的英灵
	 * @param p
	 * @param solder
	 */
	public boolean addSolder(Player p,Solder solder) {
		if(solder==null) {
			return false;
		}
		Solder[] solders=null;
		// Equivalent to a map lookup by the player's UUID; the array is created with the current
		// cap if absent.
		for(UUID uuid:solderMap.keySet()) {
			if(p.getUniqueId().equals(uuid)) {
				solders=solderMap.get(uuid);
			}
		}
		if(solders==null) {
			solderMap.put(p.getUniqueId(), new Solder[getMaxCarrySolderNum(p)]);
			solders=solderMap.get(p.getUniqueId());
		}
		for(int i=0;i<solders.length;i++) {
			if(solders[i]==null) {
				solders[i]=solder;
				return true;
			}
		}
		// False means every slot is filled and the soldier was not stored.
		return false;
	}
	/**
	 * 移除一个英灵
	 * @param p
	 * @param solder
	 */
	public boolean removeSolder(Player p,Solder solder) {
		if(solder==null) {
			return false;
		}
		// A spawned mob is destroyed first, with the flag set to false, even when the soldier is
		// later not found in the slots.
		if(solder.getActiveMob()!=null) {
			solder.destroy(false);
		}
		Solder[] solders=null;
		for(UUID uuid:solderMap.keySet()) {
			if(p.getUniqueId().equals(uuid)) {
				solders=solderMap.get(uuid);
			}
		}
		if(solders==null) {
			return false;
		}
		for(int i=0;i<solders.length;i++) {
			if(solders[i]!=null) {
				if(solders[i].getUuid().equals(solder.getUuid())) {
					// Stored data is deleted only when a slot holds a soldier with the same UUID,
					// and then that slot is emptied.
					SQLQuery.removeSolderData(solder);
					solders[i]=null;
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 根据技能书的lore解析英灵技能
	 * @param lore
	 * @return
	 */
	public SolderSkill getSkillByBook(List<String> lore) {
		// Lore must have exactly as many lines as the configured template, or null is returned.
		if(lore.size()!=Settings.I.skillBookLore.size()) {
			return null;
		}
		// Colour codes are stripped from the template and the lore so that plain text is compared.
		List<String> raw=new ArrayList<String>();
		for(String s:Settings.I.skillBookLore) {
			raw.add(ChatColor.stripColor(s));
		}
		List<String> now=new ArrayList<String>();
		for(String s:lore) {
			now.add(ChatColor.stripColor(s));
		}
		SolderSkill ss=new SolderSkill();
		for(int i=0;i<now.size();i++) {
			try {
				ss=makeSkill(ss,raw,now);
			}catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
				// A lore line without text after the template prefix, or a number that cannot be
				// parsed, makes the book invalid.
				return null; // lore文本与技能书模板不符
			}
			if(ss==null) {
				return null;
			}
		}
		// A skill with any of these fields still at its unset value is rejected.
		if(ss.getSkillName()==null||ss.getLevel()==-1||ss.getCooldown()==-1||ss.getLastTime()==0||ss.getNeedMagic()==0||ss.getChance()==-1) {
			return null;
		}
		return ss;
	}
	private SolderSkill makeSkill(SolderSkill ss, List<String> raw, List<String> now) {
		for(int i=0;i<raw.size();i++) {
			String sr=raw.get(i);
			String sn=now.get(i);
			// Each template line with a placeholder loses that placeholder and leaves a prefix;
			// the lore line is split on that prefix and the part after it is taken. With template
			// "Name: <skillName>" and lore "Name: Fireball", the split gives ["", "Fireball"], so
			// the name is Fireball.
			if(sr.contains("<skillName>")) {
				sr=sr.replaceAll("<skillName>", "");
				// split treats the prefix as a regular expression; the name must also be
				// registered with the plugin, or null is returned.
				String skillName=sn.split(sr)[1];
				if(!(SolderPlugin.instance.hasSkillName(skillName))) {
					return null;
				}
				ss.setSkillName(skillName);
			}else if(sr.contains("<skillLevel>")) {
				sr=sr.replaceAll("<skillLevel>", "");
				ss.setLevel(Integer.parseInt(sn.split(sr)[1]));
			}else if(sr.contains("<skillType>")) {
				sr=sr.replaceAll("<skillType>", "");
				// The skill is marked active only when the text equals that exact literal; any
				// other value makes it passive.
				ss.setActive(sn.split(sr)[1].equals("主动"));
			}else if(sr.contains("<cooldown>")) {
				sr=sr.replaceAll("<cooldown>", "");
				ss.setCooldown(Integer.parseInt(sn.split(sr)[1]));
			}else if(sr.contains("<magic>")) {
				sr=sr.replaceAll("<magic>", "");
				ss.setNeedMagic(Double.parseDouble(sn.split(sr)[1]));
			}
		}
		return ss;
	}
	/**
	 * 从Base64序列化数据还原英灵并设置装备和背包
	 */
	public Solder getSolder(String data,List<ItemStack> inv,ItemStack[] equipment){
		try{
			// Base64 text is decoded and read back with Java object deserialization.
			byte[] bytes=Base64.decode(data);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Solder solder=(Solder) ois.readObject();
			// Equipment and inventory are passed in separately and set on the restored soldier.
			solder.setEquipment(equipment);
			solder.setInventory(inv);
			ois.close();
			return solder;
		}catch (Base64DecodingException | IOException | ClassNotFoundException e) {
			// Any decoding, stream or missing-class failure yields null instead of a soldier.
			return null;
		}
	}
}
