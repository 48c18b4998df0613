/*
 * Shows a two-button menu that turns a spawn item into a new solder for the named mob, either
 * plainly or as an excellent spawn that also needs an item whose first lore line contains a
 * configured text. Both buttons call the costItem overloads in two passes. The first pass uses
 * remove false to check that the needed items exist. The second uses remove true to take one of
 * each, and runs only if the solder manager returns a solder.
 */
package com.telsazo.MineSolder.Dialogue;

import com.telsazo.MineSolder.Config.Settings;
import com.telsazo.MineSolder.Data.Solder.Solder;
import com.telsazo.MineSolder.SolderPlugin;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ClickAction;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class SpawnGUI {
    public void open(Player p,String mobName,ItemStack item){
        // Sets the passed stack's amount to 1 so that costItem, which compares single-unit clones,
        // matches stacks of any size of the same item.
        item.setAmount(1);
        ChestMenu menu = new ChestMenu(ChatColor.translateAlternateColorCodes('&',"&b&l英灵生成"
                +"&a&l")+mobName);
        menu.addPlayerInventoryClickHandler(new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                return false;
            }
        });
        menu.addItem(0,new CustomItem(new MaterialData(Material.GLASS_BOTTLE),
                ChatColor.translateAlternateColorCodes('&',"&c&l普通生成"),
                ChatColor.translateAlternateColorCodes('&',
                        "&a点击不使用&e&l培养液&a生成英灵")));
        menu.addMenuClickHandler(0, new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                if(!costItem(p.getInventory(),item,false)){
                    p.sendMessage("§c[系统]§a英灵生成蛋不存在,无法生成.");
                    return false;
                }
                Solder solder  = SolderPlugin.instance.solderManager.createNewSolder(p,mobName,false);
                if(solder!=null){
                    costItem(p.getInventory(),item,true);
                }
                p.closeInventory();
                return false;
            }
        });
        menu.addItem(8,new CustomItem(new MaterialData(Material.POTION),
                ChatColor.translateAlternateColorCodes('&',"&c&l培养生成"),
                ChatColor.translateAlternateColorCodes('&',
                        "&a点击使用&e&l培养液&a生成英灵"),
                ChatColor.translateAlternateColorCodes('&',
                        "&c&l生成后的英灵各项资质都会在1/3以上")));
        menu.addMenuClickHandler(8, new ChestMenu.MenuClickHandler() {
            @Override
            public boolean onClick(Player player, int i, ItemStack itemStack, ClickAction clickAction) {
                // The culture item and the egg are both checked before creating and both taken
                // only after a solder is created, so a refused spawn costs nothing.
                if(!costItem(p.getInventory(), Settings.I.excellentSolderSpawnNeedItemLore,false)){
                    p.sendMessage("§c[系统]§a你的背包中没有英灵培养液,无法生成");
                    return false;
                }
                if(!costItem(p.getInventory(),item,false)){
                    p.sendMessage("§c[系统]§a英灵生成蛋不存在,无法生成.");
                    return false;
                }
                Solder solder  = SolderPlugin.instance.solderManager.createNewSolder(p,mobName,true);
                if(solder!=null){
                    costItem(p.getInventory(),item,true);
                    costItem(p.getInventory(), Settings.I.excellentSolderSpawnNeedItemLore,true);
                }
                p.closeInventory();
                return false;
            }
        });
        menu.build().open(p);
    }

    /**
     * Finds the first slot whose stack, cloned and set to amount 1, equals item. Example: a stack
     * of 5 eggs matches and, with remove true, drops to 4, while a stack of 1 is removed whole
     * through removeItem. With remove false it only reports whether the item is present.
     */
    private boolean costItem(Inventory inv,ItemStack item ,boolean remove){
        for (int i = 0; i <inv.getSize() ; i++) {
            if(inv.getItem(i)!=null){
                ItemStack it = inv.getItem(i).clone();
                it.setAmount(1);
                if(it.equals(item)){
                    if(inv.getItem(i).getAmount()>1){
                        if(remove){
                            inv.getItem(i). setAmount(inv.getItem(i).getAmount()-1);
                        }
                        return true;
                    }
                    if(remove){
                        inv.removeItem(inv.getItem(i));
                    }
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Matches the first stack whose first lore line contains lore, skipping stacks without lore.
     * With remove true it takes one unit, the same way as the other overload.
     */
    private boolean costItem(Inventory inv,String lore,boolean remove){
        boolean hasItem = false;
        for (int i = 0; i <inv.getSize() ; i++) {
            if(inv.getItem(i)!=null){
                ItemStack it = inv.getItem(i);
                ItemMeta meta = it.getItemMeta();
                if(!meta.hasLore()){
                    continue;
                }
                if(!meta.getLore().get(0).contains(lore)){
                    continue;
                }
                if(it.getAmount()>1){
                    if(remove){
                        it.setAmount(it.getAmount()-1);
                    }
                }else{
                    if(remove){
                        inv.removeItem(it);
                    }
                }
                hasItem=true;
                break;
            }
        }
        return hasItem;
    }
}
