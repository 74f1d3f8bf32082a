// Example host: stands in for the Minecraft server and client, which cannot be had here. It loads the mod the
// way Fabric does, from the entrypoints in fabric.mod.json, and plays players' actions read from standard input.
package example

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.PokeBalls
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Ability
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Nature
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonParser
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.minecraft.class_1531
import net.minecraft.class_1713
import net.minecraft.class_1747
import net.minecraft.class_2168
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.server.MinecraftServer

// Cobblemon loads first, as Fabric loads a dependency before the mod.
fun boot(): MinecraftServer {
    // Runs before any entrypoint, so the poké ball items and their catch-rate tooltip listener are
    // registered by the time the mod's initializers start.
    Cobblemon.initialize()
    // Reads fabric.mod.json from the classpath; if it is absent, the !! throws and the host does
    // not start.
    val json = Thread.currentThread().contextClassLoader.getResourceAsStream("fabric.mod.json")!!.reader()
    val entrypoints = JsonParser.parseReader(json).asJsonObject.getAsJsonObject("entrypoints")
    // Each entry's value names a class, and its static INSTANCE field, which a Kotlin object has,
    // gives the single instance; get(null) reads that field as static, so a listed class without
    // INSTANCE throws here.
    fun objects(kind: String) = entrypoints.getAsJsonArray(kind).map { Class.forName(it.asJsonObject["value"].asString).getField("INSTANCE").get(null) }
    // All main entrypoints run before any client one, each kind in the order the file lists them.
    objects("main").forEach { (it as ModInitializer).onInitialize() }
    objects("client").forEach { (it as ClientModInitializer).onInitializeClient() }
    // The server is built and started only after every initializer has run.
    return MinecraftServer().apply { start() }
}

fun main() {
    val server = boot()
    // Plays standard input line by line until readLine gives null at its end, skipping blank
    // lines.
    generateSequence(::readLine).filter { it.isNotBlank() }.forEach { play(server, it) }
}

fun play(server: MinecraftServer, line: String) {
    // Echoes each line so the output shows which action each reply belongs to.
    println("> $line")
    // Splits on runs of whitespace, with the player name first: "p place 10 64 0 90" gives [p,
    // place, 10, 64, 0, 90].
    val words = line.trim().split(Regex("\\s+"))
    val world = server.world
    try {
        when {
            // Prints each entity's type id, position, UUID and raw NBT; this needs no player name.
            words[0] == "entities" -> world.entities.forEach { println("${it.type.id} ${it.pos} ${it.method_5667()} ${it.data}") }
            // Acts as a save and reload: each block entity is replaced by a new one from its
            // type's factory, loaded from what the old one saved, so a field survives only if it
            // round-trips through NBT.
            words[0] == "restart" -> world.blockEntities.replaceAll { pos, old ->
                old.type.factory(pos, old.state).also { it.method_11014(old.save(world.method_30349()), world.method_30349()) }
            }
            // A one-word line other than the two above fails on words[1] with an index error,
            // caught below; a second word starting with / makes the line a command.
            words[1].startsWith("/") -> {
                // The name console runs the command with no player; any other name first joins, or
                // fetches, that player.
                val player = if (words[0] == "console") null else server.join(words[0])
                // The command is everything after the first slash; without a player the source
                // sits at the origin.
                server.dispatcher.execute(line.substringAfter('/'), class_2168(player, world, player?.pos ?: class_243(0.0, 0.0, 0.0)))
            }
            else -> act(server, server.join(words[0]), words.drop(1))
        }
    } catch (e: Exception) {
        // Any failure, from a bad number to a refused command, prints one error line, and the loop
        // goes on with the next line.
        println("[${words[0]}] error: ${e.message}")
    }
}

private fun act(server: MinecraftServer, player: class_3222, args: List<String>) {
    val world = server.world
    // Lazy, so actions without coordinates, such as catch, never try to parse args[1] as a number.
    val pos by lazy { class_2338(args[1].toInt(), args[2].toInt(), args[3].toInt()) }
    // Collects key=value words: "level=12" gives level to 12, and a repeated key keeps its last
    // value.
    val options = args.filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
    val party = Cobblemon.storage.getParty(player)
    val pc = Cobblemon.storage.getPC(player)
    when (args[0]) {
        "catch" -> Pokemon().apply {
            species = Species(args[1])
            options["level"]?.let { level = it.toInt() }
            options["gender"]?.let { gender = Gender.valueOf(it) }
            options["shiny"]?.let { shiny = it.toBoolean() }
            options["ball"]?.let { caughtBall = PokeBalls.get(it) }
            options["ability"]?.let { ability = Ability(it) }
            options["nature"]?.let { nature = Nature(it) }
            // Values go to stats in enum order, so "31,20" sets HP to 31 and ATTACK to 20; a
            // seventh value has no stat and throws.
            options["ivs"]?.split(',')?.forEachIndexed { i, iv -> ivs[Stats.entries[i]] = iv.toInt() }
            // A full party sends the new Pokémon to the PC instead.
            if (!party.add(this)) pc.add(this)
        }
        "place" -> {
            // The optional fifth word sets the yaw before placing; without it the yaw is 0.
            player.yaw = args.getOrNull(4)?.toFloat() ?: 0f
            // Takes the first non-empty block item in the inventory; with none, first throws and
            // the line ends in an error.
            val stack = player.inventory.stacks.first { it.item is class_1747 && !it.method_7960() }
            (stack.item as class_1747).place(world, pos, player, stack)
        }
        "use" -> world.getBlockState(pos).let { it.block.method_55766(it, world, pos, player, class_3965) }
        "click", "shift" -> player.screen?.method_7593(args[1].toInt(), 0, if (args[0] == "click") class_1713.PICKUP else class_1713.QUICK_MOVE, player)
        "look" -> player.screen?.let { screen ->
            println("[${player.playerName}] ${player.screenTitle?.string}")
            // Lists only non-empty slots, keeping each slot's index so the same number can be
            // passed to click.
            screen.slots.forEachIndexed { i, slot ->
                if (!slot.method_7677().method_7960()) println("  slot $i: " + slot.method_7677().tooltip().joinToString(" | ") { it.string })
            }
        }
        "break" -> world.setBlockState(pos, class_2680(class_2248.AIR))
        "summon" -> world.method_8649(class_1531(world).apply {
            // Places the armor stand at the three given coordinates; invisible and marker are
            // flags, set by naming them anywhere in the line.
            method_5814(args[1].toDouble(), args[2].toDouble(), args[3].toDouble())
            invisible = "invisible" in args
            marker = "marker" in args
        })
        "party" -> {
            // Saves each Pokémon to a fresh compound; mapNotNull skips empty party slots.
            val saved = { p: Pokemon -> p.saveToNBT(world.method_30349(), class_2487()) }
            println("[${player.playerName}] party: ${(0 until party.size()).mapNotNull { party.get(it)?.let(saved) }}")
            println("[${player.playerName}] pc: ${pc.pokemon.map(saved)}")
        }
        "leave" -> server.leave(player)
        "op" -> server.ops += player.playerName
        else -> println("[${player.playerName}] unknown action: ${args[0]}")
    }
}
