package com.telsazo.MineSolder.Config;

import java.util.List;
import java.util.Map;

public class Settings {
	public static Settings I;

	public String MySQL_IP;
	public String MySQL_port;
	public String MySQL_database;
	public String MySQL_user;
	public String MySQL_password;
	public String MySQL_Table;

	public int maxSolderNameLeng;
	public int maxSolderSkill;
	public int maxFllowDistance;

	public Map<Integer, String> maxCarrySolderPex;
	public int maxDefaultCarrySolder;

	public int perDeathCostLife;
	public int maxSolderLife;
	public int maxDefaultInventorySlot;

	public String solderNamePrefix;
	public String solderAttributeChangeItemLore;
	public int solderAttributeChangeRange;
	public String solderCanArmorItemLore;

	public int perLevelSolderPoint;

	public Map<String, Double> expList;
	public List<Double> levelNeedExp;

	public Map<String, Double> attributeFactor;
	public String attributeCalc;

	public List<String> skillBookLore;
	public String newSkillByLearnChance;

	public String respawnNeedItemLore;
	public String addLifeNeedItemLore;
	public int perItemAddLife;
	public String recoveryBookNeedItemLore;
	public int maxBookSolderLevel;
	public String resetSolderNeedItemLore;
	public String excellentSolderSpawnNeedItemLore;

	/**
	 * Each construction replaces I, so code holding an older instance keeps the old values after a
	 * reload.
	 */
	public Settings() {
		I = this;
	}


}
