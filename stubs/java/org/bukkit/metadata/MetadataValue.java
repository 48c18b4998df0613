// Stand-in for Bukkit's MetadataValue: a value a plug-in hangs on an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Object value();

	Plugin getOwningPlugin();
}
