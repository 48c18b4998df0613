// Stand-in for CS-CoreLib's ChestMenu: a chest inventory of rows of nine whose slots, clicks and closing run handlers.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ChestMenu {
	private static final Map<Inventory, ChestMenu> OPEN = new HashMap<>();
	private static Listener listener;
	private final String title;
	private final Map<Integer, ItemStack> items = new HashMap<>();
	private final Map<Integer, MenuClickHandler> handlers = new HashMap<>();
	private MenuClickHandler playerHandler;
	private MenuCloseHandler closeHandler;
	private Inventory inv;

	public ChestMenu(String title) {
		this.title = title;
	}

	public ChestMenu addItem(int slot, ItemStack item) {
		items.put(slot, item);
		return this;
	}

	public ChestMenu addItem(int slot, ItemStack item, MenuClickHandler handler) {
		addMenuClickHandler(slot, handler);
		return addItem(slot, item);
	}

	public ChestMenu addMenuClickHandler(int slot, MenuClickHandler handler) {
		handlers.put(slot, handler);
		return this;
	}

	public ChestMenu addPlayerInventoryClickHandler(MenuClickHandler handler) {
		playerHandler = handler;
		return this;
	}

	public ChestMenu addMenuCloseHandler(MenuCloseHandler handler) {
		closeHandler = handler;
		return this;
	}

	// the inventory is as many rows of nine as the highest slot used needs
	public ChestMenu build() {
		int highest = 0;
		for (int slot : items.keySet())
			highest = Math.max(highest, slot);
		for (int slot : handlers.keySet())
			highest = Math.max(highest, slot);
		inv = new Inventory((highest / 9 + 1) * 9, title);
		reset(true);
		return this;
	}

	public void open(Player... players) {
		if (listener == null) {
			listener = new MenuListener();
			Bukkit.getPluginManager().registerEvents(listener, null);
		}
		for (Player p : players) {
			p.openInventory(inv);
			OPEN.put(inv, this);
		}
	}

	// shows the items added since the menu was built
	public void reset(boolean update) {
		for (Map.Entry<Integer, ItemStack> e : items.entrySet())
			inv.setItem(e.getKey(), e.getValue());
	}

	public ItemStack[] getContents() {
		return inv.getContents();
	}

	public ItemStack getItemInSlot(int slot) {
		return inv.getItem(slot);
	}

	public interface MenuClickHandler {
		boolean onClick(Player p, int slot, ItemStack item, ClickAction action);
	}

	public interface MenuCloseHandler {
		void onClose(Player p);
	}

	// a slot with no handler lets items in and out
	public static class MenuListener implements Listener {
		@EventHandler
		public void click(InventoryClickEvent e) {
			ChestMenu menu = OPEN.get(e.getInventory());
			if (menu == null)
				return;
			MenuClickHandler h = e.getClickedInventory() == menu.inv ? menu.handlers.get(e.getSlot()) : menu.playerHandler;
			// ClickAction always reports neither a right click nor a shift click here, whereas
			// CS-CoreLib fills it from the actual click.
			if (h != null && !h.onClick(e.getWhoClicked(), e.getSlot(), e.getCurrentItem(), new ClickAction(false, false)))
				e.setCancelled(true);
		}

		@EventHandler
		public void close(InventoryCloseEvent e) {
			ChestMenu menu = OPEN.remove(e.getInventory());
			if (menu != null && menu.closeHandler != null)
				menu.closeHandler.onClose(e.getPlayer());
		}
	}
}
