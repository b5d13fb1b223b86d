// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** An interaction result. */
public enum class_1269 {
    field_5812, field_21466, field_5811, field_5814;

    /** Success on the client, consumed on the server. */
    public static class_1269 method_29236(boolean clientSide) {
        return clientSide ? field_5812 : field_21466;
    }
}
