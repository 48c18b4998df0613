// Stand-in for MythicMobs' CompatibilityManager: the LibsDisguises hook only records the disguise it is given.
package io.lumine.xikage.mythicmobs.compatibility;

import io.lumine.xikage.mythicmobs.mobs.ActiveMob;

import java.util.HashMap;
import java.util.Map;

public class CompatibilityManager {
	public static final LibsDisguisesSupport LibsDisguises = new LibsDisguisesSupport();

	public static class LibsDisguisesSupport {
		private final Map<ActiveMob, String> disguises = new HashMap<>();

		public void setDisguise(ActiveMob am, String disguise) {
			disguises.put(am, disguise);
		}
	}
}
