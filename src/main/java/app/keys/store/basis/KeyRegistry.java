/*
 * A shared registry exposing one mutable string-keyed map through a static holder instance.
 */
package app.keys.store.basis;

import java.util.HashMap;
import java.util.Map;

public class KeyRegistry {
    public final Map<String, Object> values = new HashMap<>();

    public static class Holder {
        public static KeyRegistry instance = new KeyRegistry();
    }
}
