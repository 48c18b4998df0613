/*
 * Models a summoned companion owned by a player. Its identity, stats, skills and settings are
 * stored as a Java-serializable record, and a live MythicMobs ActiveMob plus several Bukkit
 * scheduler tasks are attached only while it is spawned. spawn() checks the owner and the
 * companion's state, then one second later creates the mob, copies health, equipment and name onto
 * it and starts the protect, threat, active-skill and pickup tasks. destroy(), death() and
 * protectEntity() cancel those tasks and release the mob. Effective combat stats are base values
 * plus a bonus from a configured formula evaluated as JavaScript. Health and magic are kept as
 * fractions of their maximum.
 */
package com.telsazo.MineSolder.Data.Solder;

import com.telsazo.MineSolder.Commands.OnCommand;
import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Mob.MobData;
import com.telsazo.MineSolder.SolderPlugin;
import com.telsazo.MineSolder.Utils.StringUtils;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.AbstractLocation;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.api.bukkit.BukkitAPIHelper;
import io.lumine.xikage.mythicmobs.compatibility.CompatibilityManager;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import lombok.AllArgsConstructor;
import lombok.Data;

import net.minecraft.server.v1_12_R1.EntityInsentient;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Lombok supplies getters and setters for fields that have none written here; the class relies on
 * them, for example getExp, setExp, getSpeed and getLevel.
 */
@Data
@AllArgsConstructor
public class Solder implements Serializable {
	private static final long serialVersionUID = 5322033551794139007L;
	/**
	 * One engine shared by every Solder; it evaluates the configured attribute and skill-learning
	 * formulas as JavaScript expressions.
	 */
	static ScriptEngine jse = new ScriptEngineManager().getEngineByName("JavaScript");
	/**
	 * Read once when the class is initialized, so SolderPlugin.instance must already be assigned
	 * before Solder is first loaded.
	 */
	protected static BukkitAPIHelper api = SolderPlugin.instance.api; // MythicMob API调用
	UUID uuid; // 英灵uuid
	String mobName; // 英灵类型名称
	String solderName; // 英灵昵称
	String mythicMob; // 英灵生物名称
	/**
	 * Live mob for the current summon; null whenever the companion is not spawned, and after
	 * deserialization because the field is transient.
	 */
	transient ActiveMob activeMob; // 英灵生物
	UUID owner; // 英灵拥有者uuid
	String ownerName; // 英灵拥有者名称
	int life; // 英灵寿命
	int level; // 英灵等级
	int needPlayerLevel; // 英灵需要玩家等级
	double exp; // 英灵当前经验
	/**
	 * Stored as a fraction of getMaxHealth(), so a change to the attribute bonus rescales the
	 * absolute health; the setters cap it at 1 but not below 0.
	 */
	float health; // 英灵当前生命值百分比
	double maxHealth; // 英灵生命值上限
	float magic; // 英灵当前魔法值百分比
	double maxMagic; // 英灵魔法值上限
	double pAttack; // 英灵物理攻击
	double mAttack; // 英灵魔法攻击
	double pDefense; // 英灵物理防御
	double mDefense; // 英灵魔法防御
	double speed; // 英灵移动速度
	/**
	 * Transient, so picked-up items are not part of the serialized form written into the emaki
	 * book.
	 */
	transient List<ItemStack> inventory; // 英灵物品栏
	int maxInventorySlot; // 英灵物品栏限制
	/**
	 * setEquipment and loadEquipment read indexes 0 to 4, so any array stored here needs at least
	 * five slots; null slots are allowed.
	 */
	transient ItemStack[] equipment; // 英灵装备,0:头盔 1:胸甲 2:腿甲 3.鞋子 4:主手物品
	/**
	 * Fixed length from Settings.maxSolderSkill; a null entry is an empty slot, and learnSkill
	 * counts the non-null entries.
	 */
	SolderSkill[] skills; // 英灵技能
	SolderState state; // 英灵状态
	SolderAttribute attribute; // 英灵属性
	SolderAllot allot; // 英灵分配属性
	boolean attackOtherPlayer; // 是否攻击其他玩家及其英灵
	boolean pickupItem; // 是否拾取物品
	boolean dead; // 英灵是否死亡
	boolean invisible; // 英灵是否隐身
	boolean autoSpawn; // 英灵生物是否自动刷新
	//不进行序列化的变量
	protected transient ActiveMob.ThreatTable tt; // 供存放协程中获取的仇恨表
	/**
	 * Entities the companion may attack in passive mode; a new empty set is created on each spawn,
	 * so entries do not carry over to a respawn.
	 */
	protected transient Set<Entity> threatSet; // 供存放仇恨实体
	protected transient int autoAttackTaskID; // 主动攻击协程ID
	/**
	 * Bukkit task IDs; they stay 0 until the matching start method runs, and the stop methods use
	 * 0 to mean nothing was scheduled.
	 */
	protected transient int pickupTaskID; // 拾取物品协程ID
	protected transient int protectTaskID; // 英灵保护协程ID
	protected transient int threatTaskID; // 仇恨协程ID
	protected transient int castActiveSkillTaskID; // 主动施放技能ID

	// 英灵初始化
	public Solder(MobData mob, Player player, boolean excellent) {
		// Builds a fresh level-1 companion from the MobData template for the given player;
		// excellent is passed only to SolderAttribute. mobName and the skills array are set before
		// randomSkill() because it reads both.
		uuid = UUID.randomUUID();
		mobName = mob.getMobName();
		solderName = mob.getMobName();
		mythicMob = mob.getMythicMob();
		activeMob = null;
		owner = player.getUniqueId();
		ownerName = player.getName();
		life = mob.getLife();
		level = 1;
		needPlayerLevel = mob.getNeedPlayerLevel();
		exp = 0;
		maxHealth = mob.getInitialHealth();
		health = 1.0f;
		maxMagic = mob.getInitialMagic();
		magic = 1.0f;
		pAttack = mob.getInitialPAttack();
		mAttack = mob.getInitialMAttack();
		pDefense = mob.getInitialPDefense();
		mDefense = mob.getInitialMDefense();
		speed = mob.getInitialSpeed();
		inventory = new ArrayList<>();
		maxInventorySlot = Settings.I.maxDefaultInventorySlot;
		equipment = new ItemStack[5];
		skills = new SolderSkill[Settings.I.maxSolderSkill];
		randomSkill();
		state = SolderState.friendly; // 默认为友好
		attribute = new SolderAttribute(mob, excellent);
		allot = new SolderAllot();
		attackOtherPlayer = false;
		pickupItem = false;
		dead = false;
		invisible = false;
		autoSpawn = false;
	}

