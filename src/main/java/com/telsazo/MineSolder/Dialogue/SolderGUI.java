package com.telsazo.MineSolder.Dialogue;

import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.Data.Solder.SolderAllot;
import com.telsazo.MineSolder.Data.Solder.SolderAttribute;
import com.telsazo.MineSolder.Data.Solder.SolderSkill;
import com.telsazo.MineSolder.Data.Solder.SolderState;
import com.telsazo.MineSolder.Data.SolderManager;
import com.telsazo.MineSolder.Listeners.PlayerListeners;
import com.telsazo.MineSolder.SolderPlugin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.MenuClickHandler;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.MenuCloseHandler;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ClickAction;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class SolderGUI {
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Read once when the class is loaded, so solderManager on the plugin instance must be set
	 * before this class is first used.
	 */
	static SolderManager manager = SolderPlugin.instance.solderManager;
	/**
	 * Lists all of the player's soldiers; menu slot i shows solders.get(i). The list is captured
	 * when the menu opens and does not follow later changes. With no soldiers, only a message is
	 * sent.
	 */
	public void openGUI(final Player p){
		final List<Solder> solders = manager.getAllSolder(p);
		if(solders.size() == 0){
			p.sendMessage("§c[系统]§a你尚未拥有任何英灵.");
			return;
		}
		ChestMenu menu = new ChestMenu("§b§l英灵管理§a"+solders.size()+"§8/§c"+manager.getMaxCarrySolderNum(p));
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		MenuClickHandler mch = new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				// Clicks on empty slots past the last soldier are ignored.
				if(slot+1 > solders.size()){
					return false;
				}
				Solder solder = solders.get(slot);
				openPerSolderGUI(p,solder,false);
				return false;
			}
		};
		int count = 0;
		for(Solder solder : solders){
			menu.addItem(count, getSolderInfoItem(solder, true));
			menu.addMenuClickHandler(count, mch);
			count++;
		}
		menu.build().open(p);
	}
	/**
	 * Detail menu for one soldier. With preview true, every action that changes the soldier is
	 * ignored. The attribute, skill and point views still open and receive the same flag.
	 */
	public void openPerSolderGUI(final Player p, final Solder solder, boolean preview){
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		menu.addItem(0, getSolderInfoItem(solder, false));
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				if(!preview)
				openPerSolderManager(p, solder);
				return false;
			}
		});
		
		menu.addItem(8, new CustomItem(new MaterialData(288),"§c§l英灵属性","§b§l物理攻击:§a§l"+(int)solder.getPAttack(),"§b§l魔法攻击:§a§l"+(int)solder.getMAttack(),"§b§l物理防御:§a§l"+(int)solder.getPDefense(),"§b§l魔法防御:§a§l"+(int)solder.getMDefense(),"§b§l战斗速度:§a§l"+solder.getSpeed(),"§b§l生命值:§a§l"+(int)solder.getHealth()+"§8/§c§l"+(int)solder.getMaxHealth(),"§b§l魔法值:§a§l"+(int)solder.getMagic()+"§8/§c§l"+(int)solder.getMaxMagic()));
		menu.addMenuClickHandler(8, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		
		
		menu.addItem(9, new CustomItem(new MaterialData(146),"§c§l打开英灵背包"));
		menu.addMenuClickHandler(9, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(!preview)
				openPerSolderInv(p,solder);
				return false;
			}
		});
		
		menu.addItem(10, new CustomItem(new MaterialData(352),"§c§l显示或炼骨英灵资质"));
		menu.addMenuClickHandler(10, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				openPerSolderAttribute(p,solder,preview);
				return false;
			}
		});
		
		menu.addItem(11, new CustomItem(new MaterialData(340),"§c§l显示或学习英灵技能"));
		menu.addMenuClickHandler(11, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				openPerSolderSkill(p, solder, preview);
				return false;
			}
		});
		
		menu.addItem(12, new CustomItem(new MaterialData(310),"§c§l显示或设置英灵装备"));
		menu.addMenuClickHandler(12, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(!preview)
				openPerSolderArmor(p, solder);
				return false;
			}
		});
		
		menu.addItem(13, new CustomItem(new MaterialData(276),"§c§l显示或设置英灵战斗机制"));
		menu.addMenuClickHandler(13, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(!preview){
					if(solder.getActiveMob() == null){
						p.sendMessage("§c[系统]§a该英灵必须出战才可以设置");
						return false;
					}
					openPerSolderBattle(p, solder);
				}
				return false;
			}
		});
		
		menu.addItem(14, new CustomItem(new MaterialData(381),"§c§l显示或设置英灵属性点"));
		menu.addMenuClickHandler(14, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				openPerSolderPoint(p, solder, preview);
				return false;
			}
		});
		
		// The label reflects the state when the menu is built; the click handler below checks the
		// live state again.
		String button;
		if(solder.getActiveMob() == null){
			button = "§c§l召唤该英灵";
		}else{
			button = "§c§l将此英灵撤退";
		}
		menu.addItem(17, new CustomItem(new MaterialData(383,(byte)95),button));
		menu.addMenuClickHandler(17, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(preview){
					return false;
				}
				if(solder.getActiveMob() == null){
					solder.spawn();
					p.sendMessage("§c[系统]§a英灵§e§l"+solder.getSolderName()+"§a已经出战!");
				}else{
					solder.destroy(false);
					p.sendMessage("§c[系统]§a英灵§e§l"+solder.getSolderName()+"§a已经撤退");
				}
				p.closeInventory();
				return false;
			}
		});
		menu.build().open(p);
	}
	/**
	 * Management actions. Revive, extending life and converting each use one item found through
	 * costItem.
	 */
	private void openPerSolderManager(final Player p, final Solder solder) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l管理");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		
		menu.addItem(0, new CustomItem(new MaterialData(374),"§c§l复活该英灵","§a点击复活该英灵,需要英灵复活丹"));
		menu.addMenuClickHandler(0, new MenuClickHandler(){

			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(!solder.isDead()){
					p.sendMessage("§c[系统]§a该英灵尚未死亡,无法复活");
					return false;
				}
				Inventory inv = p.getInventory();
				if(costItem(inv,Settings.I.respawnNeedItemLore)){
					solder.setDead(false);
					solder.setHealth(solder.getMaxHealth());
					p.sendMessage("§c[系统]§a你已经复活了英灵§e§l"+solder.getSolderName());
				}else{
					p.sendMessage("§c[系统]§a你的背包中没有发现英灵复活丹,无法复活!");
				}
				return false;
			}
		});
		
		
		menu.addItem(1, new CustomItem(new MaterialData(282),"§c§l为该英灵添加寿命","§a点击为该英灵增加寿命,需要英灵增寿丹"));
		menu.addMenuClickHandler(1, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(solder.isDead()){
					p.sendMessage("§c[系统]§a该英灵已经死亡,请先复活");
					return false;
				}
				// The cap is checked only before adding. One use can therefore take life up to
				// perItemAddLife - 1 past maxSolderLife.
				if(solder.getLife()>=Settings.I.maxSolderLife){
					p.sendMessage("§c[系统]§a该英灵已经达到了最大寿命");
					return false;
				}
				Inventory inv = p.getInventory();
				if(costItem(inv,Settings.I.addLifeNeedItemLore)){
					solder.setLife(solder.getLife()+Settings.I.perItemAddLife);
					p.sendMessage("§c[系统]§a你已经为英灵§e§l"+solder.getSolderName()+"§a增加了§b§l"+Settings.I.perItemAddLife+"§a点寿命");
				}else{
					p.sendMessage("§c[系统]§a你的背包中没有发现英灵增寿丹,无法增寿!");
				}
				return false;
			}
		});
		
		
		menu.addItem(2, new CustomItem(new MaterialData(339),"§c§l将该英灵转换成绘卷","§a点击将该英灵转换成绘卷§b§l(可以进行和其他英灵合并的功能)§a,需要英灵绘卷","§d§l请注意:变成绘卷后该英灵的§e§l装备和背包§d§l内物品会消失,请提前取出!!!"));
		menu.addMenuClickHandler(2, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(solder.isDead()){
					p.sendMessage("§c[系统]§a该英灵已经死亡,请先复活");
					return false;
				}
				if(solder.getLevel()>=Settings.I.maxBookSolderLevel){
					p.sendMessage("§c[系统]§a该英灵等级已经超过了最大绘卷等级§e§l"+Settings.I.maxBookSolderLevel);
					return false;
				}
				// Order: the cost item is taken first, then the book is built, then the soldier is
				// removed. The book is handed over only after removal succeeds.
				if(costItem(p.getInventory(),Settings.I.recoveryBookNeedItemLore)){
					ItemStack book = solder.getEmaki();
					if(book == null){
						p.sendMessage("§c[系统]§a绘卷失败,请联系管理员");
						return false;
					}
					boolean remove = manager.removeSolder(p,solder);
					if(!remove){
						p.sendMessage("§c[系统]§a删除英灵失败,请联系管理员");
						return false;
					}
					p.getInventory().addItem(book);
					p.closeInventory();
				}else{
					p.sendMessage("§c[系统]§a需要英灵绘卷配方才可以绘制英灵绘卷");
				}
				return false;
			}
		});
		
		menu.addItem(3, new CustomItem(new MaterialData(327),"§c§l放生该英灵","§a点击放生该英灵§d§l注意放生后英灵消失无法找回,请慎重操作"));
		menu.addMenuClickHandler(3, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				removePerSolder(p,solder);
				return false;
			}
		});
		menu.addItem(4, new CustomItem(new MaterialData(337),"§c§l返生该英灵","§a点击将该英灵返生,返生后你将获得0级的该英灵,所有属性,技能,资质将重新生成."));
		menu.addMenuClickHandler(4, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				resetPerSolder(p,solder);
				return false;
			}
		});
		menu.addItem(5, new CustomItem(new MaterialData(421),"§c§l修改英灵名","§a点击后在聊天栏输入英灵名,可以更改英灵的名字"));
		menu.addMenuClickHandler(5, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				// Renaming is refused while the soldier is out. The pending rename is stored under
				// the player's name.
				if(solder.getActiveMob() != null){
					p.sendMessage("§c[系统]§a该英灵已经出战,无法改名");
					return false;
				}
				PlayerListeners.changeNameMap.put(p.getName(), solder);
				p.closeInventory();
				p.sendMessage("§c[系统]§a请在聊天栏输入你想要的英灵名字:");
				return false;
			}
		});	
		menu.build().open(p);
	}
	/**
	 * Confirmation menu for reset, which is refused while the soldier is out. The reset item is
	 * taken before reset() is called.
	 */
	private void resetPerSolder(final Player p, final Solder solder){
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l确认返生");
		menu.addItem(0, new CustomItem(new MaterialData(133),"§c§l点击确认返生,重置该英灵"));
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(solder.getActiveMob() != null){
					p.sendMessage("§c[系统]§a英灵正在出战,无法返生.");
					return false;
				}
				if(costItem(p.getInventory(),Settings.I.resetSolderNeedItemLore)){
					if(solder.reset()){
						p.sendMessage("§c[系统]§a返生英灵成功!");
					}else{
						p.sendMessage("§c[系统]§a返生英灵失败,请联系管理员");
					}
				}else{
					p.sendMessage("§c[系统]§a你的背包内没有反生丹,无法返生该英灵");
				}
				
				return false;
			}
		});
		menu.addItem(8, new CustomItem(new MaterialData(152),"§c§l点击取消"));
		menu.addMenuClickHandler(8, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				p.closeInventory();
				p.sendMessage("§c[系统]§a返生取消");
				return false;
			}
		});
		menu.build().open(p);
	}
	/**
	 * Confirmation menu for release. Unlike the other management actions, it costs no item.
	 */
	private void removePerSolder(final Player p, final Solder solder) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l确认放生");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		menu.addItem(0, new CustomItem(new MaterialData(133),"§c§l点击确认放生,无法找回!!!"));
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				boolean remove = manager.removeSolder(p,solder);
				if(!remove){
					p.sendMessage("§c[系统]§a删除英灵失败,请联系管理员");
					return false;
				}
				p.sendMessage("§c[系统]§a你已经成功的放生了英灵§e§l"+solder.getSolderName());
				p.closeInventory();
				return false;
			}
		});
		menu.addItem(8, new CustomItem(new MaterialData(152),"§c§l点击取消"));
		menu.addMenuClickHandler(8, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				p.closeInventory();
				p.sendMessage("§c[系统]§a放生取消");
				return false;
			}
		});
		menu.build().open(p);
	}
	/**
	 * 从背包中扣除一个首行lore包含指定文本的物品
	 * @param inv 玩家背包
	 * @param lore 所需物品的lore
	 * @return 是否找到并扣除了物品
	 */
	private boolean costItem(Inventory inv, String lore) {
		// Scans every slot in order and takes one item from the first stack whose first lore line
		// contains the text. Later matching stacks are left alone. When nothing matches, it
		// returns false and changes nothing. Callers run their own checks first and call this
		// before performing the action.
		boolean hasItem = false;
		for(int i=0;i<inv.getSize();i++){
			if(inv.getItem(i) == null){
				continue;
			}
			ItemStack it = inv.getItem(i);
			ItemMeta meta  = it.getItemMeta();
			if(meta.hasLore()){
				if(meta.getLore().get(0).contains(lore)){
					// A stack of one is removed from the inventory; a larger stack loses one.
					if(it.getAmount() > 1){
						it.setAmount(it.getAmount()-1);
					}else{
						inv.removeItem(it);
					}
					hasItem = true;
					break;
				}
			}
		}
		return hasItem;
	}
	private void openPerSolderPoint(final Player p, final Solder solder, boolean preview) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l属性");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		SolderAllot sa = solder.getAllot();
		menu.addItem(0, new CustomItem(new MaterialData(381),"§c§l当前属性点","§b§l物理攻击:§a§l"+sa.getPhysicalAttack(),"§b§l魔法攻击:§a§l"+sa.getMagicAttack(),"§b§l血量上限:§a§l"+sa.getHealth(),"§b§l魔法上限:§a§l"+sa.getMagic(),"§b§l物理防御:§a§l"+sa.getPhysicalDefense(),"§b§l魔法防御:§a§l"+sa.getMagicDefense(),"§e§l分配适当的属性点可以增强英灵的相应属性"));
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		// Free points are level times perLevelSolderPoint, minus what is already allotted. The
		// (level - 1) * 6 part of the allotted total is not counted as spent. Example: level 5, 3
		// points per level and 30 allotted gives 15 - (30 - 24) = 9.
		int allPoint = solder.getLevel()*Settings.I.perLevelSolderPoint;
		int allot = sa.getAllAllot();
		int canAllot = allPoint - (allot - (solder.getLevel() -1)*6);
		// A negative result is shown and passed on as 0, so the allot menu then refuses every
		// point click.
		if(canAllot < 0)canAllot = 0;
		final int can = canAllot;
		menu.addItem(8, new CustomItem(new MaterialData(382),"§c§l点击分配剩余的属性点:§e§l"+canAllot));
		menu.addMenuClickHandler(8, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				if(!preview)
				allot(p,solder,can);
				return false;
			}
		});
		menu.build().open(p);
	}
	private void allot(final Player p, final Solder solder, int canAllot) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l属性分配");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		final int can = canAllot;
		final SolderAllot sa = solder.getAllot();
		MenuClickHandler mch = new MenuClickHandler(){
			// The pending counts live in this one handler instance. Every redrawn button is
			// registered with the same instance again, so the counts survive between clicks, and a
			// newly opened allot menu starts from zero. Nothing reaches the SolderAllot until slot
			// 17 is clicked; closing the menu any other way drops the pending points.
			private int[] hasAllot = new int[6];
			private int canAllot = can;
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				// Slots 0 to 5 double as indexes into hasAllot, in the order physical attack,
				// magic attack, health, magic, physical defense, magic defense. addAllot receives
				// the array in that order. This order differs from the attribute index used by
				// getAttributeString.
				switch(slot){
				case 0:
					if(canAllot > 0){
						canAllot--;
						hasAllot[slot] = hasAllot[slot]+1;
						menu.addItem(slot, new CustomItem(new MaterialData(388),"§c§l物理攻击属性:§e§l"+sa.getPhysicalAttack()+"§8>>§d§l+"+hasAllot[slot]+"§8剩余"+canAllot,"§b§l右键增加1点"),this);
					}else{
						p.sendMessage("§c[系统]§a点数已经分配光,无可用点数可用");
						return false;
					}
					break;
				case 1:
					if(canAllot > 0){
						canAllot--;
						hasAllot[slot] = hasAllot[slot]+1;
						menu.addItem(slot, new CustomItem(new MaterialData(388),"§c§l魔法攻击属性:§e§l"+sa.getMagicAttack()+"§8>>§d§l+"+hasAllot[slot]+"§8剩余"+canAllot,"§b§l右键增加1点"),this);
					}else{
						p.sendMessage("§c[系统]§a点数已经分配光,无可用点数可用");
						return false;
					}
					break;
				case 2:
					if(canAllot > 0){
						canAllot--;
						hasAllot[slot] = hasAllot[slot]+1;
						menu.addItem(slot, new CustomItem(new MaterialData(388),"§c§l生命上限属性:§e§l"+sa.getHealth()+"§8>>§d§l+"+hasAllot[slot]+"§8剩余"+canAllot,"§b§l右键增加1点"),this);
					}else{
						p.sendMessage("§c[系统]§a点数已经分配光,无可用点数可用");
						return false;
					}
					break;
				case 3:
					if(canAllot > 0){
						canAllot--;
						hasAllot[slot] = hasAllot[slot]+1;
						menu.addItem(slot, new CustomItem(new MaterialData(388),"§c§l魔法上限属性:§e§l"+sa.getMagic()+"§8>>§d§l+"+hasAllot[slot]+"§8剩余"+canAllot,"§b§l右键增加1点"),this);
					}else{
						p.sendMessage("§c[系统]§a点数已经分配光,无可用点数可用");
						return false;
					}
					break;
				case 4:
					if(canAllot > 0){
						canAllot--;
						hasAllot[slot] = hasAllot[slot]+1;
						menu.addItem(slot, new CustomItem(new MaterialData(388),"§c§l物理防御属性:§e§l"+sa.getPhysicalDefense()+"§8>>§d§l+"+hasAllot[slot]+"§8剩余"+canAllot,"§b§l右键增加1点"),this);
					}else{
						p.sendMessage("§c[系统]§a点数已经分配光,无可用点数可用");
						return false;
					}
					break;
				case 5:
					if(canAllot > 0){
						canAllot--;
						hasAllot[slot] = hasAllot[slot]+1;
						menu.addItem(slot, new CustomItem(new MaterialData(388),"§c§l魔法防御属性:§e§l"+sa.getMagicDefense()+"§8>>§d§l+"+hasAllot[slot]+"§8剩余"+canAllot,"§b§l右键增加1点"),this);
					}else{
						p.sendMessage("§c[系统]§a点数已经分配光,无可用点数可用");
						return false;
					}
					break;
				// Redraws the six buttons without the pending suffix and restores both counters to
				// their values at open time.
				case 9:
					menu.addItem(0, new CustomItem(new MaterialData(388),"§c§l物理攻击属性:§e§l"+sa.getPhysicalAttack(),"§b§l右键增加1点"),this);
					menu.addItem(1, new CustomItem(new MaterialData(388),"§c§l魔法攻击属性:§e§l"+sa.getMagicAttack(),"§b§l右键增加1点"),this);
					menu.addItem(2, new CustomItem(new MaterialData(388),"§c§l生命上限属性:§e§l"+sa.getHealth(),"§b§l右键增加1点"),this);
					menu.addItem(3, new CustomItem(new MaterialData(388),"§c§l魔法上限属性:§e§l"+sa.getMagic(),"§b§l右键增加1点"),this);
					menu.addItem(4, new CustomItem(new MaterialData(388),"§c§l物理防御属性:§e§l"+sa.getPhysicalDefense(),"§b§l右键增加1点"),this);
					menu.addItem(5, new CustomItem(new MaterialData(388),"§c§l魔法防御属性:§e§l"+sa.getMagicDefense(),"§b§l右键增加1点"),this);
					hasAllot = new int[6];
					canAllot = can;
					p.sendMessage("§c[系统]§a重设成功,你可以再次分配空闲的属性点");
					break;
				// Commits the pending points. Clicks on slots without a case reach the reset call
				// below with nothing changed.
				case 17:
					p.closeInventory();
					sa.addAllot(hasAllot);
					p.sendMessage("§c[系统]§a分配属性点成功");
					break;	
				}
				// Reached after every click except the "no points left" branches, which return
				// early.
				menu.reset(true);
				return false;
			}
		};
		menu.addItem(0, new CustomItem(new MaterialData(388),"§c§l物理攻击属性:§e§l"+sa.getPhysicalAttack(),"§b§l右键增加1点"),mch);
		menu.addItem(1, new CustomItem(new MaterialData(388),"§c§l魔法攻击属性:§e§l"+sa.getMagicAttack(),"§b§l右键增加1点"),mch);
		menu.addItem(2, new CustomItem(new MaterialData(388),"§c§l生命上限属性:§e§l"+sa.getHealth(),"§b§l右键增加1点"),mch);
		menu.addItem(3, new CustomItem(new MaterialData(388),"§c§l魔法上限属性:§e§l"+sa.getMagic(),"§b§l右键增加1点"),mch);
		menu.addItem(4, new CustomItem(new MaterialData(388),"§c§l物理防御属性:§e§l"+sa.getPhysicalDefense(),"§b§l右键增加1点"),mch);
		menu.addItem(5, new CustomItem(new MaterialData(388),"§c§l魔法防御属性:§e§l"+sa.getMagicDefense(),"§b§l右键增加1点"),mch);
		
		
		menu.addItem(9, new CustomItem(new MaterialData(332),"§c§l点击重设"),mch);
		menu.addItem(17, new CustomItem(new MaterialData(341),"§c§l点击确认"),mch);
		menu.build().open(p);
	}
	/**
	 * Each click toggles one setting and closes the menu, so the labels are rebuilt the next time
	 * it opens.
	 */
	private void openPerSolderBattle(final Player p, final Solder solder) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l战斗机制");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		
		menu.addItem(0, new CustomItem(new MaterialData(268),"§c§l战斗模式","§a§l"+solder.getStateString(),"§b§l点击切换模式"));
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				// The mode cycles ActiveAttack, PassiveAttack, friendly, auto, then back to
				// ActiveAttack. Any other state is left unchanged but is still reported.
				if(solder.getState() == SolderState.ActiveAttack){
					solder.setState(SolderState.PassiveAttack);
				}else if(solder.getState() == SolderState.PassiveAttack){
					solder.setState(SolderState.friendly);
				}else if(solder.getState() == SolderState.friendly){
					solder.setState(SolderState.auto);
				}else if(solder.getState() == SolderState.auto){
					solder.setState(SolderState.ActiveAttack);
				}
				p.sendMessage("§c[系统]§a设置成功,战斗模式:§e§l"+solder.getStateString());
				p.closeInventory();
				return false;
			}
		});
		
		menu.addItem(1, new CustomItem(new MaterialData(325),"§c§l拾取物品",
				"§c§l状态:"+(solder.isPickupItem()?"§a§l拾取":"§b§l不拾取"),"§b§l点击切换模式"));
		menu.addMenuClickHandler(1, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(solder.isPickupItem()){
					solder.setPickupItem(false);
				}else{
					solder.setPickupItem(true);
				}
				
				p.sendMessage("§c[系统]§a设置成功,拾取物品状态:§e§l"+(solder.isPickupItem()?"§a§l拾取":"§b§l不拾取"));
				p.closeInventory();
				return false;
			}
		});
		
		menu.addItem(2, new CustomItem(new MaterialData(397,(byte)3),"§c§l攻击其他玩家",
				"§c§l状态:"+(solder.isAttackOtherPlayer()?"§a§l是":"§b§l否"),"§b§l点击切换模式"));
		menu.addMenuClickHandler(2, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(solder.isAttackOtherPlayer()){
					solder.setAttackOtherPlayer(false);
				}else{
					solder.setAttackOtherPlayer(true);
				}
				
				p.sendMessage("§c[系统]§a设置成功,攻击其他玩家状态:§e§l"+(solder.isAttackOtherPlayer()?"§a§l是":"§b§l否"));
				p.closeInventory();
				return false;
			}
			
		});
		
		menu.build().open(p);
	}
	/**
	 * Clicks in the player's own inventory are allowed so items can be moved in. On close, the
	 * non-null contents are saved in slot order; empty gaps are dropped and the stored list is
	 * packed.
	 */
	private void openPerSolderInv(final Player p, final Solder solder) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l背包");
		int count = 0;
		for(ItemStack item : solder.getInventory()){
			menu.addItem(count, item);
			count++;
		}
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return true;
			}		
		});
		menu.addMenuCloseHandler(new MenuCloseHandler() {
			@Override
			public void onClose(Player p) {
				List<ItemStack> list = new ArrayList<ItemStack>();
				for(ItemStack item:menu.getContents()){
					if(item!=null)
                    list.add(item);
				}
				solder.setInventory(list);
			}
		});
		menu.build().open(p);
	}
	private void openPerSolderAttribute(final Player p, final Solder solder, boolean preview) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l资质");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		
		menu.addItem(0,getSolderAttributeItem(solder, true));
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		
		menu.addItem(8, new CustomItem(new MaterialData(322,(byte)1),"§c§l开始炼骨"));
		menu.addMenuClickHandler(8, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(!preview)
				openPerSolderPerAttribute(p,solder,preview);
				return false;
			}	
		});
		
		menu.build().open(p);
	}
	private void openPerSolderSkill(final Player p, final Solder solder, boolean preview) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l技能");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}		
		});
		
		menu.addItem(0, new CustomItem(new MaterialData(340),"§c§l英灵技能","§c§l当前技能数量:§e§l"+solder.getActiveSkill().size()+"§8/§b§l"+Settings.I.maxSolderSkill,"§a§l点击查看技能"));
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot, ItemStack item,
					ClickAction action) {
				openSkillDetail(p,solder);
				return false;
			}
		});
		
		menu.addItem(8, new CustomItem(new MaterialData(386),"§c§l学习技能","§a§l点击使用技能书为英灵学习技能"));
		menu.addMenuClickHandler(8, new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				if(!preview)
				openSkillLearn(p,solder);
				return false;
			}
		});
		
		menu.build().open(p);
	}
	/**
	 * The skill array may contain null entries; the skills shown are packed into consecutive slots
	 * from 0.
	 */
	private void openSkillDetail(final Player p, final Solder solder) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l技能一览§d§l");
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		int count = 0;
		for(int i=0;i<solder.getSkills().length;i++){
			if(solder.getSkills()[i] != null){
				SolderSkill ss = solder.getSkills()[i];
				menu.addItem(count, getSkillItem(ss));
				menu.addMenuClickHandler(count, new MenuClickHandler(){
					@Override
					public boolean onClick(Player p, int slot, ItemStack item,
							ClickAction action) {
						return false;
					}
				});
				count++;
			}
		}
		menu.build().open(p);
	}
	private CustomItem getSkillItem(SolderSkill ss) {
		return new CustomItem(new MaterialData(403),"§a[技能]§c§l"+ss.getSkillName()+"§b§l["+ss.getLevel()+"]","§a技能类型:§e§l"+(ss.isActive()?"是":"否"),"§a冷却时间:§e§l"+ss.getCooldown(),"§a释放几率:§e§l"+ss.getChance(),"§a需要魔法:§e§l"+ss.getNeedMagic(),"§a技能简介:§b§l"+ss.getDetail());
	}
	/**
	 * Slot 4 is the book slot; slots 0 to 3 and 5 to 8 are fixed fillers.
	 */
	private void openSkillLearn(final Player p, final Solder solder) {
		final ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l学习技能§d§l");
		
		for(int i=0;i<4;i++){
			menu.addItem(i, new CustomItem(new MaterialData(160,(byte)7),"§c§l请放入英灵技能书关闭窗口开始§8--->>"),new MenuClickHandler(){
				@Override
				public boolean onClick(Player player, int slot,
						ItemStack item, ClickAction action) {
					return false;
				}		
			});
		}
		
		for(int i=5;i<9;i++){
			menu.addItem(i, new CustomItem(new MaterialData(160,(byte)7),"§8<<---§c§l请放入英灵技能书关闭窗口开始"),new MenuClickHandler(){
				@Override
				public boolean onClick(Player player, int slot,
						ItemStack item, ClickAction action) {
					return false;
				}		
			});
		}
		
		menu.addMenuClickHandler(4,new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return true;
			}		
		});
		
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return true;
			}		
		});
		
		// Closing the menu submits the book in slot 4. Invalid books and duplicates go back to the
		// player's inventory.
		menu.addMenuCloseHandler(new MenuCloseHandler() {
			@Override
			public void onClose(Player p) {
				if(menu.getItemInSlot(4) == null){
					p.sendMessage("§c[系统]§a未放置技能书,请放置英灵技能书来学习");
					return;
				}
				ItemStack item = menu.getItemInSlot(4);
				ItemMeta meta = item.getItemMeta();
				if(!meta.hasLore()){
					p.sendMessage("§c[系统]§a技能书物品不正确,请放置英灵技能书来学习");
					p.getInventory().addItem(item);
					return;
				}
				List<String> lore = meta.getLore();
				SolderSkill ss = manager.getSkillByBook(lore);
				if(ss == null){
					p.sendMessage("§c[系统]§a技能书物品不正确,请放置英灵技能书来学习");
					p.getInventory().addItem(item);
					return;
				}
				// A skill counts as already known only when both name and level match, so the same
				// skill at another level is learned.
				for(int i=0;i<solder.getSkills().length;i++){
					if(solder.getSkills()[i] != null){
						if(solder.getSkills()[i].getSkillName().equals(ss.getSkillName())&&solder.getSkills()[i].getLevel() == ss.getLevel()){
							p.sendMessage("§c[系统]§a该英灵已经学会该等级相同技能无法再次重复学习");
							p.getInventory().addItem(item);
							return;
						}
					}
				}
				// One book is used per learning, and the rest of the stack goes back to the
				// player. A single book is not returned.
				solder.learnSkill(ss);
				if(item.getAmount() > 1){
					item.setAmount(item.getAmount()-1);
					p.getInventory().addItem(item);
				}
			}
		});
		
		menu.build().open(p);
	}
	private void openPerSolderArmor(final Player p, final Solder solder) {
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l装备");	
		menu.addItem(0,new CustomItem(new MaterialData(323),"§c§l提示","§a请依次放入:§e§l头盔 胸甲 裤子 靴子 武器"));
		menu.addMenuClickHandler(0, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}
		});
		// Equipment is shown from slot 1 on, after the hint. These slots accept clicks so items
		// can be taken out or placed.
		for(int i=0;i<solder.getEquipment().length;i++){
			menu.addItem(i+1, solder.getEquipment()[i]);
			menu.addMenuClickHandler(i+1, new MenuClickHandler(){
				@Override
				public boolean onClick(Player player, int slot,
						ItemStack item, ClickAction action) {
					return true;
				}		
			});
		}
		
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return true;
			}		
		});
		
		menu.addItem(8, new CustomItem(new MaterialData(341),"§c§l点击设置"));
		// Closing triggers the close handler below, which does the saving.
		menu.addMenuClickHandler(8, new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				p.closeInventory();
				return true;
			}		
		});
		// Closing the menu saves the equipment. Slots 1 to 5 map to items[0..4] in the order
		// helmet, chest, leggings, boots, weapon, as the hint in slot 0 tells the player. Each
		// slot accepts only its listed type ids, and only items that pass isSolderArmor. Anything
		// else goes back to the player's inventory. Empty or rejected slots leave null in the
		// array, and setEquipment is called with it in every case, so emptying a slot unequips it.
		menu.addMenuCloseHandler(new MenuCloseHandler() {
			@Override
			public void onClose(Player p) {
				ItemStack[] items = new ItemStack[5];
				for(int i=1;i<6;i++){
					if(menu.getContents()[i] == null){
						continue;
					}else{
						ItemStack item = menu.getContents()[i];
						switch(i){
						case 1:
							if(item.getTypeId() == 298||item.getTypeId() == 302||item.getTypeId() == 306||item.getTypeId() == 310||item.getTypeId() == 314){
								if(isSolderArmor(item)){
									items[i-1] = item;
								}else{
									p.getInventory().addItem(item);
									p.sendMessage("§c[系统]§a英灵头盔不合法!");
								}
							}else{
								p.getInventory().addItem(item);
								p.sendMessage("§c[系统]§a英灵头盔不合法!");
							}
							break;
						case 2:
							if(item.getTypeId() == 299||item.getTypeId() == 303||item.getTypeId() == 307||item.getTypeId() == 311||item.getTypeId() == 315){
								if(isSolderArmor(item)){
									items[i-1] = item;
								}else{
									p.getInventory().addItem(item);
									p.sendMessage("§c[系统]§a英灵胸甲不合法!");
								}
							}else{
								p.getInventory().addItem(item);
								p.sendMessage("§c[系统]§a英灵胸甲不合法!");
							}
							break;
						case 3:
							if(item.getTypeId() == 300||item.getTypeId() == 304||item.getTypeId() == 308||item.getTypeId() == 312||item.getTypeId() == 316){
								if(isSolderArmor(item)){
									items[i-1] = item;
								}else{
									p.getInventory().addItem(item);
									p.sendMessage("§c[系统]§a英灵裤子不合法!");
								}
							}else{
								p.getInventory().addItem(item);
								p.sendMessage("§c[系统]§a英灵裤子不合法!");
							}
							break;
						case 4:
							if(item.getTypeId() == 301||item.getTypeId() == 305||item.getTypeId() == 309||item.getTypeId() == 313||item.getTypeId() == 317){
								if(isSolderArmor(item)){
									items[i-1] = item;
								}else{
									p.getInventory().addItem(item);
									p.sendMessage("§c[系统]§a英灵靴子不合法!");
								}
							}else{
								p.getInventory().addItem(item);
								p.sendMessage("§c[系统]§a英灵靴子不合法!");
							}
							break;
						case 5:
							if(item.getTypeId() == 267||item.getTypeId() == 268||item.getTypeId() == 272||item.getTypeId() == 276||item.getTypeId() == 283){
								if(isSolderArmor(item)){
									items[i-1] = item;
								}else{
									p.getInventory().addItem(item);
									p.sendMessage("§c[系统]§a英灵武器不合法!");
								}
							}else{
								p.getInventory().addItem(item);
								p.sendMessage("§c[系统]§a英灵武器不合法!");
							}
							break;
						}
                    }
				}
				solder.setEquipment(items);
				p.sendMessage("§c[系统]§a英灵装备穿戴完成");
			}
		});
		
		menu.build().open(p);
	}
	/**
	 * True only when the first lore line contains solderCanArmorItemLore.
	 */
	private boolean isSolderArmor(ItemStack item){
		ItemMeta meta = item.getItemMeta();
		if(!meta.hasLore()){
			return false;
		}
		if(!meta.getLore().get(0).contains(Settings.I.solderCanArmorItemLore)){
			return false;
		}
		return true;
	}
	/**
	 * Slot i holds attribute index i, from 0 to 6, and the clicked slot number is passed on as the
	 * index. This loop and the switches in getSolderPerAttributeItem and getAttributeString must
	 * stay aligned.
	 */
	private void openPerSolderPerAttribute(final Player p, final Solder solder, final boolean preview){
		MenuClickHandler mch = new MenuClickHandler(){
			@Override
			public boolean onClick(Player p, int slot, ItemStack item,
					ClickAction action) {
				openAttribute(p,solder,slot,preview);
				return false;
			}	
		};
		ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l炼骨");
		for(int i=0;i<7;i++){
			menu.addItem(i, getSolderPerAttributeItem(solder,i));
			menu.addMenuClickHandler(i, mch);
		}
		menu.build().open(p);
	}
	/**
	 * Same layout as the skill-learning menu: slot 4 takes the item and the other slots are
	 * fillers.
	 */
	private void openAttribute(final Player p, final Solder solder, final int index,final boolean preview) {
		final ChestMenu menu = new ChestMenu("§c§l英灵§8<§b§l"+solder.getSolderName()+"§8>§e§l炼骨§d§l"+getAttributeString(index));
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return false;
			}		
		});
		for(int i=0;i<4;i++){
			menu.addItem(i, new CustomItem(new MaterialData(160,(byte)7),"§c§l请放入炼骨符关闭窗口开始§8--->>"),new MenuClickHandler(){
				@Override
				public boolean onClick(Player player, int slot,
						ItemStack item, ClickAction action) {
					return false;
				}		
			});
		}
		
		for(int i=5;i<9;i++){
			menu.addItem(i, new CustomItem(new MaterialData(160,(byte)7),"§8<<---§c§l请放入炼骨符关闭窗口开始"),new MenuClickHandler(){
				@Override
				public boolean onClick(Player player, int slot,
						ItemStack item, ClickAction action) {
					return false;
				}		
			});
		}
		
		// Slot 4 is the only menu slot that accepts an item. Returning true lets the click go
		// through, while the fillers around it return false.
		menu.addMenuClickHandler(4,new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return true;
			}		
		});
		
		menu.addPlayerInventoryClickHandler(new MenuClickHandler(){
			@Override
			public boolean onClick(Player player, int slot,
					ItemStack item, ClickAction action) {
				return true;
			}		
		});
		
		// Closing the menu is the only way to submit. Every rejection path puts the stack back
		// into the player's inventory. On success the whole stack is used, one roll per item.
		menu.addMenuCloseHandler(new MenuCloseHandler() {
			@Override
			public void onClose(Player p) {
				if(menu.getItemInSlot(4) == null){
					p.sendMessage("§c[系统]§a炼骨失败,请放入英灵炼骨符来炼骨");
					return;
				}
				ItemStack item = menu.getItemInSlot(4);
				// A fraction of exactly 1.0f means the attribute is at its cap; the clamp in
				// solderAttributeChange produces that value.
				if(solder.getAttribute().getIndexAttributePoint(index)==1.0f){
					p.sendMessage("§c[系统]§a炼骨失败,该英灵炼骨资质已经达到最大");
					p.getInventory().addItem(item);
					return;
				}
				int amount = item.getAmount();
				ItemMeta meta = item.getItemMeta();
				if(!meta.hasLore()){
					p.sendMessage("§c[系统]§a炼骨失败,请放入英灵炼骨符来炼骨");
					p.getInventory().addItem(item);
					return;
				}
				if(meta.hasLore()){
					if(!meta.getLore().get(0).contains(Settings.I.solderAttributeChangeItemLore)){
						p.sendMessage("§c[系统]§a炼骨失败,请放入英灵炼骨符来炼骨");
						p.getInventory().addItem(item);
						return;
					}
				}
				solderAttributeChange(p,solder,index,amount);
				// The attribute menu is reopened two ticks later, not inside the close handler, so
				// it opens after the current close has finished.
				Bukkit.getScheduler().runTaskLater(SolderPlugin.instance, new Runnable(){
					@Override
					public void run() {
						openPerSolderAttribute(p,solder,preview);
					}
				},2l);
			}
		});
		
		
		menu.build().open(p);
	}
	/**
	 * Applies one random roll per consumed item. Each pass re-reads the stored fraction, so rolls
	 * compound. The value is stored as a fraction of max; here it becomes an absolute amount, is
	 * moved, clamped to 0..max and stored back as a fraction.
	 */
	private void solderAttributeChange(Player p, Solder solder, int index, int amount) {
		SolderAttribute sa = solder.getAttribute();
		String s = getAttributeString(index);
		float cp;
		int max;
		double current;
		double rm;
		double r;
		double raw;
		for(int i=0;i<amount;i++){
			cp = sa.getIndexAttributePoint(index);
			max = sa.getIndexAttributeMax(index);
			current = cp*max;
			raw = current;
			// The roll size scales with the current amount. With current 100 and
			// solderAttributeChangeRange 10, rm is 10, so r falls in [0, 10) plus a fraction below
			// 1, for example 7.3.
			rm = current*(Settings.I.solderAttributeChangeRange/(double)100);
			// nextInt needs a positive bound, so when rm is below 1 only the fractional part is
			// rolled. An amount of 0 can still grow this way.
			r = ((int)rm > 0 ? SolderPlugin.rd.nextInt((int)rm) : 0)+SolderPlugin.rd.nextDouble();
			// One roll in five goes down instead of up, at a fifth of the size: 7.3 becomes -1.46.
			if(SolderPlugin.rd.nextInt(5) == 0){
				//失败几率
				r = r-r*2;
				r = r*0.2;
			}
		    // A roll that hits the cap stores exactly max/max, which is 1.0f. That is the value
		    // the close handler in openAttribute tests for.
		    if(current+r < 0){
		    	current = 0;
		    }else if(current+r > max){
		    	current = max;
		    }else{
		    	current = current+r;
		    }
		    sa.setIndexAttributePoint(index, (float)(current/max));
		    // Old and new amounts are printed truncated to int, so a small roll can show the same
		    // number on both sides.
		    p.sendMessage("§c[系统]§a炼骨成功,你的英灵§e§l"+solder.getSolderName()+"§a资质§c§l"+s+"§a已经改变§d§l[旧]"+(int)raw+"§a-->>§b§l[新]"+(int)(sa.getIndexAttributePoint(index)*sa.getIndexAttributeMax(index))+"§8/§c§l"+sa.getIndexAttributeMax(index));
		}
	}
	/**
	 * Index 0 and any value out of range fall to the default label.
	 */
	private String getAttributeString(int index) {
		switch(index){
		case 1:
			return "魔法上限";
		case 2:
			return "物理攻击";
		case 3:
			return "魔法攻击";
		case 4:
			return "物理防御";
		case 5:
			return "魔法防御";
		case 6:
			return "成长值";
		default:
			return "生命上限";
		}
	}
	private CustomItem getSolderAttributeItem(Solder solder, boolean lastLine){
		String last = lastLine?"§c§l点击进行炼骨":"";
		SolderAttribute sa = solder.getAttribute();
		return new CustomItem(new MaterialData(341),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
				"§e§l生命上限:"+getAttributeBar(sa.getHealthPoint(),sa.getHealth()),
				"§e§l魔法上限:"+getAttributeBar(sa.getMagicPoint(),sa.getMagic()),
				"§e§l物理攻击:"+getAttributeBar(sa.getPhysicalAttackPoint(),sa.getPhysicalAttack()),
				"§e§l魔法攻击:"+getAttributeBar(sa.getMagicAttackPoint(),sa.getMagicAttack()),
				"§e§l物理防御:"+getAttributeBar(sa.getPhysicalDefensePoint(),sa.getPhysicalDefense()),
				"§e§l魔法防御:"+getAttributeBar(sa.getMagicDefensePoint(),sa.getMagicDefense()),
				"§e§l成长值:"+getAttributeBar(sa.getGrowthValuePoint(),sa.getGrowthValue()),last);
	}
	private CustomItem getSolderPerAttributeItem(Solder solder, int index){
		SolderAttribute sa = solder.getAttribute();
		switch(index){
		case 1:
			return new CustomItem(new MaterialData(352),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
					"§e§l魔法上限:"+getAttributeBar(sa.getMagicPoint(),sa.getMagic()),
					"§c§l点击进行炼骨");
		case 2:
			return new CustomItem(new MaterialData(352),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
					"§e§l物理攻击:"+getAttributeBar(sa.getPhysicalAttackPoint(),sa.getPhysicalAttack()),
					"§c§l点击进行炼骨");
		case 3:
			return new CustomItem(new MaterialData(352),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
					"§e§l魔法攻击:"+getAttributeBar(sa.getMagicAttackPoint(),sa.getMagicAttack()),
					"§c§l点击进行炼骨");
		case 4:
			return new CustomItem(new MaterialData(352),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
					"§e§l物理防御:"+getAttributeBar(sa.getPhysicalDefensePoint(),sa.getPhysicalDefense()),
					"§c§l点击进行炼骨");
		case 5:
			return new CustomItem(new MaterialData(352),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
					"§e§l魔法防御:"+getAttributeBar(sa.getMagicDefensePoint(),sa.getMagicDefense()),
					"§c§l点击进行炼骨");
		case 6:
			return new CustomItem(new MaterialData(352),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
					"§e§l成长值:"+getAttributeBar(sa.getGrowthValuePoint(),sa.getGrowthValue()),
					"§c§l点击进行炼骨");
		default:
			return new CustomItem(new MaterialData(352),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
					"§e§l生命上限:"+getAttributeBar(sa.getHealthPoint(),sa.getHealth()),
					"§c§l点击进行炼骨");
		}
	}
	/**
	 * Draws a bar of 20 marks followed by the amount. Example: percent 0.37 and max 200 give 7
	 * green marks, 13 grey ones and "74/200".
	 */
	private String getAttributeBar(float percent, int max){
		StringBuilder sb = new StringBuilder();
		int x = (int)(20*percent);
		for(int i=0;i<x;i++){
			sb.append("§a|");
		}
		for(int i=0;i<20-x;i++){
			sb.append("§8|");
		}
		sb.append(" §e§l"+(int)(max*percent)+"§8/§c§l"+max);
		return sb.toString();
	}
	private CustomItem getSolderInfoItem(Solder solder, boolean lastLine){
		String last = lastLine?"§a§l点击查看详情":"";
		return new CustomItem(new MaterialData(397,(byte)3),"§b§l英灵§8<§c§l"+solder.getSolderName()+"§8>",
				"§b§l类型:§c§l"+solder.getMythicMob(),
				"§b§l等级:§c§l"+solder.getLevel(),
				"§b§l经验:§c§l"+(int)solder.getExp()+"§8/§e§l"+(int)solder.getLevelUpNeedExp(),
				"§b§l寿命:§c§l"+solder.getLife(),
				"§b§l生命值:§c§l"+(int)solder.getHealth()+"§8/§e§l"+(int)solder.getMaxHealth(),
				"§b§l魔法值:§c§l"+(int)solder.getMagic()+"§8/§e§l"+(int)solder.getMaxMagic(),
				"§b§l状态:"+(solder.isDead()?"§c§l死亡":"§a§l正常"),
				"§b§l隐藏:"+(solder.isInvisible()?"§a§l是":"§c§l否"),
				"§b§l出战:"+(solder.getActiveMob()!=null?"§a§l是":"§c§l否"),
				last);
	}
}
