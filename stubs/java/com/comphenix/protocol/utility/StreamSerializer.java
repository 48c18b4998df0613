// Stand-in for ProtocolLib's StreamSerializer: an item stack as Base64 text (type, data, amount, name, lore, book), no commas.
package com.comphenix.protocol.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class StreamSerializer {
	private static final StreamSerializer DEFAULT = new StreamSerializer();

	public static StreamSerializer getDefault() {
		return DEFAULT;
	}

	/**
	 * Enchantments and any other meta beyond these fields are not written, so they are lost on a
	 * round trip, unlike ProtocolLib, which stores the item's NBT data.
	 */
	public String serializeItemStack(ItemStack item) throws IOException {
		if (item == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		ItemMeta meta = item.getItemMeta();
		out.writeInt(item.getTypeId());
		out.writeShort(item.getDurability());
		out.writeInt(item.getAmount());
		writeText(out, meta.hasDisplayName() ? List.of(meta.getDisplayName()) : null);
		writeText(out, meta.getLore());
		if (meta instanceof BookMeta) {
			BookMeta book = (BookMeta) meta;
			writeText(out, book.getTitle() == null ? null : List.of(book.getTitle()));
			writeText(out, book.getAuthor() == null ? null : List.of(book.getAuthor()));
			writeText(out, book.getPages());
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	public ItemStack deserializeItemStack(String text) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
		ItemStack item = new ItemStack(in.readInt(), 0, in.readShort());
		item.setAmount(in.readInt());
		ItemMeta meta = item.getItemMeta();
		List<String> name = readText(in);
		meta.setDisplayName(name == null ? null : name.get(0));
		meta.setLore(readText(in));
		if (meta instanceof BookMeta) {
			BookMeta book = (BookMeta) meta;
			List<String> title = readText(in), author = readText(in);
			book.setTitle(title == null ? null : title.get(0));
			book.setAuthor(author == null ? null : author.get(0));
			book.setPages(readText(in));
		}
		item.setItemMeta(meta);
		return item;
	}

	private static void writeText(DataOutputStream out, List<String> lines) throws IOException {
		out.writeInt(lines == null ? -1 : lines.size());
		if (lines != null)
			for (String s : lines)
				out.writeUTF(s);
	}

	private static List<String> readText(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < n; i++)
			lines.add(in.readUTF());
		return lines;
	}
}
