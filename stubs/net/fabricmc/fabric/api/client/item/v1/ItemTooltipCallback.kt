// Stand-in for Fabric API's item tooltip event, which cannot be had here.
package net.fabricmc.fabric.api.client.item.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_2561

fun interface ItemTooltipCallback {
    fun getTooltip(stack: class_1799, context: class_1792.class_9635, type: class_1836, lines: MutableList<class_2561>)

    companion object {
        val EVENT = Event<ItemTooltipCallback> { listeners ->
            ItemTooltipCallback { stack, context, type, lines -> listeners.forEach { it.getTooltip(stack, context, type, lines) } }
        }
    }
}
