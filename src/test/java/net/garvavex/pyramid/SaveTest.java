/*
 * Checks that a game in progress survives both a switch to landscape and a full stop, destroy and
 * recreate of the activity, and that stored state is ignored when session saving is off or the
 * stored card count is wrong. Each test first writes a game into preferences, then builds a fresh
 * Play that loads it. After a restart, the saved string of each pile named in PARTS is compared
 * with its value from before.
 */
package net.garvavex.pyramid;

import static net.garvavex.pyramid.Play.*;
import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;

import java.util.Arrays;

import net.garvavex.solitaire.klondike.KlondikeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 11 and 14: rotation, and save and resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest
{
  /**
   * The ten pile keys compared one by one after the restart: the seven pyramid rows, then stock,
   * waste and foundation.
   */
  private static final String[] PARTS = {"layer_0", "layer_1", "layer_2", "layer_3", "layer_4", "layer_5",
                                         "layer_6", "stock", "waste", "foundation"};
  /**
   * Arrays.toString gives "[a, b, ...]"; stripping brackets and spaces leaves the comma-separated
   * form that saved("layer_6") returns, so a test can tell whether the usual bottom row was loaded
   * or a new one was dealt.
   */
  private static final String USUAL_BOTTOM = Arrays.toString(BOTTOM).replaceAll("[\\[\\] ]", "");

  @Test
  public void rotateAsksForLandscapeAndTheGameGoesOnRebuiltForIt()
  {
    settings("auto_rotate", false);
    saveUsualGame();
    Play play = new Play();
    // Taking the king from bottom slot 0 leaves a state (score 5, one foundation card, an empty
    // slot) that the rebuilt game must keep.
    play.tap(play.rowCenter(6, 0));
    play.settle();
    KlondikeGame before = play.game();
    int width = before.boardWidth;

    play.activity.findViewById(R.id.button_rotate).performClick();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.activity.getRequestedOrientation());
    // Asking for landscape does not change the configuration by itself here, so the test adds the
    // land qualifier and delivers the configuration change itself.
    RuntimeEnvironment.setQualifiers("+land");
    play.controller.configurationChange();
    Play.frames(2);

    // A different KlondikeGame instance shows that the game was rebuilt rather than only resized.
    assertNotSame(before, play.game());
    assertTrue("laid out for the wider screen", play.game().boardWidth > width);
    assertEquals(5, play.score());
    assertTrue(play.slot(6, 0).isEmpty());
    assertEquals(HEARTS | 12, play.slot(6, 1).getCard());
    assertEquals(1, play.cards("foundation"));
  }

  @Test
  public void aStoppedGameComesBackAsItWas()
  {
    int[] waste = {CLUBS | 2};
    // Only the bottom row is set, and 2♣ is already on the waste; the 2 passed here is the value
    // the "2," prefix check below expects.
    saveGame(new int[][] {null, null, null, null, null, null, BOTTOM}, STOCK_TOP, 20, 2, waste, 0);
    Play play = new Play();
    play.tap(play.rowCenter(6, 0));
    play.settle();
    // Draws a card from the stock, so the saved state also holds a draw and not just a removal.
    play.doubleTap(play.pileCenter(0));
    play.settle();
    // Snapshot of all ten saved strings, taken before the activity is closed.
    String[] saved = new String[PARTS.length];
    for (int i = 0; i < PARTS.length; i++) {
      saved[i] = play.saved(PARTS[i]);
    }
    // Drives the activity through pause, stop and destroy, so the next Play can only start from
    // the stored state.
    play.controller.pause().stop().destroy();

    Play again = new Play();
    for (int i = 0; i < PARTS.length; i++) {
      assertEquals(PARTS[i], saved[i], again.saved(PARTS[i]));
    }
    // A saved stack begins with its first value before any card, here 2.
    assertTrue("two redeals left", again.saved("stock").startsWith("2,"));
    assertEquals(5, again.score());
    // The score must reach the label after the reload, not only the model.
    assertEquals("Score: 5", again.label(R.id.label_score));
  }

  @Test
  public void withoutSaveSessionANewGameIsDealt()
  {
    settings("save_session", false);
    saveUsualGame();
    Play play = new Play();
    // With save_session off, the stored usual game is ignored: the bottom row differs and a full
    // 24-card stock is dealt.
    assertNotEquals(USUAL_BOTTOM, play.saved("layer_6"));
    assertEquals(24, play.cards("stock"));
  }

  @Test
  public void aSaveThatDoesNotHoldAllFiftyTwoCardsGivesANewDeal()
  {
    saveUsualGame();
    // Overwrites the stored removed-card count so that the totals no longer add up to 52, and
    // loading falls back to a new deal.
    preferences().edit().putInt("Pyramid_cardsRemoved", 3).commit();
    Play play = new Play();
    assertNotEquals(USUAL_BOTTOM, play.saved("layer_6"));
    assertEquals(24, play.cards("stock"));
  }
}
