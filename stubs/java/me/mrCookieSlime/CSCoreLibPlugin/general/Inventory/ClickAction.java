// Stand-in for CS-CoreLib's ClickAction: which button and whether shift was held.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

public class ClickAction {
	private final boolean right, shift;

	public ClickAction(boolean right, boolean shift) {
		this.right = right;
		this.shift = shift;
	}

	public boolean isRightClicked() {
		return right;
	}

	public boolean isShiftClicked() {
		return shift;
	}
}
