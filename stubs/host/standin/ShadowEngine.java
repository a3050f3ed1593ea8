/*
 * Stand-in for the game engine (C++), which is not part of this project: a Robolectric shadow of
 * BLHelper's native callbacks. Each callback is printed with its arguments and kept for tests.
 */
package standin;

import com.JalroNex.speedDiabloLOL.BLHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadowed BLHelper method only records its call as name(arg, arg), printing it and adding it
 * to one static list that is kept across tests until reset; calls hands back a copy.
 */
@Implements(BLHelper.class)
public class ShadowEngine {
    private static final List<String> calls = new ArrayList<>();

    private static synchronized void called(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        calls.add(call.append(')').toString());
        System.out.println("engine <- " + call);
    }

    /** The callbacks so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Forgets the callbacks so far. */
    public static synchronized void reset() {
        calls.clear();
    }

    @Implementation
    protected static void buyFailed() {
        called("buyFailed");
    }

    @Implementation
    protected static void receiveData(String data) {
        called("receiveData", data);
    }

    @Implementation
    protected static void connectSuccess() {
        called("connectSuccess");
    }

    @Implementation
    protected static void downloadSucceed(String name) {
        called("downloadSucceed", name);
    }

    @Implementation
    protected static void buyCompleteWithOid(String name, String orderId) {
        called("buyCompleteWithOid", name, orderId);
    }

    @Implementation
    protected static void buyComplete(String name) {
        called("buyComplete", name);
    }

    @Implementation
    protected static void doPause() {
        called("doPause");
    }

    @Implementation
    protected static void doResume() {
        called("doResume");
    }

    @Implementation
    protected static void exitGame() {
        called("exitGame");
    }

    @Implementation
    protected static void setSoundEffectStatue(boolean status) {
        called("setSoundEffectStatue", status);
    }

    @Implementation
    protected static void closeShieldLayer() {
        called("closeShieldLayer");
    }

    @Implementation
    protected static void webout() {
        called("webout");
    }

    @Implementation
    protected static void showReward() {
        called("showReward");
    }
}
