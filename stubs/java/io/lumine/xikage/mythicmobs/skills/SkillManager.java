// Stand-in for MythicMobs' SkillManager: the skills read from plugins/MythicMobs/Skills.
package io.lumine.xikage.mythicmobs.skills;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class SkillManager {
	private final Map<String, Skill> skills = new HashMap<>();

	public void addSkill(Skill skill) {
		skills.put(skill.getInternalName(), skill);
	}

	public Set<String> getSkillNames() {
		return skills.keySet();
	}

	public Optional<Skill> getSkill(String name) {
		return Optional.ofNullable(skills.get(name));
	}
}
