// Stand-in for Minecraft 1.21.1 (intermediary names): identifiers, registries, text, NBT, blocks, block
// entities, the world and entities. The real game cannot be had here; this does the plain work the mod needs.
package net.minecraft

import com.mojang.serialization.MapCodec
import java.util.UUID
import java.util.function.Predicate
import net.minecraft.server.MinecraftServer
import org.joml.Quaternionf

data class class_2960(val namespace: String, val path: String) {
    fun method_12832() = path
    override fun toString() = "$namespace:$path"

    companion object {
        /**
         * Builds the identifier with no check of its characters, where Minecraft's Identifier.of
         * throws on an invalid namespace or path.
         */
        fun method_60655(namespace: String, path: String) = class_2960(namespace, path)
    }
}

class class_2378<T> {
    private val entries = LinkedHashMap<class_2960, T>()

    fun method_10223(id: class_2960): T? = entries[id]
    fun getId(entry: T) = entries.keys.find { entries[it] == entry }

    companion object {
        /**
         * A second entry under the same id silently replaces the first here, where Minecraft's
         * registry refuses a duplicate key.
         */
        fun <V, T : V> method_10230(registry: class_2378<V>, id: class_2960, entry: T): T = entry.also { registry.entries[id] = it }
    }
}

object class_7923 {
    val field_41175 = class_2378<class_2248>()
    val field_41178 = class_2378<class_1792>()
    val field_41181 = class_2378<class_2591<*>>()
}

interface class_7225 {
    interface class_7874
}

class class_5455 : class_7225.class_7874

enum class class_124 { field_1078, field_1076, field_1068, field_1054, field_1060, field_1061, field_1075, field_1065 }

open class class_2561(val content: String) {
    val siblings = mutableListOf<class_2561>()
    val formatting = mutableListOf<class_124>()
    val string: String get() = content + siblings.joinToString("") { it.string }

    fun method_27661() = class_5250(content).also { it.siblings += siblings; it.formatting += formatting }

    companion object {
        fun method_43470(text: String) = class_5250(text)
    }
}

class class_5250(content: String) : class_2561(content) {
    fun method_27692(formatting: class_124) = apply { this.formatting += formatting }
    fun method_10852(text: class_2561) = apply { siblings += text }
}

interface class_2520

class class_2487 : class_2520 {
    private val values = LinkedHashMap<String, Any>()

    operator fun get(key: String) = values[key]
    fun method_10566(key: String, element: class_2520) { values[key] = element }
    fun method_10582(key: String, value: String) { values[key] = value }
    fun method_10556(key: String, value: Boolean) { values[key] = value }
    fun method_25927(key: String, value: UUID) { values[key] = value }
    fun putInt(key: String, value: Int) { values[key] = value }
    fun method_10545(key: String) = key in values
    fun method_10558(key: String) = values[key] as? String ?: ""
    fun method_10577(key: String) = values[key] as? Boolean ?: false
    fun method_25926(key: String) = values[key] as UUID
    fun getInt(key: String) = values[key] as? Int ?: 0
    fun method_10562(key: String) = values[key] as? class_2487 ?: class_2487()
    /**
     * Copies only the top-level map, so nested compounds stay shared with the original, where
     * Minecraft's copy copies nested elements too.
     */
    fun copy() = class_2487().also { it.values += values }
    /**
     * Prints the Kotlin map form {key=value}, not Minecraft's SNBT form {key:value}; the tests
     * match this form.
     */
    override fun toString() = values.toString()
}

class class_2499 : ArrayList<class_2520>(), class_2520

data class class_2494(val value: Float) : class_2520 {
    override fun toString() = "${value}f"

    companion object {
        fun method_23244(value: Float) = class_2494(value)
    }
}

data class class_2338(val x: Int, val y: Int, val z: Int) {
    fun method_10263() = x
    fun method_10264() = y
    fun method_10260() = z
}

data class class_243(val x: Double, val y: Double, val z: Double)

