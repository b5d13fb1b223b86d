// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import java.nio.charset.StandardCharsets;

/** The packet buffer: a netty heap buffer with the game's writers and readers. */
public class class_9129 extends UnpooledHeapByteBuf {
    public class_9129() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public class_9129 method_53002(int value) {
        writeInt(value);
        return this;
    }

    public class_9129 method_52974(long value) {
        writeLong(value);
        return this;
    }

    public class_9129 method_52964(boolean value) {
        writeBoolean(value);
        return this;
    }

    public class_9129 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length goes out as a 4-byte int with no length limit; the game writes a VarInt
        // length and caps the string.
        writeInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        byte[] bytes = new byte[readInt()];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_9129 method_10807(class_2338 pos) {
        class_2338.field_48404.encode(this, pos);
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.field_48404.decode(this);
    }
}
