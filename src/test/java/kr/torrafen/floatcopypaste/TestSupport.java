package kr.torrafen.floatcopypaste;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives every test a new application, but the app's singletons are static and would
 * keep the previous test's preferences and database: tests call reset() first.
 */
public final class TestSupport {

    private static final String[] SINGLETONS = {
            "kr.torrafen.floatcopypaste.Utils.CPSharedPreference",
            "kr.torrafen.floatcopypaste.Database.ClipboardStorage",
            "kr.torrafen.floatcopypaste.Utils.TwiceBackKeyFinish",
            "kr.co.belnovex.android.SPUtility",
            "kr.co.belnovex.android.GCMBelnoVexManager",
    };

    private TestSupport() {
    }

    /** Clears each singleton's static instance of its own type. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
