/*
 * Tests of the menu. Whether the bar shows depends on the permanent menu key that
 * ShadowViewConfiguration reports when the activity starts. With game_menu_type set to "1" the
 * menu key opens a dialog instead. Settings and the saved game are written before Play builds the
 * activity.
 */
package net.garvavex.pyramid;

import static net.garvavex.pyramid.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewConfiguration;

/** Job 8: the menu bar, with and without a menu key, and the game menu dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest
{
  @Test
  public void withoutAMenuKeyMenuSlidesTheBarInAndOut()
  {
    // Set before new Play, since the activity reads it while it starts.
    ShadowViewConfiguration.setHasPermanentMenuKey(false);
    Play play = new Play();
    View menu = play.activity.findViewById(R.id.menu);
    assertEquals(View.GONE, menu.getVisibility());
    // Without a menu key the bar starts hidden and each MENU press toggles it.
    play.key(KeyEvent.KEYCODE_MENU);
    assertEquals(View.VISIBLE, menu.getVisibility());

    play.key(KeyEvent.KEYCODE_MENU);
    assertEquals(View.GONE, menu.getVisibility());
  }

  @Test
  public void withAMenuKeyTheBarStaysShown()
  {
    ShadowViewConfiguration.setHasPermanentMenuKey(true);
    Play play = new Play();
    View menu = play.activity.findViewById(R.id.menu);
    assertEquals(View.VISIBLE, menu.getVisibility());
    play.key(KeyEvent.KEYCODE_MENU);
    assertEquals(View.VISIBLE, menu.getVisibility());
  }

  @Test
  public void theMenuDialogOffersItsThreeChoicesAndStopsTheClock()
  {
    settings("game_menu_type", "1");
    saveUsualGame();
    Play play = new Play();
    // The bottom row's saved form, kept to tell later whether Start over dealt anew.
    String dealt = play.saved("layer_6");
    play.key(KeyEvent.KEYCODE_MENU);

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Menu", shadowOf(dialog).getTitle().toString());
    assertEquals("Preferences", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    assertEquals("Start over", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    assertEquals("Undo last move", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

    int before = play.game().elapsedMillis();
    // 1200 ms of real time pass with the dialog open, and the game's elapsed time must grow by
    // less than 100.
    play.sleep(1200);
    assertTrue("stopped while open", play.game().elapsedMillis() - before < 100);

    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Play.frames(2);
    assertFalse(dialog.isShowing());
    assertNotEquals("Start over dealt a new game", dealt, play.saved("layer_6"));
    before = play.game().elapsedMillis();
    // Once the dialog is closed, the same wait must add at least a second.
    play.sleep(1200);
    assertTrue("runs again", play.game().elapsedMillis() - before >= 1000);
  }
}
