/*
 * Robolectric tests that bring a Pyramid game to its end and check the dialog it shows and what
 * its buttons do. Each test writes a saved game or a flag into the preferences through Play before
 * building the activity, which reads them while it starts. Taps, drags and settle() then play the
 * last moves before the dialog is read.
 */
package net.garvavex.pyramid;

import static net.garvavex.pyramid.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import net.garvavex.solitaire.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 and 13: a cleared pyramid, and a game with no move left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardEndTest
{
  /** Only the apex K♣ is left, with 24 cards on the stock. */
  private static Play lastKing()
  {
    // Only the apex holds a card and zeros are empty slots, so of the 51 unused cards 24 fill the
    // stock and the other 27 count as removed.
    int[][] rows = emptyPyramid();
    rows[0] = new int[] {CLUBS | 13};
    saveGame(rows, new int[0], 24, 3, new int[0], 100);
    Play play = new Play();
    // A king leaves the pyramid on its own, so this one tap clears the board.
    play.tap(play.rowCenter(0, 0));
    play.settle();
    return play;
  }

  private static AlertDialog openDialog(String title)
  {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog != null && dialog.isShowing());
    assertEquals(title, shadowOf(dialog).getTitle().toString());
    return dialog;
  }

  @Test
  public void aClearedPyramidShowsScoreAndTimeAndContinueDealsTheNextBoard()
  {
    Play play = lastKing();
    AlertDialog dialog = openDialog("Board completed");
    // (?s) lets the dot cross line breaks; from the saved 100 the score must read 605, followed by
    // a whole number of seconds.
    assertTrue(shadowOf(dialog).getMessage().toString().matches("(?s).*Score: 605\nTime: \\d+ s"));

    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Play.frames(2);
    assertEquals("the score is kept", 605, play.score());
    // Rows of 1 to 7 cards hold 1+2+…+7 = 28, so Continue deals a full pyramid and a full stock of
    // 24.
    assertEquals(28, play.cards("layer_0") + play.cards("layer_1") + play.cards("layer_2") + play.cards("layer_3")
      + play.cards("layer_4") + play.cards("layer_5") + play.cards("layer_6"));
    assertEquals(24, play.cards("stock"));
    assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void startOverAfterAClearedPyramidBeginsANewGame()
  {
    Play play = lastKing();
    // Unlike Continue, Start over drops the score to 0 and deals a fresh bottom row of 7.
    openDialog("Board completed").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Play.frames(2);
    assertEquals(0, play.score());
    assertEquals(7, play.cards("layer_6"));
  }

  @Test
  public void noMoveLeftShowsGameOverAndStartOverBeginsANewGame()
  {
    int[][] rows = emptyPyramid();
    rows[0] = new int[] {CLUBS | 2};
    // The waste is listed from the bottom up, so K♦ lies on 3♣; the stock is empty with no redeals
    // left.
    saveGame(rows, new int[0], 0, 0, new int[] {CLUBS | 3, DIAMONDS | 13}, 40);
    Play play = new Play();
    assertNull("the waste's king is a move", ShadowAlertDialog.getLatestAlertDialog());
    // Tapping the waste removes K♦, and with 2♣ and 3♣ not pairing nothing is left to play.
    play.tap(play.pileCenter(1));
    play.settle();
    AlertDialog dialog = openDialog("Game over");
    assertTrue(shadowOf(dialog).getMessage().toString().contains("Score: 45"));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Play.frames(2);
    assertEquals(0, play.score());
    assertEquals(7, play.cards("layer_6"));
    assertEquals(24, play.cards("stock"));
  }

  @Test
  public void aCardDrawnOntoTheWasteThatPairsIsNoGameOver()
  {
    int[][] rows = emptyPyramid();
    rows[0] = new int[] {CLUBS | 2};
    saveGame(rows, new int[] {DIAMONDS | 11}, 1, 0, new int[] {CLUBS | 3}, 0);
    Play play = new Play();
    // doubleTap clears Play's last position, so the second tap is not held back and the two count
    // as a double tap on the stock.
    play.doubleTap(play.pileCenter(0));
    play.settle();
    assertNull("J♦ pairs with 2♣", ShadowAlertDialog.getLatestAlertDialog());
    play.drag(play.pileCenter(1), play.rowCenter(0, 0));
    play.settle();
    openDialog("Board completed");
  }

  @Test
  public void aFinishedGameComesBackFinishedAndStartOverRunsTheClock()
  {
    saveUsualGame();
    preferences().edit().putInt("Pyramid_finished", 1).commit();
    Play play = new Play();
    AlertDialog dialog = openDialog("Game over");
    GameCanvas board = play.activity.canvas;
    Bitmap screen = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
    // Each pass first clears the bitmap to transparent, so an opaque pixel near the bottom left
    // can only come from the board's own drawing.
    for (int i = 0; i < 2; i++) {
      // the game's own redraw, then one that the system asks for
      screen.eraseColor(0);
      board.draw(new Canvas(screen));
    }
    assertEquals("the board stays drawn behind the dialog", 255, Color.alpha(screen.getPixel(5, board.getHeight() - 5)));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Play.frames(2);
    play.sleep(1100);
    assertNotEquals("the clock runs again", "Time: 1", play.label(R.id.label_time));
    assertFalse(play.game().isFinished());
  }
}
