// Stand-in for Mojang's brigadier, which cannot be had here: a dispatcher of literal command trees.
package com.mojang.brigadier

import com.mojang.brigadier.context.CommandContext

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

class CommandDispatcher<S> {
    private val roots = LinkedHashMap<String, LiteralArgumentBuilder<S>>()

    fun register(command: LiteralArgumentBuilder<S>) { roots[command.literal] = command }

    // Follows the words down the tree and runs the last one's command.
    fun execute(input: String, source: S): Int {
        var node: LiteralArgumentBuilder<S>? = null
        for (word in input.trim().split(Regex("\\s+"))) {
            node = (node?.children ?: roots)[word]?.takeIf { it.requirement(source) } ?: throw IllegalArgumentException("Unknown command: $input")
        }
        val command = node?.command ?: throw IllegalArgumentException("Incomplete command: $input")
        return command.run(CommandContext(source))
    }
}

class LiteralArgumentBuilder<S>(val literal: String) {
    val children = LinkedHashMap<String, LiteralArgumentBuilder<S>>()
    var command: Command<S>? = null
    var requirement: (S) -> Boolean = { true }

    fun then(child: LiteralArgumentBuilder<S>) = apply { children[child.literal] = child }
    fun executes(command: Command<S>) = apply { this.command = command }
    fun requires(requirement: (S) -> Boolean) = apply { this.requirement = requirement }
}
