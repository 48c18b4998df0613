package com.telsazo.MineSolder.Data.Mob;

import lombok.AllArgsConstructor;
import lombok.Data;

// 英灵模板的资质上限
@Data
@AllArgsConstructor
public class MobAttribute {
	int physicalAttack; // 物理攻击资质上限
	int magicAttack; // 魔法攻击资质上限
	int health; // 生命上限资质上限
	int magic; // 魔法上限资质上限
	int physicalDefense; // 物理防御资质上限
	int magicDefense; // 魔法防御资质上限
	int growthValue; // 成长值上限
}
