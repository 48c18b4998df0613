/*
 * Stores a soldier's seven aptitudes, each as a cap copied from the mob template and a ratio of
 * that cap. The constructor rolls every ratio once. The index methods read and write the seven cap
 * and ratio pairs by one shared index, so callers can loop over them, and setIndexAttribute is the
 * single place that maps an index to its two fields.
 */
package com.telsazo.MineSolder.Data.Solder;

import com.telsazo.MineSolder.Data.Mob.MobAttribute;
import com.telsazo.MineSolder.Data.Mob.MobData;
import com.telsazo.MineSolder.SolderPlugin;

import java.io.Serializable;

import lombok.Data;

// 英灵资质: 上限取自模板, 资质点为0-1之间的比例
@Data
public class SolderAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	int health;
	float healthPoint;
	int magic;
	float magicPoint;
	int physicalAttack;
	float physicalAttackPoint;
	int magicAttack;
	float magicAttackPoint;
	int physicalDefense;
	float physicalDefensePoint;
	int magicDefense;
	float magicDefensePoint;
	int growthValue;
	float growthValuePoint;

	// 培养生成的英灵各项资质不低于1/3
	public SolderAttribute(MobData mob, boolean excellent) {
		MobAttribute ma = mob.getMobAttribute();
		// This order must follow the index scheme, not MobAttribute's field order, or caps land in
		// the wrong fields.
		int[] max = { ma.getHealth(), ma.getMagic(), ma.getPhysicalAttack(), ma.getMagicAttack(), ma.getPhysicalDefense(),
				ma.getMagicDefense(), ma.getGrowthValue() };
		for (int i = 0; i < max.length; ++i) {
			float point = SolderPlugin.rd.nextFloat();
			// Excellent rolls map [0, 1) onto [1/3, 1): a roll of 0.5 gives 1/3 + 1/3 ≈ 0.667, and
			// a roll of 0 gives exactly 1/3. Otherwise the raw roll is kept.
			setIndexAttribute(i, max[i], excellent ? 1 / 3f + point * 2 / 3f : point);
		}
	}

	// 索引: 0生命上限 1魔法上限 2物理攻击 3魔法攻击 4物理防御 5魔法防御 6成长值
	public float getIndexAttributePoint(int index) {
		float[] points = { healthPoint, magicPoint, physicalAttackPoint, magicAttackPoint, physicalDefensePoint,
				magicDefensePoint, growthValuePoint };
		// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return points[index];
	}

	public int getIndexAttributeMax(int index) {
		int[] max = { health, magic, physicalAttack, magicAttack, physicalDefense, magicDefense, growthValue };
		return max[index];
	}

	public void setIndexAttributePoint(int index, float point) {
		// Keeps the current cap and stores the ratio as given, without clamping it.
		setIndexAttribute(index, getIndexAttributeMax(index), point);
	}

	private void setIndexAttribute(int index, int max, float point) {
		switch (index) {
		case 0:
			health = max;
			healthPoint = point;
			break;
		case 1:
			magic = max;
			magicPoint = point;
			break;
		case 2:
			physicalAttack = max;
			physicalAttackPoint = point;
			break;
		case 3:
			magicAttack = max;
			magicAttackPoint = point;
			break;
		case 4:
			physicalDefense = max;
			physicalDefensePoint = point;
			break;
		case 5:
			magicDefense = max;
			magicDefensePoint = point;
			break;
		// Any index other than 0 to 5, including a negative one, writes the growth value pair.
		default:
			growthValue = max;
			growthValuePoint = point;
			break;
		}
	}
}
