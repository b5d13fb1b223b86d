// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A compound tag, backed by a map. A missing key reads as "", false, 0 or an empty compound. */
public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_25927(String key, UUID value) {
        values.put(key, value);
    }

    public UUID method_25926(String key) {
        return (UUID) values.get(key);
    }

    public boolean method_25928(String key) {
        return values.get(key) instanceof UUID;
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number value ? value.longValue() : 0L;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        // A boolean stored by method_10556 reads back as 0 here; the game keeps it as a byte, so
        // it reads as 1 or 0.
        return values.get(key) instanceof Number value ? value.intValue() : 0;
    }

    public void method_10566(String key, class_2520 value) {
        values.put(key, value);
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 value ? value : new class_2487();
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }
}
