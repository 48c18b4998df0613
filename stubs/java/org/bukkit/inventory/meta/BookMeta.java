// Stand-in for Bukkit's BookMeta: a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Plain fields with no limits, whereas the server's implementation of Bukkit's interface caps page
 * count and page length.
 */
public class BookMeta extends ItemMeta {
	private String title;
	private String author;
	private List<String> pages = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public List<String> getPages() {
		return new ArrayList<>(pages);
	}

	public void setPages(List<String> pages) {
		this.pages = new ArrayList<>(pages);
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(title, ((BookMeta) o).title) && Objects.equals(author, ((BookMeta) o).author)
				&& pages.equals(((BookMeta) o).pages);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), title, author, pages);
	}

	@Override
	public BookMeta clone() {
		BookMeta c = (BookMeta) super.clone();
		c.pages = new ArrayList<>(pages);
		return c;
	}
}
