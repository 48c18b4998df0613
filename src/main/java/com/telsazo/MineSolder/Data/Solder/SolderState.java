package com.telsazo.MineSolder.Data.Solder;

// 英灵战斗模式
public enum SolderState {
	friendly, // 禁止攻击
	auto, // 自动攻击
	ActiveAttack, // 主动攻击
	PassiveAttack // 被动攻击
}
