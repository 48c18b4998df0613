/*
 * Keeps option maps keyed by skill name; each new instance replaces I.
 */
package com.telsazo.MineSolder.Config;

import java.util.Map;

public class SkillSettings {
	public static SkillSettings I;

	public Map<String, Map<String, Object>> skills;

	public SkillSettings() {
		SkillSettings.I = this;
	}

}
