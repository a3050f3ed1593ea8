/*
 * The start (stubs/start runs it with JUnitCore): the game under Robolectric, with the engine, phone
 * and server stand-ins. It starts the server, sets the phone's facts, launches DiabloLOL as Android
 * does (the application first), then takes typed lines, doing the engine's and the user's part:
 *   <BLHelper method> [args...]    calls that static method as the engine would, prints its result
 *   tap <text> | tap <n>           presses the view or dialog button with that text, or the n-th listed
 *   start <activity class> [k=v..] opens an activity with those extras
 *   peer connect | peer say <text> the paired Bluetooth peer connects to a listening game, or sends
 *   quit                           ends (so does the end of input)
 * After each line it runs the main looper until background work settles and prints what the screen
 * shows: toasts, dialogs, activities started, notifications, data sent to the peer, engine callbacks,
 * and the clickable views of the top window, numbered.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.JalroNex.speedDiabloLOL.BLHelper;
import com.JalroNex.speedDiabloLOL.DiabloLOL;
import com.yxxinglin.xzid9859.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Console {
    public static final String DEVICE_ID = "5e7a1c0d9b3f2468";

    public PrintStream out = System.out;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Opened> opened = new ArrayList<>();
    private final List<View> clickables = new ArrayList<>();
    private final Map<Integer, String> notifications = new HashMap<>();
    private int toastsSeen;
    private int dialogsSeen;
    private int engineCallsSeen;

    private static class Opened {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    /** stubs/start: the packages of -Dphone.packages are installed beside the game. */
    @Test
    public void typed() throws Exception {
        String packages = System.getProperty("phone.packages", "");
        launch(packages.isEmpty() ? new String[0] : packages.split(","));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        out.print("> ");
        out.flush();
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!handle(line)) {
                    break;
                }
            } catch (Exception e) {
                out.println("! " + e);
            }
            out.print("> ");
            out.flush();
        }
    }

    /** Starts the server, sets the phone's facts and launches the game. */
    public void launch(String... installedPackages) throws Exception {
        GameServer.start();
        Phone.setUp(DEVICE_ID, installedPackages);
        out.println("phone: ANDROID_ID " + DEVICE_ID + ", Wi-Fi connected, paired peer " + Phone.PEER_NAME + " "
                + Phone.PEER_ADDRESS + (installedPackages.length > 0 ? ", installed " + String.join(" ", installedPackages) : ""));
        open(new Intent(app, DiabloLOL.class), null, 0);
        settleAndShow();
    }

    /** Handles one typed line; false when the line ends the session. */
    public boolean handle(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty()) {
            return true;
        }
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "quit":
                return false;
            case "tap":
                tap(rest);
                break;
            case "start":
                start(rest);
                break;
            case "peer":
                peer(rest);
                break;
            default:
                callEngine(words[0], rest);
                break;
        }
        settleAndShow();
        return true;
    }

    /** Calls the BLHelper method of that name taking the most of the given words; the last takes the rest. */
    private void callEngine(String name, String rest) throws Exception {
        int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method chosen = null;
        for (Method method : BLHelper.class.getMethods()) {
            int count = method.getParameterCount();
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && count <= given
                    && (count == 0 || method.getParameterTypes()[0] != Context.class)
                    && (chosen == null || count > chosen.getParameterCount())) {
                chosen = method;
            }
        }
        if (chosen == null) {
            out.println("? no BLHelper method " + name + " taking " + given + " argument(s); other lines: tap, start, peer, quit");
            return;
        }
        Class<?>[] types = chosen.getParameterTypes();
        String[] texts = rest.split("\\s+", types.length);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = convert(texts[i], types[i]);
        }
        try {
            Object result = chosen.invoke(null, args);
            out.println(chosen.getReturnType() == void.class ? "done" : "= " + result);
        } catch (InvocationTargetException e) {
            out.println("! " + e.getCause());
        }
    }

    private static Object convert(String text, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        }
        return text;
    }

    private void tap(String what) {
        View target = null;
        if (what.matches("\\d+") && Integer.parseInt(what) >= 1 && Integer.parseInt(what) <= clickables.size()) {
            target = clickables.get(Integer.parseInt(what) - 1);
        } else {
            for (View view : clickables) {
                if (label(view).equals(what)) {
                    target = view;
                    break;
                }
                if (target == null && label(view).contains(what)) {
                    target = view;
                }
            }
        }
        if (target == null) {
            out.println("? nothing to tap called " + what);
        } else if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
    }

    private void start(String rest) throws Exception {
        String[] words = rest.split("\\s+");
        Intent intent = new Intent().setClassName(app, words[0]);
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
        }
        open(intent, null, 0);
    }

    private void peer(String rest) throws Exception {
        if (rest.equals("connect")) {
            out.println(Phone.peerConnect() ? "peer: connecting" : "? the game is not listening (onBluetoothHost)");
        } else if (rest.startsWith("say ")) {
            out.println(Phone.peerSay(rest.substring(4)) ? "peer: sent " + rest.substring(4) : "? no link to the game");
        } else {
            out.println("? peer connect | peer say <text>");
        }
    }

    private void open(Intent intent, Activity caller, int requestCode) throws Exception {
        Class<?> type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            out.println("  (not an activity of this app: not opened)");
            return;
        }
        Opened activity = new Opened();
        activity.caller = caller;
        activity.requestCode = requestCode;
        activity.controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        opened.add(activity);
    }

    private Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).controller.get().isFinishing()) {
                return opened.get(i).controller.get();
            }
        }
        return null;
    }

    private void settleAndShow() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 8000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (reportEvents()) {
                quietSince = System.currentTimeMillis();
            }
        }
        showScreen();
    }

    /** Prints what happened since the last call; true when anything did. */
    private boolean reportEvents() throws Exception {
        boolean any = false;
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++, any = true) {
            out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++, any = true) {
            out.println("dialog: " + describe(dialogs.get(dialogsSeen)));
        }
        any |= reportStartedActivities();
        for (Opened activity : new ArrayList<>(opened)) {
            if (activity.controller.get().isFinishing()) {
                any = true;
                opened.remove(activity);
                ShadowActivity shadow = shadowOf(activity.controller.get());
                out.println("finished: " + activity.controller.get().getClass().getSimpleName()
                        + (activity.caller == null ? "" : ", result " + shadow.getResultCode() + " " + extras(shadow.getResultIntent())));
                activity.controller.pause().stop().destroy();
                if (activity.caller != null) {
                    shadowOf(activity.caller).callOnActivityResult(activity.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<Integer, String> now = new HashMap<>();
        for (StatusBarNotification shown : shadowOf(manager).getActiveNotifications()) {
            Notification notification = shown.getNotification();
            now.put(shown.getId(), notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (!now.equals(notifications)) {
            any = true;
            out.println("notifications: " + (now.isEmpty() ? "none" : now));
            notifications.clear();
            notifications.putAll(now);
        }
        String heard = Phone.peerHeard();
        for (String line : heard.split("\n")) {
            if (!line.isEmpty()) {
                any = true;
                out.println("peer <- " + line);
            }
        }
        int calls = ShadowEngine.calls().size();
        any |= calls != engineCallsSeen;
        engineCallsSeen = calls;
        return any;
    }

    private boolean reportStartedActivities() throws Exception {
        Activity top = top();
        if (top == null) {
            return false;
        }
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
            forResult.add(next);
        }
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        for (Intent each : started) {
            out.println("activity started: " + each + " " + extras(each));
            int requestCode = -1;
            for (ShadowActivity.IntentForResult result : forResult) {
                if (result.intent.filterEquals(each) && result.requestCode >= 0) {
                    requestCode = result.requestCode;
                }
            }
            open(each, requestCode >= 0 ? top : null, requestCode);
        }
        return !started.isEmpty();
    }

    private static String extras(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return "";
        }
        Map<String, Object> extras = new HashMap<>();
        for (String key : intent.getExtras().keySet()) {
            extras.put(key, intent.getExtras().get(key));
        }
        return extras.toString();
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            StringBuilder sb = new StringBuilder(dialog.getClass().getSimpleName());
            if (shadowOf(alert).getTitle() != null && shadowOf(alert).getTitle().length() > 0) {
                sb.append(", title ").append(shadowOf(alert).getTitle());
            }
            if (shadowOf(alert).getMessage() != null && shadowOf(alert).getMessage().length() > 0) {
                sb.append(", message ").append(shadowOf(alert).getMessage());
            }
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
                    sb.append(", button ").append(alert.getButton(which).getText());
                }
            }
            return sb.toString();
        }
        return dialog.getClass().getSimpleName();
    }

    private void showScreen() {
        View root = null;
        String name = null;
        Activity top = top();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && root == null; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && ownerOf(dialog) == top) {
                root = dialog.getWindow().getDecorView();
                name = "dialog " + dialog.getClass().getSimpleName();
            }
        }
        if (root == null && top != null) {
            root = top.getWindow().getDecorView();
            name = top.getClass().getSimpleName();
        }
        clickables.clear();
        out.println("screen: " + (name == null ? "nothing open" : name));
        if (root != null) {
            walk(root);
        }
    }

    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private void walk(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean item = view.getParent() instanceof AdapterView;
        if ((view.isClickable() && !(view instanceof AdapterView)) || item) {
            clickables.add(view);
            out.println("  [" + clickables.size() + "] " + label(view));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            out.println("  web: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.println("  image: " + drawableName(((ImageView) view).getDrawable()));
        }
        if (view instanceof ViewGroup && !item) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String label(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString().replace('\n', ' ');
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            String inner = label(((ViewGroup) view).getChildAt(0));
            if (!inner.isEmpty()) {
                return inner;
            }
        }
        Object tag = view.getTag(R.id.tag_type);
        if (tag != null) {
            return tag + (Boolean.TRUE.equals(view.getTag(R.id.tag_select)) ? " (selected)" : "");
        }
        return view.getContentDescription() != null ? view.getContentDescription().toString() : view.getClass().getSimpleName();
    }

    private String drawableName(Drawable drawable) {
        int id = shadowOf(drawable).getCreatedFromResId();
        return id > 0 ? app.getResources().getResourceEntryName(id) : drawable.getClass().getSimpleName();
    }
}