class class_238(private val min: class_243, private val max: class_243) {
    fun contains(p: class_243) = p.x >= min.x && p.x < max.x && p.y >= min.y && p.y < max.y && p.z >= min.z && p.z < max.z

    companion object {
        fun method_30048(center: class_243, dx: Double, dy: Double, dz: Double) = class_238(
            class_243(center.x - dx / 2, center.y - dy / 2, center.z - dz / 2),
            class_243(center.x + dx / 2, center.y + dy / 2, center.z + dz / 2)
        )
    }
}

class class_7833(private val x: Float, private val y: Float, private val z: Float) {
    fun rotationDegrees(degrees: Float) = Quaternionf().rotationAxis(Math.toRadians(degrees.toDouble()).toFloat(), x, y, z)

    companion object {
        val field_40716 = class_7833(0f, 1f, 0f)
    }
}

data class class_265(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double)

enum class class_2464 { field_11458, field_11455 }

enum class class_1269 { field_5812, field_5811, field_21466 }

interface class_1922

object class_3726

object class_3965

class class_2680(val block: class_2248) {
    fun method_26204() = block
    fun method_27852(block: class_2248) = this.block === block
}

open class class_4970(settings: class_2251) {
    class class_2251 {
        /**
         * These settings calls return the same object and change nothing, and the block keeps none
         * of its settings, unlike Minecraft, which stores them.
         */
        fun method_9632(strength: Float) = this
        fun method_22488() = this

        companion object {
            fun method_9637() = class_2251()
        }
    }

    open fun method_9604(state: class_2680) = class_2464.field_11458
    open fun method_9530(state: class_2680, world: class_1922, pos: class_2338, context: class_3726) = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 16.0)
    open fun method_9549(state: class_2680, world: class_1922, pos: class_2338, context: class_3726) = method_9530(state, world, pos, context)
    open fun method_55766(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hit: class_3965) = class_1269.field_5811

    open fun method_9536(state: class_2680, world: class_1937, pos: class_2338, newState: class_2680, moved: Boolean) {
        if (!state.method_27852(newState.block)) world.blockEntities.remove(pos)
    }

    companion object {
        fun <B : class_4970> method_54094(factory: (class_2251) -> B) = MapCodec(factory)
    }
}

open class class_2248(settings: class_2251) : class_4970(settings) {
    open fun method_9567(world: class_1937, pos: class_2338, state: class_2680, placer: class_1309?, itemStack: class_1799) {}

    companion object {
        val AIR = class_2248(class_2251.method_9637())

        fun method_9541(minX: Double, minY: Double, minZ: Double, maxX: Double, maxY: Double, maxZ: Double) =
            class_265(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16)
    }
}

abstract class class_2237(settings: class_2251) : class_2248(settings) {
    abstract fun method_53969(): MapCodec<out class_2237>
    abstract fun method_10123(pos: class_2338, state: class_2680): class_2586?
}

class class_2591<T : class_2586>(val factory: (class_2338, class_2680) -> T)

/**
 * The position argument is not stored, where Minecraft's block entity keeps it for getPos.
 */
open class class_2586(val type: class_2591<*>, pos: class_2338, val state: class_2680) {
    /**
     * Does nothing here, where Minecraft's markDirty marks the chunk for saving.
     */
    fun method_5431() {}
    open fun method_11014(nbt: class_2487, registryLookup: class_7225.class_7874) {}
    open fun method_11007(nbt: class_2487, registryLookup: class_7225.class_7874) {}
    fun save(registryLookup: class_7225.class_7874) = class_2487().also { method_11007(it, registryLookup) }
}

abstract class class_1937(val field_9236: Boolean) : class_1922 {
    private val states = HashMap<class_2338, class_2680>()
    val blockEntities = HashMap<class_2338, class_2586>()
    val entities = mutableListOf<class_1297>()
    private val registryManager = class_5455()

