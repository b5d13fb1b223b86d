// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/** A block position, equal by value. */
public record class_2338(int x, int y, int z) {
    /**
     * Writes three ints, 12 bytes; the game packs the position into one long.
     */
    public static final class_9139<ByteBuf, class_2338> field_48404 = new class_9139<>() {
        @Override
        public class_2338 decode(ByteBuf buf) {
            return new class_2338(buf.readInt(), buf.readInt(), buf.readInt());
        }

        @Override
        public void encode(ByteBuf buf, class_2338 pos) {
            buf.writeInt(pos.x).writeInt(pos.y).writeInt(pos.z);
        }
    };

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public String method_23854() {
        return x + ", " + y + ", " + z;
    }
}
