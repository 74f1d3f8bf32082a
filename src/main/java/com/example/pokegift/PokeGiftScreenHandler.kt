package com.example.pokegift

import net.minecraft.class_1263
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1707
import net.minecraft.class_1713
import net.minecraft.class_1799
import net.minecraft.class_3222
import net.minecraft.class_3917

class PokeGiftScreenHandler(
	syncId: Int,
	playerInventory: class_1661,
	inventory: class_1263,
	private val onSelect: (class_3222, Int) -> Unit
) : class_1707(class_3917.field_18664, syncId, playerInventory, inventory, 1) {

	// Clicks never move items; a click on a filled gift slot selects it and closes the screen.
	override fun method_7593(slotIndex: Int, button: Int, actionType: class_1713, player: class_1657) {
		// Only slots 0 through 8 react; other indices, including negative ones, are ignored, as is
		// any player that is not a class_3222.
		if (slotIndex !in 0..8 || player !is class_3222) return

		val stack = method_7611(slotIndex).method_7677()
		// Empty slots are ignored, so onSelect only ever gets the index of a filled slot.
		if (stack.method_7960()) return

		onSelect(player, slotIndex)
		player.method_7346()
	}

	// Shift-click transfers are disabled.
	override fun method_7601(player: class_1657, slot: Int): class_1799 = class_1799.field_8037
}