    fun getBlockState(pos: class_2338) = states[pos] ?: class_2680(class_2248.AIR)

    fun setBlockState(pos: class_2338, state: class_2680) {
        val old = getBlockState(pos)
        states[pos] = state
        old.block.method_9536(old, this, pos, state, false)
        if (!old.method_27852(state.block)) (state.block as? class_2237)?.method_10123(pos, state)?.let { blockEntities[pos] = it }
    }

    fun method_8321(pos: class_2338) = blockEntities[pos]
    fun method_30349() = registryManager
    abstract fun method_8503(): MinecraftServer?
    fun method_8649(entity: class_1297) = entities.add(entity)

    @Suppress("UNCHECKED_CAST")
    fun <T : class_1297> method_18023(type: class_1299<T>, box: class_238, predicate: Predicate<in T>) =
        entities.filter { it.type === type && box.contains(it.pos) }.map { it as T }.filter { predicate.test(it) }
}

class class_3218(private val server: MinecraftServer) : class_1937(false) {
    override fun method_8503() = server
    fun method_14190(uuid: UUID) = entities.find { it.method_5667() == uuid }
}

class class_1299<T : class_1297>(val id: String) {
    companion object {
        val field_6131 = class_1299<class_1531>("minecraft:armor_stand")
        val field_42456 = class_1299<class_8113.class_8122>("minecraft:item_display")
        val PLAYER = class_1299<class_1657>("minecraft:player")
    }
}

open class class_1297(val type: class_1299<*>, val world: class_1937, private val uuid: UUID = UUID.randomUUID()) {
    var pos = class_243(0.0, 0.0, 0.0)
    var yaw = 0f
    var invisible = false
    var data = class_2487()

    fun method_5667() = uuid
    fun method_5767() = invisible
    fun method_31472() { world.entities.remove(this) }
    fun method_5814(x: Double, y: Double, z: Double) { pos = class_243(x, y, z) }
    /**
     * Keeps the compound as given and reads none of its keys, unlike Minecraft's readNbt, which
     * sets position, rotation and other fields from it.
     */
    fun method_5651(nbt: class_2487) { data = nbt }
    fun method_36454() = yaw
    fun method_56673() = world.method_30349()
}

open class class_1309(type: class_1299<*>, world: class_1937, uuid: UUID = UUID.randomUUID()) : class_1297(type, world, uuid)

class class_1531(world: class_1937) : class_1309(class_1299.field_6131, world) {
    var marker = false

    fun method_6912() = marker
}

open class class_8113(type: class_1299<*>, world: class_1937) : class_1297(type, world) {
    class class_8122(type: class_1299<*>, world: class_1937) : class_8113(type, world)
}

// Players keep the offline-mode UUID of their name, so a player who leaves and comes back is the same one.
open class class_1657(world: class_1937, val playerName: String) :
    class_1309(class_1299.PLAYER, world, UUID.nameUUIDFromBytes("OfflinePlayer:$playerName".toByteArray())) {
    val inventory = class_1661()
    val messages = mutableListOf<String>()
    var screen: class_1703? = null
    var screenTitle: class_2561? = null
    private var syncId = 0

    fun method_5477() = class_2561.method_43470(playerName)
    fun method_7270(stack: class_1799) = inventory.insert(stack)

    fun method_7353(message: class_2561, overlay: Boolean) {
        messages += message.string
        println("[$playerName] ${message.string}")
    }

    fun method_17355(factory: class_3908) {
        // The sync id counts up without limit and an open screen is replaced without being closed,
        // where Minecraft wraps the id within 1 to 100 and closes the old screen first.
        screen = factory.createMenu(++syncId, inventory, this)
        screenTitle = factory.method_5476()
    }

    fun method_7346() { screen = null }
}

class class_3222(world: class_3218, name: String) : class_1657(world, name)

class class_3324 {
    val players = mutableListOf<class_3222>()

    fun method_14602(uuid: UUID) = players.find { it.method_5667() == uuid }
}
