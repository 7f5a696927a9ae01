/*
 * Drives the trip to the options screen by hand, in the order Launcher's host uses. The menu
 * button starts OptionsActivity for a result, the game is paused and stopped, and the screen is
 * built from that intent. Settings are changed and MENU finishes the screen; the game then
 * restarts, gets RESULT_CANCELED and resumes. The checks afterwards show the same game running
 * with the new settings.
 */
package net.garvavex.pyramid;

import static net.garvavex.pyramid.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import net.garvavex.solitaire.OptionsActivity;
import net.garvavex.solitaire.action.ActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: the options screen shows every setting, and back in the game the settings apply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest
{
  @Test
  public void settingsChangedOnTheOptionsScreenApplyBackInTheSameGame()
  {
    saveUsualGame();
    Play play = new Play();
    play.activity.findViewById(R.id.button_menu).performClick();
    // The intent is kept so it can be handed back with the result.
    Intent intent = shadowOf(play.activity).getNextStartedActivityForResult().intent;
    assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
    play.controller.pause().stop();

    ActivityController<OptionsActivity> options = Robolectric.buildActivity(OptionsActivity.class, intent).setup();
    OptionsActivity screen = options.get();
    for (String key : new String[] {"use_timer", "animate_auto_moves", "use_sound", "scale", "auto_rotate",
                                    "full_screen", "enable_drag_mode", "save_session"}) {
      assertTrue(key, screen.findPreference(key) instanceof CheckBoxPreference);
    }
    assertFalse("no scaling choice on a small screen", screen.findPreference("scale").isEnabled());
    // The checks after the return read the effect of these choices: a hidden time label, tap
    // picking, no slide, no sound and the menu dialog.
    for (String key : new String[] {"use_timer", "animate_auto_moves", "use_sound", "auto_rotate", "enable_drag_mode"}) {
      ((CheckBoxPreference)screen.findPreference(key)).setChecked(false);
    }
    ((CheckBoxPreference)screen.findPreference("full_screen")).setChecked(true);
    ((ListPreference)screen.findPreference("back_type")).setValue("0");
    ((ListPreference)screen.findPreference("game_menu_type")).setValue("1");
    // Only the key's up event is sent, and that alone must finish the screen.
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    assertTrue("MENU closes the options screen", screen.isFinishing());
    options.pause().stop().destroy();

    // Restart, then the result, then resume: the order in which Android returns a result to an
    // activity that was stopped.
    play.controller.restart();
    shadowOf(play.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
    play.controller.resume();
    Play.frames(2);

    // K♠ still heads the bottom row, so the saved game came back rather than a new deal.
    assertEquals("the same game", SPADES | 13, play.slot(6, 0).getCard());
    assertEquals(View.GONE, play.activity.findViewById(R.id.label_time).getVisibility());
    assertEquals(View.GONE, play.activity.findViewById(R.id.button_back).getVisibility());
    assertEquals(View.VISIBLE, play.activity.findViewById(R.id.button_rotate).getVisibility());
    assertNotEquals(0, play.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Play spaces taps on one spot 510 ms apart, so the two taps on 5♦ do not make a double tap.
    play.tap(play.rowCenter(6, 3));
    assertTrue("tap mode picks", play.slot(6, 3).isHighlighted());
    play.tap(play.rowCenter(6, 3));
    play.tap(play.rowCenter(6, 0));
    // The king reaches the foundation straight after the tap, with no frames of sliding in
    // between.
    assertEquals("no slide: the king lands at once", 1, play.cards("foundation"));
    // an action steps at most once a millisecond of the game's clock, so let one pass
    play.sleep(20);
    assertNull(ActionManager.getInstance().current);
    assertFalse("no sound", shadowOf(play.activity.soundPool).wasResourcePlayed(R.raw.tock));

    // BACK undoes the move, so the king leaves the foundation again.
    play.key(KeyEvent.KEYCODE_BACK);
    assertEquals("BACK undoes", 0, play.cards("foundation"));
    play.key(KeyEvent.KEYCODE_MENU);
    assertTrue("MENU opens the dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }
}
