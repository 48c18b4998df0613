package com.telsazo.MineSolder.Data.Solder;

import java.io.Serializable;

import lombok.Data;

// 英灵已分配的属性点
@Data
public class SolderAllot implements Serializable {
	private static final long serialVersionUID = 1L;
	int physicalAttack; // 物理攻击
	int magicAttack; // 魔法攻击
	int health; // 生命上限
	int magic; // 魔法上限
	int physicalDefense; // 物理防御
	int magicDefense; // 魔法防御

	// 按 物理攻击 魔法攻击 生命上限 魔法上限 物理防御 魔法防御 的顺序增加点数
	public void addAllot(int[] allot) {
		physicalAttack += allot[0];
		magicAttack += allot[1];
		health += allot[2];
		magic += allot[3];
		physicalDefense += allot[4];
		magicDefense += allot[5];
	}

	public int getAllAllot() {
		return physicalAttack + magicAttack + health + magic + physicalDefense + magicDefense;
	}
}
