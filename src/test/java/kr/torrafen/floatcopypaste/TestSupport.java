package kr.torrafen.floatcopypaste;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import pushserver.PushServer;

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

    // other static state that outlives an activity or service: class name, field (reset to its default)
    private static final String[][] STATICS = {
            {"kr.torrafen.floatcopypaste.service.ClipboardMonitor", "mStarted"},
            {"kr.torrafen.floatcopypaste.service.ClipboardMonitor", "mLoader"},
            {"kr.torrafen.floatcopypaste.service.MyDialog", "active"},
            {"kr.torrafen.floatcopypaste.service.MyDialog", "myDialog"},
            {"kr.torrafen.floatcopypaste.Utils.ToastUtil", "mToast"},
            {"kr.torrafen.floatcopypaste.Utils.TwiceBackKeyFinish", "mIsBackKeyPressed"},
            {"kr.co.belnovex.android.GCMBelnoVexManager", "isStopFlag"},
    };

    private TestSupport() {
    }

    /** Clears each singleton's static instance of its own type, and the other static state above. */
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
        for (String[] name : STATICS) {
            Field field = Class.forName(name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** Starts the push replacement server on the local port that belnovex.domain names. */
    public static void startPushServer() throws IOException {
        startPushServer("stubs/server/messages.txt");
    }

    /** The same, with the messages of that file. */
    public static void startPushServer(String messages) throws IOException {
        PushServer.start(URI.create(System.getProperty("belnovex.domain")).getPort(), messages);
    }

    /** Lets replies from other threads reach the main looper until done holds or about 5 s have passed. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next intent for this class, skipping the others. */
    public static Intent next(Supplier<Intent> started, Class<?> cls) {
        Intent i;
        do {
            i = started.get();
        } while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName())));
        return i;
    }
}
