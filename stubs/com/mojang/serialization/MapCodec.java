// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package com.mojang.serialization;

/** A block's codec: a type only, nothing calls its members. */
public class MapCodec<A> {
}
