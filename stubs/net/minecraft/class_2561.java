// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A text component, literal or translatable. A translatable one renders through the
 * assets/<namespace>/lang/en_us.json on the classpath whose namespace is a part of its key, or as
 * the key itself where no line exists.
 */
public final class class_2561 {
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private class_2561(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, true, args);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, false, new Object[0]);
    }

    public String getString() {
        if (!translatable) return text;
        // Here each dot-separated part of the key picks a lang file; the game looks the key up in
        // its one loaded language.
        for (String namespace : text.split("\\.")) {
            String line = LANG.computeIfAbsent(namespace, class_2561::load).get(text);
            if (line != null) {
                Object[] rendered = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    rendered[i] = args[i] instanceof class_2561 component ? component.getString() : String.valueOf(args[i]);
                }
                // String.format takes any Java conversion and throws on a missing argument; the
                // game's translations take only %s and %n$s and show the raw line when formatting
                // fails.
                return String.format(line, rendered);
            }
        }
        return text;
    }

    @Override
    public String toString() {
        // Gives the rendered text; the game's component toString shows its structure instead.
        return getString();
    }

    private static Map<String, String> load(String namespace) {
        InputStream in = class_2561.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
        if (in == null) return Map.of();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