	// 重置英灵基本属性
	public boolean reset() {
		// Rebuilds all progress from the template named by mobName while keeping uuid, mobName,
		// owner and ownerName; returns false and changes nothing when the template no longer
		// exists. The activeMob reference is only set to null here; no entity is removed and no
		// task is cancelled.
		MobData mob = MobData.getMobDataByMobName(this.mobName);
		if (mob == null) {
			return false;
		}
		solderName = mob.getMobName();
		mythicMob = mob.getMythicMob();
		activeMob = null;
		life = mob.getLife();
		level = 1;
		needPlayerLevel = mob.getNeedPlayerLevel();
		exp = 0;
		maxHealth = mob.getInitialHealth();
		health = 1.0f;
		maxMagic = mob.getInitialMagic();
		magic = 1.0f;
		pAttack = mob.getInitialPAttack();
		mAttack = mob.getInitialMAttack();
		pDefense = mob.getInitialPDefense();
		mDefense = mob.getInitialMDefense();
		speed = mob.getInitialSpeed();
		inventory = new ArrayList<>();
		maxInventorySlot = Settings.I.maxDefaultInventorySlot;
		equipment = new ItemStack[5];
		skills = new SolderSkill[Settings.I.maxSolderSkill];
		randomSkill();
		state = SolderState.friendly; // 默认为友好
		// Unlike the constructor, the rebuilt attributes always use excellent = false.
		attribute = new SolderAttribute(mob, false);
		allot = new SolderAllot();
		attackOtherPlayer = false;
		pickupItem = false;
		dead = false;
		invisible = false;
		autoSpawn = false;
		return true;
	}

	/**
	 * Fills empty skill slots in the template's order, not at random. Names whose SolderSkill has
	 * a null skill name are skipped, and allowed skills beyond the free slots are dropped.
	 */
	public void randomSkill() {
		MobData mob = MobData.getMobDataByMobName(mobName);
		List<SolderSkill> allowSkills = new ArrayList<>();
		for (int i = 0; i < mob.getAllowSkill().length; ++i)
			if (mob.getAllowSkill()[i] != null) {
				String name = mob.getAllowSkill()[i];
				SolderSkill ss = new SolderSkill(name);
				if (ss.getSkillName() != null)
					allowSkills.add(ss);
			}
		// Each allowed skill takes the first null slot; with three allowed skills and two empty
		// slots, the first two are kept.
		for (SolderSkill ss : allowSkills)
			for (int i = 0; i < this.skills.length; ++i)
				if (this.skills[i] == null) {
					this.skills[i] = ss;
					break;
				}
	}

	// 英灵绘卷物品化
	public ItemStack getEmaki() {
		// Serializes the companion, splits the text into 246-character pages of a written book,
		// and adds lore, a title and an author. It then reads the pages back and returns null if
		// their colour-stripped total length differs from the serialized length, so an item whose
		// pages no longer hold the full data is never handed out.
		String serializer = serializer();
		int rawLen = serializer.length();
		ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
		setItemLoreAttribute(item);
		BookMeta bm = (BookMeta) item.getItemMeta();
		List<String> list = new ArrayList<>();
		for (String s : StringUtils.stringSplit(serializer, 246)) {
			list.add(s);
		}
		bm.setPages(list);
		bm.setTitle("§b§l英灵[§e§l" + solderName + "§b§l]绘卷");
		// The author is a new random UUID string, not the owner.
		bm.setAuthor(UUID.randomUUID().toString());
		item.setItemMeta(bm);
		// getItemMeta returns a copy, so the meta is fetched again to see the pages as they were
		// actually stored on the item.
		bm = (BookMeta) item.getItemMeta();
		StringBuilder sb = new StringBuilder();
		for (String s : bm.getPages()) {
			sb.append(ChatColor.stripColor(s));
		}
		if (sb.toString().length() != rawLen)
			return null;
		return item;
	}

