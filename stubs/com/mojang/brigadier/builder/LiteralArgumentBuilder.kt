// Stand-in for brigadier's literal builder, which cannot be had here.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command

class LiteralArgumentBuilder<S>(val literal: String) {
    val children = LinkedHashMap<String, LiteralArgumentBuilder<S>>()
    var command: Command<S>? = null

    fun then(child: LiteralArgumentBuilder<S>) = apply { children[child.literal] = child }
    fun executes(command: Command<S>) = apply { this.command = command }
}
