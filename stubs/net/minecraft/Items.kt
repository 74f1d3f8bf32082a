// Stand-in for Minecraft 1.21.1 (intermediary names): items, item stacks and their components, inventories,
// screens and command sources. The real game cannot be had here; this does the plain work the mod needs.
package net.minecraft

import com.mojang.brigadier.LiteralArgumentBuilder
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback

enum class class_1814 { field_8903 }

object class_1836

open class class_1792(settings: class_1793) {
    // Rarity only colours a name, which nothing here draws.
    class class_1793 {
        fun method_7894(rarity: class_1814) = this
    }

    object class_9635
}

class class_1747(val block: class_2248, settings: class_1793) : class_1792(settings) {
    fun place(world: class_1937, pos: class_2338, placer: class_1309?, stack: class_1799) {
        val state = class_2680(block)
        world.setBlockState(pos, state)
        block.method_9567(world, pos, state, placer, stack)
        stack.count--
    }
}

class class_9331<T>

object class_9334 {
    val field_49628 = class_9331<class_9279>()
    val field_49631 = class_9331<class_2561>()
    val field_49632 = class_9331<class_9290>()
}

class class_9279(private val nbt: class_2487) {
    fun method_57461() = nbt.copy()

    companion object {
        fun method_57453(type: class_9331<class_9279>, stack: class_1799, nbt: class_2487) = stack.method_57379(type, class_9279(nbt.copy()))
    }
}

class class_9290(val lines: List<class_2561>)

class class_1799(val item: class_1792, var count: Int = 1) {
    private val components = HashMap<class_9331<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    fun <T> method_57824(type: class_9331<T>) = components[type] as T?
    fun <T> method_57379(type: class_9331<T>, value: T) { components[type] = value }
    fun method_7972() = class_1799(item, count).also { it.components += components }
    /**
     * Only the count decides emptiness here, whereas the game also counts a stack whose item is
     * air as empty.
     */
    fun method_7960() = count <= 0

    /**
     * Only the id and count are written here, and the lookup is ignored; the game's own stack
     * encoding also writes the stack's components.
     */
    fun method_57358(lookup: class_7225.class_7874): class_2520 =
        class_2487().apply { method_10582("id", "${class_7923.field_41178.getId(item)}"); putInt("count", count) }

    // The client's tooltip: name, lore, then what the tooltip listeners change.
    fun tooltip(): List<class_2561> {
        val lines = mutableListOf(method_57824(class_9334.field_49631) ?: class_2561.method_43470("${class_7923.field_41178.getId(item)}"))
        lines += method_57824(class_9334.field_49632)?.lines.orEmpty()
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, class_1792.class_9635, class_1836, lines)
        return lines
    }

    companion object {
        val field_8037 = class_1799(class_1792(class_1792.class_1793()), 0)
    }
}

open class class_1263(size: Int) {
    val stacks = MutableList(size) { class_1799.field_8037 }

    fun method_5447(slot: Int, stack: class_1799) { stacks[slot] = stack }
}

class class_1277(size: Int) : class_1263(size)

class class_1661 : class_1263(36) {
    fun insert(stack: class_1799): Boolean {
        val slot = stacks.indexOfFirst { it.method_7960() }
        if (slot >= 0) stacks[slot] = stack
        return slot >= 0
    }
}

class class_1735(private val inventory: class_1263, private val index: Int) {
    fun method_7677() = inventory.stacks[index]
}

class class_3917 {
    companion object {
        val field_18664 = class_3917()
    }
}

enum class class_1713 { PICKUP, QUICK_MOVE }

abstract class class_1703(type: class_3917, syncId: Int) {
    val slots = mutableListOf<class_1735>()

    fun method_7611(index: Int) = slots[index]
    abstract fun method_7593(slotIndex: Int, button: Int, actionType: class_1713, player: class_1657)
    abstract fun method_7601(player: class_1657, slot: Int): class_1799
}

// rows x 9 slots of the inventory, then the player's own.
abstract class class_1707(type: class_3917, syncId: Int, playerInventory: class_1661, inventory: class_1263, rows: Int) :
    class_1703(type, syncId) {
    init {
        repeat(rows * 9) { slots += class_1735(inventory, it) }
        playerInventory.stacks.indices.forEach { slots += class_1735(playerInventory, it) }
    }
}

interface class_3908 {
    fun method_5476(): class_2561
    fun createMenu(syncId: Int, playerInventory: class_1661, viewer: class_1657): class_1703?
}

object class_7157

class class_2168(private val player: class_3222?, private val world: class_3218, private val position: class_243) {
    fun method_44023() = player
    fun method_9225() = world
    fun method_9222() = position
    fun method_9259(level: Int) = level <= 0 || player == null || player.playerName in world.method_8503().ops

    fun method_9226(feedback: () -> class_2561, broadcastToOps: Boolean) {
        // The broadcast flag is ignored here, whereas the game also passes feedback on to
        // operators when it is true.
        player?.method_7353(feedback(), false) ?: println("[console] ${feedback().string}")
    }
}

object class_2170 {
    fun method_9247(literal: String) = LiteralArgumentBuilder<class_2168>(literal)

    object class_5364
}
