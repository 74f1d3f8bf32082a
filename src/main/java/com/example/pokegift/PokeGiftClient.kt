/*
 * Registers a tooltip listener in a phase ordered after Event.DEFAULT_PHASE, so it sees the lines
 * added by default-phase listeners. For stacks that PokeGiftMod.isPickerStack accepts, it strips
 * the catch rate lines.
 */
package com.example.pokegift

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback
import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_2561
import net.minecraft.class_2960

object PokeGiftClient : ClientModInitializer {

    private val AFTER_DEFAULT_PHASE: class_2960 =
        class_2960.method_60655(PokeGiftMod.MOD_ID, "after_default")

    override fun onInitializeClient() {
        ItemTooltipCallback.EVENT.addPhaseOrdering(
            Event.DEFAULT_PHASE,
            AFTER_DEFAULT_PHASE
        )
        ItemTooltipCallback.EVENT.register(AFTER_DEFAULT_PHASE, ItemTooltipCallback { stack, _, _, lines ->
            if (PokeGiftMod.isPickerStack(stack)) {
                lines.removeIf { isCatchRateLine(it) }
            }
        })
    }

    private fun isCatchRateLine(line: class_2561): Boolean {
        // Does a case-insensitive substring match on the line's text, so any line that mentions
        // catch rate is dropped.
        return line.string.contains("catch rate", ignoreCase = true)
    }
}
