// Stand-in for brigadier's command context, which cannot be had here.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S)
