// Stand-in for DataFixerUpper's MapCodec, which cannot be had here: it holds the factory it builds with.
package com.mojang.serialization

class MapCodec<A>(val factory: Function<A>)