	// 英灵对象转字符串
	public String serializer() {
		// Writes the whole object with Java serialization, which skips the transient fields (live
		// mob, inventory, equipment, task state), and Base64-encodes the bytes. It returns null if
		// writing fails, such as with a NotSerializableException from a referenced object.
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			return Base64.encode(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 设置英灵绘卷的lore
	private void setItemLoreAttribute(ItemStack item) {
		// Builds the book's lore: basic info, current and maximum stats, one 20-segment bar per
		// aptitude, then one line per non-null skill in slot order.
		ItemMeta meta = item.getItemMeta();
		List<String> list = new ArrayList<>();
		list.add("§b§l英灵类型:§a§l" + mythicMob);
		list.add("§b§l寿命:§a§l" + life);
		list.add("§b§l等级:§a§l" + level);
		list.add("§b§l经验:§a§l" + (int) exp);
		list.add("§b§l玩家携带等级:§a§l" + needPlayerLevel);
		list.add("§8---------" + "§d§l[属性]" + "§8---------");
		// getHealth() also pushes the maximum and current health onto the live entity when the
		// companion is spawned.
		list.add("§b§l生命值:§a§l" + (int) getHealth() + "§8/§c§l" + (int) getMaxHealth());
		list.add("§b§l魔法值:§a§l" + (int) getMagic() + "§8/§c§l" + (int) getMaxMagic());
		list.add("§b§l物理攻击:§a§l" + (int) getPAttack());
		list.add("§b§l魔法攻击:§a§l" + (int) getMAttack());
		list.add("§b§l物理防御:§a§l" + (int) getPDefense());
		list.add("§b§l魔法防御:§a§l" + (int) getMDefense());
		list.add("§b§l移动:§a§l" + this.speed);
		list.add("§8---------" + "§d§l[资质]" + "§8---------");
		SolderAttribute sa = this.attribute;
		list.add("§e§l生命上限:" + getAttributeBar(sa.getHealthPoint(), sa.getHealth()));
		list.add("§e§l魔法上限:" + getAttributeBar(sa.getMagicPoint(), sa.getMagic()));
		list.add("§e§l物理攻击:" + getAttributeBar(sa.getPhysicalAttackPoint(), sa.getPhysicalAttack()));
		list.add("§e§l魔法攻击:" + getAttributeBar(sa.getMagicAttackPoint(), sa.getMagicAttack()));
		list.add("§e§l物理防御:" + getAttributeBar(sa.getPhysicalDefensePoint(), sa.getPhysicalDefense()));
		list.add("§e§l魔法防御:" + getAttributeBar(sa.getMagicDefensePoint(), sa.getMagicDefense()));
		list.add("§e§l成长值:" + getAttributeBar(sa.getGrowthValuePoint(), sa.getGrowthValue()));
		list.add("§8---------" + "§d§l[技能]" + "§8---------");
		for (int i = 0; i < skills.length; ++i)
			if (skills[i] != null)
				list.add("§b§l" + skills[i].getSkillName() + "§8[§a§l" + skills[i].getLevel() + "§8]");
		list.add("");
		list.add("§8>>>>>>>>>>>>>>>>>§d§l右键打开绘卷功能");
		meta.setLore(list);
		item.setItemMeta(meta);
	}

	// 生成20格的资质进度条
	private String getAttributeBar(float percent, int max) {
		// percent is the aptitude fraction and max its cap. For percent 0.37 and max 50: x =
		// (int)(7.4) = 7, giving 7 green and 13 grey segments, then "18/50" because (int)(50 ×
		// 0.37) = 18. A percent above 1 gives more than 20 green segments and no grey ones.
		StringBuilder sb = new StringBuilder();
		int x = (int) (20 * percent);
		for (int i = 0; i < x; ++i)
			sb.append("§a|");
		for (int i = 0; i < 20 - x; ++i)
			sb.append("§8|");
		sb.append(" §e§l" + (int) (max * percent) + "§8/§c§l" + max);
		return sb.toString();
	}

	// 施放技能
	public void castSkill(boolean active) {
		// active true runs only active skills, false only passive ones. Skills that are cooling
		// down or fail canUseSkill() are skipped, and every remaining match is used in slot order
		// during the same call.
		for (int i = 0; i < skills.length; ++i) {
			if (skills[i] != null) {
				SolderSkill skill = skills[i];
				if ((active ? skill.isActive() : !skill.isActive()) && !skill.isCooldown()) {
					if (skill.canUseSkill())
						skill.useSkill(this);
				}
			}
		}
	}

	// 当前英灵生命值
	public double getHealth() {
		// The return value is always fraction × getMaxHealth() and is never read back from the
		// entity. When spawned and alive, the entity's maximum is first set to that cap, then its
		// health is set to the same value, limited by the entity's maximum. Example: base 100 +
		// bonus 20 = 120, fraction 0.5 returns 60.
		if (this.activeMob != null && !this.dead) {
			this.activeMob.getLivingEntity().setMaxHealth(getMaxHealth());
			double health;
			if (this.health * getMaxHealth() > this.activeMob.getLivingEntity().getMaxHealth())
				health = this.activeMob.getLivingEntity().getMaxHealth();
			else
				health = this.health * getMaxHealth();
			this.activeMob.getLivingEntity().setHealth(health);
		}
		return getMaxHealth() * this.health;
	}

	// 设置生命值
	public void setHealth(double health) {
		// Stores health / getMaxHealth() as the fraction, capped at 1. The live entity gets the
		// value clamped to 0..max. With max 120: setHealth(150) stores 1.0 and the entity gets
		// 120; setHealth(-10) stores about -0.083 and the entity gets 0.
		float h = (float) (health / getMaxHealth());
		if (h > 1)
			h = 1;
		this.health = h;
		if (this.activeMob != null && !this.dead)
			this.activeMob.getLivingEntity().setHealth(Math.max(0, Math.min(health, getMaxHealth())));
	}

	// 最大生命值
	public double getMaxHealth() {
		// Every call evaluates the attribute formula script, so callers that use it repeatedly pay
		// that cost each time.
		return this.maxHealth + getNowAttribute("health");
	}

	/**
	 * Sets only the base; the effective maximum still adds the formula bonus.
	 */
	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
	}

	// 当前魔法值
	public double getMagic() {
		return this.magic * getMaxMagic();
	}

	// 设置魔法值
	public void setMagic(double magic) {
		// Same fraction scheme as setHealth with a cap at 1, but there is no entity value to
		// update.
		float m = (float) (magic / getMaxMagic());
		if (m > 1)
			m = 1;
		this.magic = m;
	}

	// 最大魔法值
	public double getMaxMagic() {
		return this.maxMagic + getNowAttribute("magic");
	}

	// 物理攻击
	public double getPAttack() {
		return this.pAttack + getNowAttribute("physicalAttack");
	}

	// 魔法攻击
	public double getMAttack() {
		return this.mAttack + getNowAttribute("magicAttack");
	}

	// 物理防御
	public double getPDefense() {
		return this.pDefense + getNowAttribute("physicalDefense");
	}

	// 魔法防御
	public double getMDefense() {
		return this.mDefense + getNowAttribute("magicDefense");
	}

	// 按配置的公式计算资质与分配点带来的属性加成
	private double getNowAttribute(String parameter) {
		// Fills the placeholders of Settings.attributeCalc and evaluates the result. attribute
		// becomes aptitude × aptitude fraction, point the allotted points, growValue growth × its
		// fraction, and attributeFactor the configured factor. Example: the formula
		// "<attribute>*<attributeFactor>+<point>*2" with aptitude 50, fraction 0.4, factor 1.5 and
		// 3 points becomes "20.0*1.5+3*2", which gives 36.0.
		String attribute = "1", point = "1", attributeFactor = "1";
		// An unknown parameter keeps "1" for attribute, point and factor; only growValue is still
		// filled from the real attributes.
		switch (parameter) {
		case "health":
			attribute = String.valueOf(this.attribute.getHealth() * this.attribute.getHealthPoint());
			point = String.valueOf(this.allot.getHealth());
			attributeFactor = String.valueOf(Settings.I.attributeFactor.get("health"));
			break;
		case "magic":
			attribute = String.valueOf(this.attribute.getMagic() * this.attribute.getMagicPoint());
			point = String.valueOf(this.allot.getMagic());
			attributeFactor = String.valueOf(Settings.I.attributeFactor.get("magic"));
			break;
		case "physicalAttack":
			attribute = String.valueOf(this.attribute.getPhysicalAttack() * this.attribute.getPhysicalAttackPoint());
			point = String.valueOf(this.allot.getPhysicalAttack());
			attributeFactor = String.valueOf(Settings.I.attributeFactor.get("physicalAttack"));
			break;
		case "magicAttack":
			attribute = String.valueOf(this.attribute.getMagicAttack() * this.attribute.getMagicAttackPoint());
			point = String.valueOf(this.allot.getMagicAttack());
			attributeFactor = String.valueOf(Settings.I.attributeFactor.get("magicAttack"));
			break;
		case "physicalDefense":
			attribute = String.valueOf(this.attribute.getPhysicalDefense() * this.attribute.getPhysicalDefensePoint());
			point = String.valueOf(this.allot.getPhysicalDefense());
			attributeFactor = String.valueOf(Settings.I.attributeFactor.get("physicalDefense"));
			break;
		case "magicDefense":
			attribute = String.valueOf(this.attribute.getMagicDefense() * this.attribute.getMagicDefensePoint());
			point = String.valueOf(this.allot.getMagicDefense());
			attributeFactor = String.valueOf(Settings.I.attributeFactor.get("magicDefense"));
			break;
		default:
			break;
		}
		String math = Settings.I.attributeCalc;
		math = math.replaceAll("<attribute>", attribute); // 替换面板属性
		math = math.replaceAll("<point>", point);
		math = math.replaceAll("<growValue>",
				String.valueOf(this.attribute.getGrowthValue() * this.attribute.getGrowthValuePoint()));
		math = math.replaceAll("<attributeFactor>", attributeFactor);
		try {
			// With debug on for the owner, the expression is evaluated one extra time just for the
			// message.
			if (OnCommand.hasDebug(ownerName)) {
				sendOwnerMsg("§a[debug]" + parameter + "=" + math + ">>>" + (Double) jse.eval(math));
			}
			return (Double) jse.eval(math);
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		// Falls back to a bonus of 1 when the script fails to evaluate.
		return 1.0d;
	}

	// 获得英灵已有的全部技能
	public List<SolderSkill> getActiveSkill() {
		// Returns every occupied slot in order, both active and passive skills, as a new list.
		List<SolderSkill> list = new ArrayList<>();
		for (int i = 0; i < skills.length; ++i) {
			if (skills[i] != null)
				list.add(skills[i]);
		}
		return list;
	}

	// 设置装备
	public void setEquipment(ItemStack[] items) {
		// Stores the given array itself. The five slots are pushed to the entity at once only when
		// spawned and alive; otherwise loadEquipment applies them on the next spawn.
		this.equipment = items;
		if (activeMob != null && !this.dead) {
			EntityEquipment ee = this.activeMob.getLivingEntity().getEquipment();
			ee.setHelmet(items[0]);
			ee.setChestplate(items[1]);
			ee.setLeggings(items[2]);
			ee.setBoots(items[3]);
			ee.setItemInHand(items[4]);
		}
	}

	// 得到英灵状态String
	public String getStateString() {
		// Only auto, ActiveAttack and PassiveAttack have their own labels; friendly or any other
		// value falls through to the last one.
		if (this.state == SolderState.auto)
			return "自动攻击";
		else if (this.state == SolderState.ActiveAttack)
			return "主动攻击";
		else if (this.state == SolderState.PassiveAttack) {
			return "被动攻击";
		}
		return "禁止攻击";
	}

	public void setState(SolderState state) {
		this.state = state;
	}

	// 将实体加入仇恨列表
	public void addPassiveThreat(LivingEntity le) {
		// threatSet is created by the spawn task, so this must only be called after a spawn has
		// completed.
		if (this.threatSet.contains(le))
			return;
		this.threatSet.add(le);
	}

	// 从系统中销毁英灵实体
	public void destroy(boolean autoSpawn) {
		// Records autoSpawn in every case. The tasks are cancelled and the entity is removed and
		// unregistered only when a mob exists and is not already dead; dead and life are not
		// touched.
		this.autoSpawn = autoSpawn;
		if (this.activeMob != null && !this.activeMob.isDead()) {
			stopPickup();
			stopProtectTask();
			stopThreatTask();
			stopCastActiveSkillTask();
			this.activeMob.getLivingEntity().remove();
			this.activeMob.setDead();
			MythicMobs.inst().getMobManager().unregisterActiveMob(this.activeMob);
			this.activeMob = null;
		}
	}

	// 英灵死亡
	public void death() {
		// Takes perDeathCostLife from life with a floor at 0, e.g. life 3 and cost 5 gives 0; life
		// 0 then blocks spawn(). Tasks are cancelled even when no mob exists, and the entity is
		// marked dead and unregistered but not removed as destroy() does.
		if (life - Settings.I.perDeathCostLife < 0)
			this.life = 0;
		else
			this.life -= Settings.I.perDeathCostLife;
		this.dead = true;
		this.autoSpawn = false;
		stopPickup();
		stopProtectTask();
		stopThreatTask();
		stopCastActiveSkillTask();
		if (this.activeMob == null)
			return;
		if (!this.activeMob.isDead())
			this.activeMob.setDead();
		MythicMobs.inst().getMobManager().unregisterActiveMob(this.activeMob);
		this.activeMob = null;
	}

	// 升级的需要经验
	public double getLevelUpNeedExp() {
		// levelNeedExp holds one entry per level, at index level − 1. With three entries, levels 1
		// to 3 read entries 0 to 2, and level 4 returns −1, which callers treat as the maximum
		// level.
		if (Settings.I.levelNeedExp.size() < this.level) {
			return -1;
		}
		return Settings.I.levelNeedExp.get(this.level - 1);
	}

	// 英灵升级
	public void levelUp() {
		// Adds one point to each of the six allotment entries; exp is left alone and callers reset
		// it.
		++this.level;
		int[] c = { 1, 1, 1, 1, 1, 1 };
		this.allot.addAllot(c);
	}

	// 增加对应数额的经验值
	public void addExp(double exp) {
		// Spends exp level by level. The exp already held counts toward reaching the next level,
		// but only the full requirement is taken from remain. Example: need 100, holding 80,
		// adding 150: 230 ≥ 100, so level 2, exp 0, remain 50; with need 200, 50 is stored. At the
		// maximum level, exp is zeroed and the loop ends. Non-positive input does nothing.
		double remain = exp;
		while (remain > 0)
			if (getLevelUpNeedExp() < 0) {
				sendOwnerMsg("§c[系统]§a你的英灵已达到最大等级§e§l" + getLevel());
				setExp(0d);
				remain = 0;
				continue;
			} else {
				if (remain + getExp() >= getLevelUpNeedExp()) {
					double need = getLevelUpNeedExp();
					levelUp();
					setExp(0d);
					remain -= need;
					sendOwnerMsg("§c[系统]§a你的英灵已经升级至§e§l" + getLevel());
					continue;
				}
				setExp(getExp() + remain);
				sendOwnerMsg("§c[系统]§a你的英灵获得了§b§l" + (int) remain + "§a点经验," + "当前经验:§e§l" + (int) getExp() + "§8/§c§l"
						+ (int) getLevelUpNeedExp());
				remain = 0;
			}
	}

	// 击杀怪物增加经验
	public void addExp(LivingEntity le) {
		// Finds the reward by matching the entity type name against expList keys without case; if
		// several keys match, the last one iterated wins. No match or a reward of 0 returns early;
		// the rest is the same loop as addExp(double).
		double remain = 0;
		for (String name : Settings.I.expList.keySet())
			if (le.getType().toString().equalsIgnoreCase(name)) {
				remain = Settings.I.expList.get(name);
			}
		if (remain == 0)
			return;
		while (remain > 0)
			if (getLevelUpNeedExp() < 0) {
				sendOwnerMsg("§c[系统]§a你的英灵已达到最大等级§e§l" + getLevel());
				setExp(0d);
				remain = 0;
				continue;
			} else {
				if (remain + getExp() >= getLevelUpNeedExp()) {
					double need = getLevelUpNeedExp();
					levelUp();
					setExp(0d);
					remain -= need;
					sendOwnerMsg("§c[系统]§a你的英灵已经升级至§e§l" + getLevel());
					continue;
				}
				setExp(getExp() + remain);
				sendOwnerMsg("§c[系统]§a你的英灵获得了§b§l" + (int) remain + "§a点经验," + "当前经验:§e§l" + (int) getExp() + "§8/§c§l"
						+ (int) getLevelUpNeedExp());
				remain = 0;
			}
	}

	// 学习新技能
	public void learnSkill(SolderSkill ss) {
		// Counts the occupied slots, fills <SkillNum> and <SkillBookLevel> in the configured
		// chance formula and evaluates it to r.
		int count = 0;
		for (int i = 0; i < skills.length; ++i)
			if (skills[i] != null)
				count++;
		String math = Settings.I.newSkillByLearnChance;
		math = math.replaceAll("<SkillNum>", String.valueOf(count)); // 替换当前技能总数
		math = math.replaceAll("<SkillBookLevel>", String.valueOf(ss.getLevel())); // 替换技能书等级
		try {
			double r = (Double) jse.eval(math); // 判断是否使用一个新的技能栏
			// The roll nextInt(10) + nextDouble() lies in [0, 10). If the roll is at most r, or
			// the companion has no skills, the book fills a free slot; otherwise it replaces an
			// existing skill. For example, r = 5 succeeds about half the time. If all slots are
			// full, addSkill finds no free slot and nothing changes.
			if (count == 0 || SolderPlugin.rd.nextInt(10) + SolderPlugin.rd.nextDouble() <= r) {
				addSkill(ss);
			} else
				insertSkill(ss, count);
		} catch (ScriptException e) {
			e.printStackTrace();
		}
	}

	// 添加技能
	private void addSkill(SolderSkill ss) {
		// Puts the skill in the first null slot and tells the owner.
		for (int i = 0; i < skills.length; ++i)
			if (skills[i] == null) {
				skills[i] = ss;
				sendOwnerMsg("§c[系统]§a恭喜你的英灵§c§l" + solderName + "§a领悟了新的技能§b§l" + ss.getSkillName() + "§e§l" + ss.getLevel());
				break;
			}
	}

	// 随机替换一个已有技能
	private void insertSkill(SolderSkill ss, int count) {
		// Picks an index in 0..count−1, so this relies on the occupied slots being packed at the
		// start of the array.
		int rd = SolderPlugin.rd.nextInt(count);
		String old = skills[rd].getSkillName() + "§e§l" + skills[rd].getLevel();
		skills[rd] = ss;
		sendOwnerMsg("§c[系统]§a你的英灵成功的领悟了技能b§l" + ss.getSkillName() + "§e§l" + ss.getLevel() + "§a但遗忘了§b§l" + old);
	}

	/**
	 * Runs every 20 ticks, first after 20 ticks. It does nothing in friendly mode or while the
	 * threat table is empty, and otherwise casts the active skills. tt is assigned later in the
	 * same spawn task, before this first run.
	 */
	public void startCastActiveSkillTask() {
		castActiveSkillTaskID = Bukkit.getScheduler()
				.runTaskTimer(SolderPlugin.instance, new Runnable() {
					@Override
					public void run() {
						if (Solder.this.state == SolderState.friendly)
							return;
						Set<AbstractEntity> set = Solder.this.tt.getAllThreatTargets();
						if (set.size() == 0)
							return;
						Solder.this.castSkill(true);
					}
				}, 20, 20).getTaskId();
	}

	// 启动仇恨表协程
	public void startThreatTask() {
		// Runs every 2 ticks and applies the attack mode to the mob's target and threat table. The
		// mob's entity must be a Creature, since each branch casts it to one.
		threatTaskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(SolderPlugin.instance, new Runnable() {
			@Override
			public void run() {
				// 按攻击模式切换行为
				if (Solder.this.state == SolderState.friendly) { // 友好模式
					((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
					Solder.this.tt.dropCombat();
				} else if (Solder.this.state == SolderState.PassiveAttack) { // 被动攻击
					// Passive mode attacks only entities in threatSet. Players and other
					// companions are dropped when attackOtherPlayer is off, and combat ends for
					// the tick when player attacks are on but the world has PVP off. If several
					// targets qualify, the last one iterated becomes the target.
					Set<AbstractEntity> set = Solder.this.tt.getAllThreatTargets();
					for (AbstractEntity ae : set) {
						if (ae.getBukkitEntity() instanceof LivingEntity) { // 是否为生物
							if (!Solder.this.attackOtherPlayer) { // 是否攻击玩家
								LivingEntity le = (LivingEntity) ae.getBukkitEntity();
								if (le instanceof Player) {
									((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
									Solder.this.tt.clearTarget();
									continue;
								}
								if (SolderPlugin.instance.solderManager.getSolder(le) != null) { // 是否攻击英灵
									((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
									Solder.this.tt.clearTarget();
									continue;
								}
							} else if (!Solder.this.activeMob.getEntity().getBukkitEntity().getWorld().getPVP()) { // 判断世界是否允许pvp
								((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
								Solder.this.tt.dropCombat();
								return;
							}
							if (!Solder.this.threatSet.contains(ae.getBukkitEntity())) { // 判断仇恨列表是否包涵该实体
								((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
								Solder.this.tt.clearTarget();
								continue;
							}
							((Creature) Solder.this.activeMob.getLivingEntity())
									.setTarget((LivingEntity) ae.getBukkitEntity());
						}
					}
				} else if (Solder.this.state == SolderState.ActiveAttack) { // 主动攻击
					// This branch only clears targets or drops combat; it never sets a target
					// itself.
					Set<AbstractEntity> set = Solder.this.tt.getAllThreatTargets();
					for (AbstractEntity ae : set) {
						if (ae.getBukkitEntity() instanceof LivingEntity) {
							if (!Solder.this.attackOtherPlayer) {
								LivingEntity le = (LivingEntity) ae.getBukkitEntity();
								if (le instanceof Player) {
									((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
									Solder.this.tt.clearTarget();
									continue;
								}
								if (SolderPlugin.instance.solderManager.getSolder(le) != null) {
									((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
									Solder.this.tt.clearTarget();
								}
								continue;
							}
							if (!Solder.this.activeMob.getEntity().getBukkitEntity().getWorld().getPVP()) {
								((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(null);
								Solder.this.tt.dropCombat();
								return;
							}
						}
					}
				} else if (Solder.this.state == SolderState.auto) { // 自动攻击
					// Auto mode scans a 10×3×10 box around the mob, adds 5 threat to monsters and,
					// only with PVP and attackOtherPlayer both on, to players other than the
					// owner. It then targets the top threat holder.
					LivingEntity le = Solder.this.activeMob.getLivingEntity();
					List<Entity> list = le.getNearbyEntities(10.0D, 3.0D, 10.0D);
					for (Entity en : list) {
						if (en instanceof Monster) {
							// Monsters that are other companions are added only when
							// attackOtherPlayer is on.
							if (Solder.this.attackOtherPlayer || (SolderPlugin.instance.solderManager.getSolder((LivingEntity) en) == null)) {
								Solder.this.activeMob.getThreatTable().threatGain(BukkitAdapter.adapt(en), 5);
							}
						} else if (en instanceof Player) {
							if (le.getWorld().getPVP() && Solder.this.attackOtherPlayer
									&& !en.getUniqueId().equals(Solder.this.owner)) {
								Solder.this.activeMob.getThreatTable().threatGain(BukkitAdapter.adapt(en), 5);
							}
						}
					}
					if (Solder.this.activeMob.getThreatTable().size() > 0) {
						((Creature) Solder.this.activeMob.getLivingEntity()).setTarget(
								(LivingEntity) Solder.this.activeMob.getThreatTable().getTopThreatHolder().getBukkitEntity());
					}
				}
			}
		}, 2L, 2L);
	}

	// 启动英灵保护协程
	public void startProtectTask() {
		// Checks every 2 ticks, through protectEntity, whether the summoned mob has died.
		protectTaskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(SolderPlugin.instance, new Runnable() {
			@Override
			public void run() {
				Solder.this.protectEntity();
			}
		}, 2L, 2L);
	}

	// 停止保护协程
	public void stopProtectTask() {
		// The ID is not reset after cancelling, so a later call cancels the same ID again.
		if (protectTaskID == 0)
			return;
		Bukkit.getScheduler().cancelTask(protectTaskID);
	}

	// 停止仇恨协程
	public void stopThreatTask() {
		if (threatTaskID == 0)
			return;
		Bukkit.getScheduler().cancelTask(threatTaskID);
	}

	// 停止主动技能施放协程
	public void stopCastActiveSkillTask() {
		if (castActiveSkillTaskID == 0)
			return;
		Bukkit.getScheduler().cancelTask(castActiveSkillTaskID);
	}

	// 英灵保护
	private synchronized void protectEntity() {
		// Synchronized and called from the protect task. When the owner is online and the
		// companion is not flagged dead but its entity died, all tasks are cancelled and the
		// reference cleared so that spawn() passes its already-summoned check. This re-summons the
		// mob after spawn's delay, with no loss of life.
		if (!isOnline())
			return;
		if (this.activeMob == null || this.dead)
			return;
		if (this.activeMob.getLivingEntity().isDead()) {
			stopPickup();
			stopProtectTask();
			stopThreatTask();
			stopCastActiveSkillTask();
			this.activeMob = null;
			spawn();
		}
	}

	// 复活英灵生物
	public void spawn() {
		// Checks run in this order: owner online, not already summoned, life left, not dead, owner
		// level, MythicMob type exists, type flagged Solder in its config. Each failure messages
		// the owner and returns. The mob is then created one second later in a scheduled task.
		if (!isOnline())
			return;
		Player p = Bukkit.getPlayer(owner); // 获得英灵主人
		// Looked up before the other checks, but a null result is only reported after them.
		MythicMob mm = api.getMythicMob(mythicMob); // 获得Mob原生类型
		if (this.activeMob != null) {
			p.sendMessage("§c[系统]§a该英灵已经出战,无法重复召唤!");
			return;
		}
		if (this.life == 0) {
			p.sendMessage("§c[系统]§a该英灵寿终正寝,请先使用道具恢复英灵的寿命");
			return;
		}
		if (this.dead) {
			sendOwnerMsg("§c[系统]§a英灵已经死亡,无法召唤.请先复活英灵");
			return;
		}
		if (p.getLevel() < this.needPlayerLevel) {
			sendOwnerMsg("§c[系统]§a该英灵至少需要玩家等级§c§l" + this.needPlayerLevel + "§a才可以召唤");
			return;
		}
		if (mm == null) {
			sendOwnerMsg("§c[系统]§a不存在的英灵类型,请联系管理员");
			return;
		}
		if (!mm.getConfig().getBoolean("Solder")) {
			Bukkit.getLogger().warning("MythicMob<" + mm.getDisplayName() + ">未标注为英灵,无法召唤");
			sendOwnerMsg("§c[系统]§a该英灵无法召唤!请联系管理员");
			return;
		}
		Location loc = p.getLocation();
		// The position is taken now, so the mob appears where the owner stood when summoning, not
		// where they are one second later.
		AbstractLocation aloc = new AbstractLocation(BukkitAdapter.adapt(Bukkit.getWorld(p.getWorld().getName())),loc.getX(), loc.getY(), loc.getZ());
		Bukkit.getScheduler().runTaskLater(SolderPlugin.instance, new Runnable() {
			@Override
			public void run() {
				// Checked again because the owner may leave, or an earlier spawn task may already
				// have created a mob, during the delay.
				if (!Solder.this.isOnline() || Solder.this.activeMob != null) {
					return;
				}
				// Replaces the type's AI target and goal selectors with Clear plus hurtbytarget
				// and meleeattack, and empties the drop and level-modifier lists when they are
				// present, before the mob is spawned at level 1.
				mm.getAITargetSelectors().clear();
				mm.getAITargetSelectors().add("Clear");
				mm.getAITargetSelectors().add("hurtbytarget");
				mm.getAIGoalSelectors().clear();
				mm.getAIGoalSelectors().add("Clear");
				mm.getAIGoalSelectors().add("meleeattack");
				if (mm.getDrops() != null)
					mm.getDrops().clear();
				if (mm.getDropsPerLevel() != null)
					mm.getDropsPerLevel().clear();
				if (mm.getLevelModifiers() != null)
					mm.getLevelModifiers().clear();
				ActiveMob am = mm.spawn(aloc, 1);
				MobData mob = MobData.getMobDataByMobName(Solder.this.mobName);
				// A player disguise is applied only when the template names a skin and the
				// disguise plugin is enabled.
				if ((mob.getDisgSkin() != null) && (!mob.getDisgSkin().equals(""))) {
					if (Bukkit.getPluginManager().isPluginEnabled("LibsDisguises")) {
						CompatibilityManager.LibsDisguises.setDisguise(am, "player:" + Settings.I.solderNamePrefix
								+ " §c§l" + Solder.this.solderName + ":" + mob.getDisgSkin());
					}
				}

				// The tasks start before activeMob and tt are assigned. This works because it all
				// happens in this one main-thread run, and the tasks' first runs come at least 2
				// ticks later.
				SolderPlugin.instance.solderManager.addSpawnSet(am);
				Solder.this.startProtectTask();
				Solder.this.startThreatTask();
				Solder.this.startCastActiveSkillTask();
				am.setFaction("Solder>>" + p.getName());
				am.setOwner(Solder.this.owner);
				// The maximum is set first because Bukkit rejects a health value above the
				// entity's current maximum.
				am.getEntity().setMaxHealth(Solder.this.getMaxHealth());
				// activeMob is still null here, so getHealth() only computes fraction × maximum
				// and does not touch any entity.
				am.getEntity().setHealth(Solder.this.getHealth());
				am.getLivingEntity().setCustomName(Settings.I.solderNamePrefix + " §c§l" + Solder.this.solderName);
				am.getLivingEntity().setRemoveWhenFarAway(false);
				am.getLivingEntity().setCustomNameVisible(true);
				Solder.this.loadEquipment(am);
				Solder.this.activeMob = am;
				// Marks the companion as spawned for auto-respawn; destroy() overwrites this flag
				// with its argument.
				Solder.this.autoSpawn = true;
				Solder.this.tt = Solder.this.activeMob.getThreatTable();
				Solder.this.threatSet = new HashSet<>();
				Solder.this.startPickup();
			}
		}, 20L);
	}

	// 启动自动拾取物品
	public void startPickup() {
		// Every 20 ticks, while pickup is enabled, the mob is alive, the owner is online and there
		// is room, it takes item entities within 2 blocks. Each whole stack uses one inventory
		// slot, up to maxInventorySlot.
		pickupTaskID = Bukkit.getScheduler().runTaskTimer(SolderPlugin.instance, new Runnable() {
			@Override
			public void run() {
				if (!Solder.this.pickupItem)
					return;
				if (Solder.this.activeMob == null)
					return;
				if (Solder.this.activeMob.isDead())
					return;
				if (Solder.this.inventory.size() >= Solder.this.maxInventorySlot) {
					return;
				}
				if (!Solder.this.isOnline()) {
					return;
				}
				LivingEntity le = Solder.this.activeMob.getLivingEntity();
				List<Entity> ens = le.getNearbyEntities(2.0D, 2.0D, 2.0D);
				for (Entity en : ens) {
					if (en instanceof Item && Solder.this.inventory.size() < Solder.this.maxInventorySlot) {
						Item it = (Item) en;
						ItemStack item = it.getItemStack();
						// The item entity is removed from the world before its stack is stored.
						it.remove();
						if (item != null)
							Solder.this.inventory.add(item);
					}
				}
			}
		}, 20L, 20L).getTaskId();
	}

	// 停止自动拾取物品
	public void stopPickup() {
		// Unlike the other stop methods, this one tests for a positive ID.
		if (pickupTaskID > 0)
			Bukkit.getScheduler().cancelTask(pickupTaskID);
	}

	// 跟随主人
	@SuppressWarnings("deprecation")
	public void followOwner() {
		// Does nothing if the companion is not summoned or the owner is offline.
		if (this.activeMob == null) {
			return;
		}
		if (!isOnline())
			return;
		Player p = Bukkit.getPlayer(owner);
		LivingEntity le = this.activeMob.getLivingEntity();
		// Outside combat, passes the follow point's coordinates and this.speed to the entity's
		// navigation; the point is recomputed for each coordinate.
		if (!this.activeMob.hasThreatTable() || !this.activeMob.getThreatTable().inCombat()) {
			((EntityInsentient) ((CraftEntity) le).getHandle()).getNavigation().a(getDirection(p).getX(), getDirection(p).getY(), getDirection(p).getZ(), this.speed);
		}
		double distance = p.getLocation().distance(le.getLocation());
		// Past maxFllowDistance the mob is teleported onto the owner and any combat is dropped.
		if (distance > Settings.I.maxFllowDistance) {
			le.teleport(p.getLocation());
			if (this.activeMob.getThreatTable().inCombat())
				this.activeMob.getThreatTable().dropCombat();
		}
	}

	// 按玩家朝向计算其附近的跟随位置
	private Location getDirection(Player player) {
		// Maps the owner's yaw to one of eight 45° sectors and offsets the location by 2 blocks on
		// X, Z or both. Examples: yaw 0 gives 270, so X − 2; yaw 90 gives 0, so Z + 2; yaw −90
		// gives 180, so Z − 2.
		Location loc = player.getLocation().clone();
		// Math.round(yaw) + 270 can be negative for yaws below −270, and such values fall into the
		// first branch.
		int degrees = (Math.round(player.getLocation().getYaw()) + 270) % 360;
		if (degrees <= 22) {
			loc.setZ(loc.getZ() + 2.0D);
			return loc;
		} else if (degrees <= 67) {
			loc.setZ(loc.getZ() + 2.0D);
			loc.setX(loc.getX() + 2.0D);
			return loc;
		} else if (degrees <= 112) {
			loc.setX(loc.getX() + 2.0D);
			return loc;
		} else if (degrees <= 157) {
			loc.setZ(loc.getZ() - 2.0D);
			loc.setX(loc.getX() + 2.0D);
			return loc;
		} else if (degrees <= 202) {
			loc.setZ(loc.getZ() - 2.0D);
			return loc;
		} else if (degrees <= 247) {
			loc.setZ(loc.getZ() - 2.0D);
			loc.setX(loc.getX() - 2.0D);
			return loc;
		} else if (degrees <= 292) {
			loc.setX(loc.getX() - 2.0D);
			return loc;
		} else if (degrees <= 337) {
			loc.setZ(loc.getZ() + 2.0D);
			loc.setX(loc.getX() - 2.0D);
			return loc;
		} else if (degrees <= 359) {
			loc.setZ(loc.getZ() + 2.0D);
			return loc;
		}
		return null;
	}

	/**
	 * Requires equipment with at least five slots, in the same order as setEquipment.
	 */
	private void loadEquipment(ActiveMob am) {
		EntityEquipment ee = am.getLivingEntity().getEquipment();
		ee.setHelmet(this.equipment[0]);
		ee.setChestplate(this.equipment[1]);
		ee.setLeggings(this.equipment[2]);
		ee.setBoots(this.equipment[3]);
		ee.setItemInHand(this.equipment[4]);
		// 设置死亡不掉落
		ee.setBootsDropChance(0.0f);
		ee.setChestplateDropChance(0.0f);
		ee.setHelmetDropChance(0.0f);
		ee.setItemInHandDropChance(0.0f);
		ee.setLeggingsDropChance(0.0f);
	}

	// 发送英灵主人消息
	public void sendOwnerMsg(String msg) {
		// Silently skipped while the owner is offline.
		if (!isOnline())
			return;
		Bukkit.getPlayer(owner).sendMessage(msg);
	}

	// 判断玩家是否在线
	public boolean isOnline() {
		// A linear scan of the online players, comparing UUIDs.
		for (Player p : Bukkit.getOnlinePlayers())
			if (p.getUniqueId().equals(owner)) {
				return true;
			}
		return false;
	}

	/**
	 * Compares the persisted fields; activeMob, inventory, equipment and the transient task state
	 * are ignored. The stat getters it calls evaluate the formula, and getHealth() can also update
	 * the live entity, so the result depends on the current settings.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Solder)) {
			return false;
		}
		Solder other = (Solder) o;
		if (!other.canEqual(this)) {
			return false;
		}
		Object this$uuid = getUuid();
		Object other$uuid = other.getUuid();
		if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) {
			return false;
		}
		Object this$mobName = getMobName();
		Object other$mobName = other.getMobName();
		if (this$mobName == null ? other$mobName != null : !this$mobName.equals(other$mobName)) {
			return false;
		}
		Object this$solderName = getSolderName();
		Object other$solderName = other.getSolderName();
		if (this$solderName == null ? other$solderName != null : !this$solderName.equals(other$solderName)) {
			return false;
		}
		Object this$mythicMob = getMythicMob();
		Object other$mythicMob = other.getMythicMob();
		if (this$mythicMob == null ? other$mythicMob != null : !this$mythicMob.equals(other$mythicMob)) {
			return false;
		}
		Object this$owner = getOwner();
		Object other$owner = other.getOwner();
		if (this$owner == null ? other$owner != null : !this$owner.equals(other$owner)) {
			return false;
		}
		Object this$ownerName = getOwnerName();
		Object other$ownerName = other.getOwnerName();
		if (this$ownerName == null ? other$ownerName != null : !this$ownerName.equals(other$ownerName)) {
			return false;
		}
		if (getLife() != other.getLife()) {
			return false;
		}
		if (getLevel() != other.getLevel()) {
			return false;
		}
		if (getNeedPlayerLevel() != other.getNeedPlayerLevel()) {
			return false;
		}
		// Double.compare treats NaN as equal to NaN and 0.0 as different from −0.0.
		if (Double.compare(getExp(), other.getExp()) != 0) {
			return false;
		}
		if (Double.compare(getHealth(), other.getHealth()) != 0) {
			return false;
		}
		if (Double.compare(getMaxHealth(), other.getMaxHealth()) != 0) {
			return false;
		}
		if (Double.compare(getMagic(), other.getMagic()) != 0) {
			return false;
		}
		if (Double.compare(getMaxMagic(), other.getMaxMagic()) != 0) {
			return false;
		}
		if (Double.compare(getPAttack(), other.getPAttack()) != 0) {
			return false;
		}
		if (Double.compare(getMAttack(), other.getMAttack()) != 0) {
			return false;
		}
		if (Double.compare(getPDefense(), other.getPDefense()) != 0) {
			return false;
		}
		if (Double.compare(getMDefense(), other.getMDefense()) != 0) {
			return false;
		}
		if (Double.compare(getSpeed(), other.getSpeed()) != 0) {
			return false;
		}
		if (getMaxInventorySlot() != other.getMaxInventorySlot()) {
			return false;
		}
		if (!Arrays.deepEquals(getSkills(), other.getSkills())) {
			return false;
		}
		Object this$state = getState();
		Object other$state = other.getState();
		if (this$state == null ? other$state != null : !this$state.equals(other$state)) {
			return false;
		}
		Object this$attribute = getAttribute();
		Object other$attribute = other.getAttribute();
		if (this$attribute == null ? other$attribute != null : !this$attribute.equals(other$attribute)) {
			return false;
		}
		Object this$allot = getAllot();
		Object other$allot = other.getAllot();
		if (this$allot == null ? other$allot != null : !this$allot.equals(other$allot)) {
			return false;
		}
		if (isAttackOtherPlayer() != other.isAttackOtherPlayer()) {
			return false;
		}
		if (isPickupItem() != other.isPickupItem()) {
			return false;
		}
		if (isDead() != other.isDead()) {
			return false;
		}
		if (isInvisible() != other.isInvisible()) {
			return false;
		}
		if (isAutoSpawn() != other.isAutoSpawn()) {
			return false;
		}
		return true;
	}

	/**
	 * Lets a subclass refuse equality with a plain Solder; equals checks it on the other object.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof Solder;
	}

	/**
	 * Hashes the same fields that equals compares, again through the formula-based getters. The
	 * value changes whenever stats, attributes or allotment change, so a Solder should not be
	 * mutated while it is a key in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $uuid = getUuid();
		result = result * PRIME + ($uuid == null ? 0 : $uuid.hashCode());
		Object $mobName = getMobName();
		result = result * PRIME + ($mobName == null ? 0 : $mobName.hashCode());
		Object $solderName = getSolderName();
		result = result * PRIME + ($solderName == null ? 0 : $solderName.hashCode());
		Object $mythicMob = getMythicMob();
		result = result * PRIME + ($mythicMob == null ? 0 : $mythicMob.hashCode());
		Object $owner = getOwner();
		result = result * PRIME + ($owner == null ? 0 : $owner.hashCode());
		Object $ownerName = getOwnerName();
		result = result * PRIME + ($ownerName == null ? 0 : $ownerName.hashCode());
		result = result * PRIME + getLife();
		result = result * PRIME + getLevel();
		result = result * PRIME + getNeedPlayerLevel();
		long $exp = Double.doubleToLongBits(getExp());
		result = result * PRIME + (int) ($exp ^ $exp >>> 32);
		long $health = Double.doubleToLongBits(getHealth());
		result = result * PRIME + (int) ($health ^ $health >>> 32);
		long $maxHealth = Double.doubleToLongBits(getMaxHealth());
		result = result * PRIME + (int) ($maxHealth ^ $maxHealth >>> 32);
		long $magic = Double.doubleToLongBits(getMagic());
		result = result * PRIME + (int) ($magic ^ $magic >>> 32);
		long $maxMagic = Double.doubleToLongBits(getMaxMagic());
		result = result * PRIME + (int) ($maxMagic ^ $maxMagic >>> 32);
		long $pAttack = Double.doubleToLongBits(getPAttack());
		result = result * PRIME + (int) ($pAttack ^ $pAttack >>> 32);
		long $mAttack = Double.doubleToLongBits(getMAttack());
		result = result * PRIME + (int) ($mAttack ^ $mAttack >>> 32);
		long $pDefense = Double.doubleToLongBits(getPDefense());
		result = result * PRIME + (int) ($pDefense ^ $pDefense >>> 32);
		long $mDefense = Double.doubleToLongBits(getMDefense());
		result = result * PRIME + (int) ($mDefense ^ $mDefense >>> 32);
		long $speed = Double.doubleToLongBits(getSpeed());
		result = result * PRIME + (int) ($speed ^ $speed >>> 32);
		result = result * PRIME + getMaxInventorySlot();
		result = result * PRIME + Arrays.deepHashCode(getSkills());
		Object $state = getState();
		result = result * PRIME + ($state == null ? 0 : $state.hashCode());
		Object $attribute = getAttribute();
		result = result * PRIME + ($attribute == null ? 0 : $attribute.hashCode());
		Object $allot = getAllot();
		result = result * PRIME + ($allot == null ? 0 : $allot.hashCode());
		// Booleans add 79 when true and 97 when false.
		result = result * PRIME + (isAttackOtherPlayer() ? 79 : 97);
		result = result * PRIME + (isPickupItem() ? 79 : 97);
		result = result * PRIME + (isDead() ? 79 : 97);
		result = result * PRIME + (isInvisible() ? 79 : 97);
		result = result * PRIME + (isAutoSpawn() ? 79 : 97);
		return result;
	}

	/**
	 * Also lists transient state and, through getHealth(), can update the live entity's health.
	 */
	@Override
	public String toString() {
		return "Solder(uuid=" + getUuid() + ", mobName=" + getMobName() + ", solderName=" + getSolderName()
				+ ", mythicMob=" + getMythicMob() + ", activeMob=" + getActiveMob() + ", owner=" + getOwner()
				+ ", ownerName=" + getOwnerName() + ", life=" + getLife() + ", level=" + getLevel()
				+ ", needPlayerLevel=" + getNeedPlayerLevel() + ", exp=" + getExp() + ", health=" + getHealth()
				+ ", maxHealth=" + getMaxHealth() + ", magic=" + getMagic() + ", maxMagic=" + getMaxMagic()
				+ ", pAttack=" + getPAttack() + ", mAttack=" + getMAttack() + ", pDefense=" + getPDefense()
				+ ", mDefense=" + getMDefense() + ", speed=" + getSpeed() + ", inventory=" + getInventory()
				+ ", maxInventorySlot=" + getMaxInventorySlot() + ", equipment="
				+ Arrays.deepToString(getEquipment()) + ", skills=" + Arrays.deepToString(getSkills())
				+ ", state=" + getState() + ", attribute=" + getAttribute() + ", allot=" + getAllot()
				+ ", attackOtherPlayer=" + isAttackOtherPlayer() + ", pickupItem=" + isPickupItem() + ", dead="
				+ isDead() + ", invisible=" + isInvisible() + ", autoSpawn=" + isAutoSpawn() + ", tt=" + getTt()
				+ ", threatSet=" + getThreatSet() + ", autoAttackTaskID=" + getAutoAttackTaskID() + ", pickupTaskID="
				+ getPickupTaskID() + ", protectTaskID=" + getProtectTaskID() + ", threatTaskID=" + getThreatTaskID()
				+ ", castActiveSkillTaskID=" + getCastActiveSkillTaskID() + ")";
	}

}
