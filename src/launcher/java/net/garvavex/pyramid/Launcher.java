package net.garvavex.pyramid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import net.garvavex.solitaire.OptionsActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * The start: Robolectric as the host of PyramidActivity, played from typed commands read from the
 * file named as the first argument, or from standard input. Commands (one a line, # comments):
 * <pre>
 * start [clean]             start the game (again), from the saved game or, with clean, from none
 * stop                      stop the game (it saves), as leaving it does
 * menukey on|off            a device with or without a permanent menu key, from the next start
 * down X Y / move X Y / up X Y    touch events on the window
 * tap X Y / doubletap X Y / drag X1 Y1 X2 Y2
 * key NAME                  DPAD_LEFT, DPAD_RIGHT, DPAD_UP, DPAD_DOWN, DPAD_CENTER, MENU, BACK
 * click ID                  a click on a view of the main layout, by its id name
 * button positive|negative|neutral   a button of the open dialog
 * set KEY VALUE             change a setting on the open options screen
 * leave                     leave the options screen (MENU); its result goes back to the game
 * wait MS                   let MS milliseconds pass, in real time too
 * screenshot PATH           write the window as PNG
 * status / dialog           print the status bar / the open dialog's title and message
 * </pre>
 */
public final class Launcher
{
  public static void main(String[] args)
  {
    // The file name goes through a system property because the test method that reads it takes no
    // arguments. System properties are visible to the whole JVM, so the Robolectric sandbox sees
    // this one too.
    if (args.length > 0 && args[0] != null && args[0].length() > 0) {
      System.setProperty("pyramid.play", args[0]);
    }
    int failures = 0;
    // Running Session through JUnitCore lets RobolectricTestRunner build the Android sandbox, just
    // as for a test. Each failure's trace goes to standard error, and the exit code is 1 if any
    // failure occurred.
    for (Failure failure : new JUnitCore().run(Session.class).getFailures()) {
      System.err.println(failure.getTrace());
      failures++;
    }
    System.exit(failures == 0 ? 0 : 1);
  }

  /** The session runs inside Robolectric's sandbox, as a test would. */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static final class Session
  {
    private ActivityController<PyramidActivity> game;
    private ActivityController<OptionsActivity> options;
    private Intent optionsIntent;
    private boolean menuKey;

    @Test
    public void play() throws Exception
    {
      String path = System.getProperty("pyramid.play");
      BufferedReader in = new BufferedReader(path != null ? new FileReader(path) : new InputStreamReader(System.in));
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        // A failing command prints one error line and the session carries on with the next line.
        // The idle and host steps are skipped for the failed line.
        try {
          run(line.split("\\s+"));
          // The looper runs the command's posted work first. Only after that does host look for a
          // started options screen, a finishing one, or a requested rotation.
          idle();
          host();
        }
        catch (Exception e) {
          System.out.println("error: " + line + ": " + e);
        }
      }
    }

    private void run(String[] c) throws Exception
    {
      if (c[0].equals("start")) {
        start(c.length > 1 && c[1].equals("clean"));
        return;
      }
      if (c[0].equals("menukey")) {
        menuKey = c[1].equals("on");
        return;
      }
      // Any command other than start and menukey starts the game from its saved state if none is
      // running.
      if (game == null) {
        start(false);
      }
      PyramidActivity activity = game.get();
      switch (c[0]) {
        case "stop":
          game.pause().stop().destroy();
          game = null;
          break;
        case "down":
          touch(MotionEvent.ACTION_DOWN, c[1], c[2]);
          break;
        case "move":
          touch(MotionEvent.ACTION_MOVE, c[1], c[2]);
          break;
        case "up":
          touch(MotionEvent.ACTION_UP, c[1], c[2]);
          break;
        case "tap":
          touch(MotionEvent.ACTION_DOWN, c[1], c[2]);
          touch(MotionEvent.ACTION_UP, c[1], c[2]);
          break;
        case "doubletap":
          run(new String[] {"tap", c[1], c[2]});
          run(new String[] {"tap", c[1], c[2]});
          break;
        case "drag": {
          int x1 = Integer.parseInt(c[1]), y1 = Integer.parseInt(c[2]);
          int x2 = Integer.parseInt(c[3]), y2 = Integer.parseInt(c[4]);
          touch(MotionEvent.ACTION_DOWN, x1, y1);
          // Eight moves in 1/8 steps, with integer division. From x 0 to 100 they are 12, 25, 37,
          // 50, 62, 75, 87 and 100, so the last move lands exactly on the end point.
          for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
          }
          touch(MotionEvent.ACTION_UP, x2, y2);
          break;
        }
        case "key": {
          int code = KeyEvent.keyCodeFromString("KEYCODE_" + c[1]);
          if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + c[1]);
          }
          // While the options screen is open it receives the keys, not the game.
          Activity target = options != null ? options.get() : activity;
          target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
          target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
          break;
        }
        case "click": {
          // getIdentifier returns 0 for a name with no id. That case is reported as "no view"
          // instead of looking up id 0.
          int id = activity.getResources().getIdentifier(c[1], "id", activity.getPackageName());
          View view = id != 0 ? activity.findViewById(id) : null;
          if (view == null) {
            throw new IllegalArgumentException("no view " + c[1]);
          }
          view.performClick();
          break;
        }
        case "button": {
          AlertDialog dialog = openDialog();
          // Any word other than positive or negative selects the neutral button.
          int which = c[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
            : c[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
          dialog.getButton(which).performClick();
          break;
        }
        case "set": {
          // This needs an open options screen. Any preference that is not a check box is taken to
          // be a list.
          Preference preference = options.get().findPreference(c[1]);
          if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference)preference).setChecked(Boolean.parseBoolean(c[2]));
          }
          else {
            ((ListPreference)preference).setValue(c[2]);
          }
          break;
        }
        case "leave":
          run(new String[] {"key", "MENU"});
          break;
        case "wait":
          // Real time and the looper's clock advance together in 15 ms steps. This moves both the
          // game's wall-clock timers and its posted frames. For example, "wait 100" runs about 7
          // steps.
          for (long end = System.currentTimeMillis() + Long.parseLong(c[1]); System.currentTimeMillis() < end; ) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MILLISECONDS);
          }
          break;
        case "screenshot":
          screenshot(c[1]);
          break;
        case "status":
          System.out.println("status: " + label(activity, R.id.label_time) + label(activity, R.id.label_score));
          break;
        case "dialog": {
          AlertDialog dialog = openDialog();
          System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
          break;
        }
        default:
          throw new IllegalArgumentException("unknown command");
      }
    }

    private void start(boolean clean)
    {
      // Only one game runs at a time. The old one is taken through to destroy before the new one
      // is built.
      if (game != null) {
        game.pause().stop().destroy();
      }
      if (clean) {
        // Clearing the package's default preferences file removes the saved game, so the new game
        // starts fresh.
        RuntimeEnvironment.getApplication().getSharedPreferences(
          RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).edit().clear().commit();
      }
      // Set before setup, because the activity reads it while it is created.
      ShadowViewConfiguration.setHasPermanentMenuKey(menuKey);
      game = Robolectric.buildActivity(PyramidActivity.class).setup();
    }

    /** What the host does after each command: start the options screen, hand back its result, rotate. */
    private void host()
    {
      if (game == null) {
        return;
      }
      PyramidActivity activity = game.get();
      if (options == null) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each start is acted
        // on only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(OptionsActivity.class.getName())) {
          // The game is paused and stopped while the options screen is in front, as it would be on
          // a device.
          game.pause().stop();
          optionsIntent = next;
          options = Robolectric.buildActivity(OptionsActivity.class, next).setup();
        }
      }
      else if (options.get().isFinishing()) {
        options.pause().stop().destroy();
        options = null;
        game.restart();
        // The order is restart, then the result, then resume. The result is always RESULT_CANCELED
        // and carries the original intent.
        shadowOf(activity).receiveResult(optionsIntent, Activity.RESULT_CANCELED, null);
        game.resume();
      }
      // Only fixed landscape or portrait requests are acted on. If the current configuration
      // differs, the qualifiers flip and the game receives a configuration change.
      int requested = activity.getRequestedOrientation();
      boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
      if ((requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !landscape)
        || (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && landscape)) {
        RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
        game.configurationChange();
      }
      idle();
    }

    private void touch(int action, String x, String y)
    {
      touch(action, Integer.parseInt(x), Integer.parseInt(y));
    }

    private void touch(int action, int x, int y)
    {
      long now = SystemClock.uptimeMillis();
      // Down time and event time are the same. The event is recycled once it has been dispatched.
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      game.get().dispatchTouchEvent(event);
      event.recycle();
      idle();
    }

    private static void idle()
    {
      shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openDialog()
    {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      // The latest dialog may already have been dismissed, so it also has to be showing.
      if (dialog == null || !dialog.isShowing()) {
        throw new IllegalStateException("no dialog is open");
      }
      return dialog;
    }

    private static String label(Activity activity, int id)
    {
      TextView label = activity.findViewById(id);
      // A hidden label adds nothing. A visible one ends in two spaces, which separate time from
      // score.
      return label.getVisibility() == View.VISIBLE ? label.getText() + "  " : "";
    }

    private void screenshot(String path) throws Exception
    {
      View root = (options != null ? options.get() : game.get()).getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      root.draw(canvas);
      // A dialog has its own window and is not part of the root view, so it is drawn on top,
      // centred. For a 480×800 root and a 400×300 box, the offset is (40, 250).
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      if (dialog != null && dialog.isShowing()) {
        View box = dialog.getWindow().getDecorView();
        canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
        box.draw(canvas);
      }
      try (OutputStream out = new FileOutputStream(path)) {
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screenshot: " + path);
    }
  }
}
