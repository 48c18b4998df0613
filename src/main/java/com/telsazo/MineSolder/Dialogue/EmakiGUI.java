/*
 * Builds the chest menu for a solder book, a written book whose pages hold a Base64-serialized
 * Solder, and runs its three actions: preview, merging skills with a second book, and summoning.
 * getSolder decodes the held book when the menu opens, and decodes the second book again during a
 * merge; open returns false when decoding yields null. Each action that consumes the book first
 * calls removeItem, so it goes on only while the exact book is still in the player's inventory,
 * and each failure path gives back what was taken. The merge uses a second menu whose close
 * handler does all the work once the player has placed a book in slot 4.
 */
package com.telsazo.MineSolder.Dialogue;

import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.Data.Solder.SolderSkill;
import com.telsazo.MineSolder.SolderPlugin;
import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ClickAction;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.material.MaterialData;

public class EmakiGUI {
    /**
     * Precondition: item's meta must be a BookMeta, or the cast throws. Returns true once the menu
     * is open. The slot 4 and slot 8 handlers use the p, item and solder captured by this call.
     */
    public boolean open(Player p, ItemStack item){
        BookMeta bm = (BookMeta) item.getItemMeta();
        Solder solder = getSolder(bm);
        if (solder==null){
            return false;
        }
        ChestMenu menu = new ChestMenu(ChatColor.translateAlternateColorCodes('&',"&b&l英灵绘卷管理&a&l")+solder.getSolderName());
        // Returning false blocks clicks in the player's own inventory while this menu is open.
        menu.addPlayerInventoryClickHandler(new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                return false;
            }
        });
        menu.addItem(0,new CustomItem(new MaterialData(Material.ENCHANTED_BOOK),ChatColor.translateAlternateColorCodes('&',"&c&l预览绘卷")));
        menu.addMenuClickHandler(0, new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player p, int i, ItemStack itemStack, ClickAction clickAction) {
                SolderGUI gui = new SolderGUI();
                gui.openPerSolderGUI(p,solder,true);
                return false;
            }
        });

        menu.addItem(4,new CustomItem(new MaterialData(Material.WORKBENCH), ChatColor.translateAlternateColorCodes('&',"&c&l化生绘卷"),
                "§a将两本绘卷的英灵合并成一本,只合并两本英灵绘卷的技能.","§a合并后获得绘卷英灵其他属性保留当前绘卷,被合并的绘卷消失.","§c§l每个英灵的每个技能保留可能为§e§l30%"));
        menu.addMenuClickHandler(4, new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                // The book is taken out before the merge menu opens, so the merge close handler
                // must either return it or replace it.
                if(!removeItem(p,item)){
                    p.sendMessage("§c[系统]§a当前绘卷物品已经从你背包中转移,无法继续操作");
                    return false;
                }
                mergeSkill(p,solder,item);
                return false;
            }
        });

        menu.addItem(8,new CustomItem(new MaterialData(Material.MONSTER_EGG,(byte) 58),ChatColor.translateAlternateColorCodes('&',"&c&l召唤英灵"),
                "§c§l将绘卷转换成英灵,绘卷消失"));
        menu.addMenuClickHandler(8, new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                if(!removeItem(p,item)){
                    p.sendMessage("§c[系统]§a当前绘卷物品已经从你背包中转移,无法继续操作");
                    return false;
                }
                // If the manager refuses the solder, the book removed just above is put back
                // before the failure message.
                if(!SolderPlugin.instance.solderManager.addSolder(p,solder)){
                    p.getInventory().addItem(item);
                    p.sendMessage("§c[系统]§a召唤失败,可能你的最大英灵携带数量已满");
                    return false;
                }
                p.sendMessage("§c[系统]§a你已经成功的通过绘卷召唤了英灵§e§l"+solder.getSolderName());
                p.closeInventory();
                return false;
            }
        });
        menu.build().open(p);
        return true;
    }
    /**
     * Scans every slot for a stack equal to item, amount included, then lets Inventory.removeItem
     * take it. Returns false when the book was moved or dropped after the menu opened, and the
     * caller then stops.
     */
    private boolean removeItem(Player p,ItemStack item){
        for (int i = 0; i <p.getInventory().getSize() ; i++) {
            if(p.getInventory().getItem(i)!=null && p.getInventory().getItem(i).equals(item)){
                p.getInventory().removeItem(item);
                return true;
            }
        }
        return false;
    }
    /**
     * Slots 0-3 and 5-8 are locked filler panes, and slot 4 is left empty as the drop slot for the
     * second book.
     */
    private void mergeSkill(Player p,Solder solder,ItemStack item){
        ChestMenu menu = new ChestMenu("§b§l英灵技能化生§a§l"+solder.getSolderName());
        for(int i = 0;i<4;i++){
            menu.addItem(i,new CustomItem(new MaterialData(Material.STAINED_GLASS_PANE,(byte) 7), "§c§l请放入英灵绘卷关闭窗口开始§8--->>"),
                    new ChestMenu.MenuClickHandler() {
                        @Override
                        public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                            return false;
                        }
                    });
        }
        for(int i = 5;i<9;i++){
            menu.addItem(i,new CustomItem(new MaterialData(Material.STAINED_GLASS_PANE,(byte) 7),"§8<<---§c§l请放入英灵绘卷关闭窗口开始"),
                    new ChestMenu.MenuClickHandler() {
                        @Override
                        public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                            return false;
                        }
                    });
        }
        // Returning true lets clicks through on slot 4 and in the player's inventory, so the
        // player can move a book into the slot.
        menu.addMenuClickHandler(4, new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                return true;
            }
        });
        menu.addPlayerInventoryClickHandler(new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                return true;
            }
        });
        menu.addMenuCloseHandler(new ChestMenu.MenuCloseHandler() {
            @Override
            public void onClose(Player p) {
                // Each rejection path below gives back the original book, which was removed before
                // this menu opened, along with whatever sits in slot 4.
                if(menu.getItemInSlot(4)==null){
                    p.sendMessage("§c[系统]§a请放入英灵绘卷再开始化生!");
                    p.getInventory().addItem(item);
                    return;
                }
                ItemStack titem = menu.getItemInSlot(4);
                if(titem.getType()!= Material.WRITTEN_BOOK){
                    p.sendMessage("§c[系统]§a请放入英灵绘卷再开始化生!");
                    p.getInventory().addItem(titem);
                    p.getInventory().addItem(item);
                    return;
                }
                BookMeta bm = (BookMeta)titem.getItemMeta();
                Solder tSolder = getSolder(bm);
                if(tSolder==null){
                    p.sendMessage("§c[系统]§a请放入英灵绘卷再开始化生!");
                    p.getInventory().addItem(titem);
                    p.getInventory().addItem(item);
                    return;
                }
                // Two copies of the same book carry the same solder UUID and are refused.
                if(tSolder.getUuid().equals(solder.getUuid())){
                    p.sendMessage("§c[系统]§a不可以放入同一本绘卷来化生");
                    p.getInventory().addItem(titem);
                    p.getInventory().addItem(item);
                    return;
                }
                // Non-null skills from both books are pooled, the original's first, then shuffled
                // so the keep roll does not favour either book.
                List<SolderSkill> skillList = new ArrayList<SolderSkill>();
                for(int i = 0;i<solder.getSkills().length;i++){
                    if(solder.getSkills()[i]!=null){
                        skillList.add(solder.getSkills()[i]);
                    }
                }
                for(int i = 0;i<tSolder.getSkills().length;i++){
                    if(tSolder.getSkills()[i]!=null){
                        skillList.add(tSolder.getSkills()[i]);
                    }
                }
                Collections.shuffle(skillList);
                // each visited skill is kept with a 30% chance
                Iterator<SolderSkill> it = skillList.iterator();
                int count = 0;
                while(it.hasNext()){
                    it.next();
                    // A skill stays only while fewer than maxSolderSkill are kept and nextInt(100)
                    // rolls 30 or less. Example: with a max of 3 and five pooled skills, if the
                    // first, third, fourth and fifth roll low, the first three are kept and the
                    // fifth is dropped by the cap.
                    if(count>=Settings.I.maxSolderSkill||SolderPlugin.rd.nextInt(100)>30){
                        it.remove();
                    }else{
                        count++;
                    }
                }
                // skillList never holds more than maxSolderSkill entries here, so every index fits
                // and the slots past its size stay null.
                SolderSkill[] ss = new SolderSkill[Settings.I.maxSolderSkill];
                for(int i = 0;i<skillList.size();i++){
                    ss[i]=skillList.get(i);
                }
                // The slot 4 book is not handed back on success, so it is consumed, and the
                // original book is replaced by the result of getEmaki. If getEmaki returns null,
                // both books go back, but the in-memory solder already holds the new skills.
                solder.setSkills(ss);
                if(solder.getEmaki()==null){
                    p.sendMessage("§c[系统]§a化生失败,请联系管理员!");
                    p.getInventory().addItem(titem);
                    p.getInventory().addItem(item);
                    return;
                }
                p.getInventory().addItem(solder.getEmaki());
                p.sendMessage("§c[系统]§a化生成功,新的绘卷再你的背包里.新绘卷技能数量已变为§e§l"+skillList.size());
                for(SolderSkill s : skillList){
                    p.sendMessage("§b§l"+s.getSkillName()+" §8[§e§l"+s.getLevel()+"§8]");
                }
            }
        });
        menu.build().open(p);
    }
    /**
     * Joins the color-stripped pages into one Base64 string and deserializes a Solder from it.
     * Null is returned on a decode failure, on an author that is not a UUID (a null author becomes
     * the text "null" and fails too), or on a class outside the filter list, which the stream
     * rejects with InvalidClassException, an IOException.
     */
    private Solder getSolder(BookMeta bm){
        StringBuilder sb = new StringBuilder();
        for (String s : bm.getPages()) {
            sb.append(ChatColor.stripColor(s));
        }
        try {
            UUID.fromString(String.valueOf(bm.getAuthor())); // 绘卷由插件以uuid署名,玩家签名的书署名为玩家名
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(sb.toString())));
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.telsazo.MineSolder.Data.Solder.*;java.util.UUID;java.lang.Enum;!*"));
            Solder solder = (Solder) ois.readObject();
            // Equipment and inventory are not taken from the book: the solder starts with five
            // empty equipment slots and an empty inventory.
            solder.setEquipment(new ItemStack[5]);
            solder.setInventory(new ArrayList<ItemStack>());
            ois.close();
            return solder;
        } catch (Base64DecodingException | IOException | ClassNotFoundException | IllegalArgumentException e1) {
            return null;
        }
    }
}
