/*
 * Plays moves on the usual test game or on small saved boards, then checks score, pile sizes, slot
 * contents and sound. Each test loads a board, performs taps, drags or double taps through Play,
 * and calls settle so that sliding moves finish before state is read. Every pair that is removed
 * here sums to 13 (K alone, Q+A, J+2, 5+8, 4+9). The scores seen are 5 for a king, 10 for a pair,
 * plus row-clearing bonuses.
 */
package net.garvavex.pyramid;

import static net.garvavex.pyramid.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import net.garvavex.solitaire.action.ActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 2 to 5 on the usual test game: bottom row K♠ Q♥ A♣ 5♦ 8♣ 2♥ 9♠, stock J♦ on top, then 4♣.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchPlayTest
{
  @Test
  public void aTouchedKingSlidesToTheFoundationScoresAndSounds()
  {
    saveUsualGame();
    Play play = new Play();
    play.tap(play.rowCenter(6, 0));
    ActionManager manager = ActionManager.getInstance();
    // Right after the tap, the move is still running as the ActionManager's current drawable
    // action, so the foundation stays empty until settle.
    assertTrue("the king is still sliding", manager.current != null && manager.current.isDrawable());
    assertEquals(0, play.cards("foundation"));
    play.settle();
    assertEquals(1, play.cards("foundation"));
    assertTrue(play.slot(6, 0).isEmpty());
    assertEquals(5, play.score());
    assertEquals("Score: 5", play.label(R.id.label_score));
    // The sound is checked through Robolectric's SoundPool shadow.
    assertTrue(shadowOf(play.activity.soundPool).wasResourcePlayed(R.raw.tock));
  }

  @Test
  public void aCardDraggedOntoItsPartnerRemovesBothAndFreesTheCardUnder()
  {
    saveUsualGame();
    Play play = new Play();
    // Slot (5,1) is covered by Q♥ and A♣ below it, so it stays covered until both are gone.
    assertFalse(play.slot(5, 1).isTop());
    // Q♥ on A♣: 12 + 1 = 13, a valid pair.
    play.drag(play.rowCenter(6, 1), play.rowCenter(6, 2));
    play.settle();
    assertEquals(10, play.score());
    assertEquals(2, play.cards("foundation"));
    assertTrue(play.slot(6, 1).isEmpty() && play.slot(6, 2).isEmpty());
    assertTrue("the card under Q♥ and A♣ is free", play.slot(5, 1).isTop());
  }

  @Test
  public void aCardDroppedOnANonPartnerOrTheBoardSlidesBack()
  {
    saveUsualGame();
    Play play = new Play();
    // 5♦ is no partner for Q♥ (12 + 5 = 17), so this drop must fail.
    play.drag(play.rowCenter(6, 1), play.rowCenter(6, 3));
    play.settle();
    // Drops the queen on bare board at y 400, below the row.
    play.drag(play.rowCenter(6, 1), new int[] {play.rowCenter(6, 1)[0], 400});
    play.settle();
    assertEquals(HEARTS | 12, play.slot(6, 1).getCard());
    assertEquals(5 + DIAMONDS, play.slot(6, 3).getCard());
    assertEquals(0, play.score());
    assertEquals(0, play.cards("foundation"));
  }

  @Test
  public void aTapPutsTheCardBackEvenOverThePartnerThatLiftingItUncovers()
  {
    // A♦ in (5,1) is covered only by Q♥ in (6,1), because (6,2) is empty, so lifting the queen
    // uncovers its partner.
    int[] row5 = {0, DIAMONDS | 1, 0, 0, 0, 0};
    int[] bottom = {0, HEARTS | 12, 0, 0, 0, 0, 0};
    saveGame(new int[][] {null, null, null, null, null, row5, bottom}, STOCK_TOP, 24, 3, new int[0], 0);
    Play play = new Play();
    // A point 5 pixels below the queen's top edge, which the test treats as lying over the ace as
    // well; a tap there must not pair the queen with the ace that lifting it uncovers.
    int[] overBoth = {play.rowCenter(6, 1)[0], play.slot(6, 1).getBounds().y + 5};
    play.tap(overBoth);
    play.settle();
    assertEquals(HEARTS | 12, play.slot(6, 1).getCard());
    assertEquals(DIAMONDS | 1, play.slot(5, 1).getCard());
    assertEquals(0, play.score());
  }

  @Test
  public void clearingRowsAddsTheirBonuses()

  {
    // Q♥ in (5,0) is free because bottom slots 0 and 1 are empty; A♣ is alone in bottom slot 6, so
    // pairing them empties both rows.
    int[] row5 = {HEARTS | 12, 0, 0, 0, 0, 0};
    int[] bottom = {0, 0, 0, 0, 0, 0, CLUBS | 1};
    saveGame(new int[][] {null, null, null, null, null, row5, bottom}, STOCK_TOP, 24, 3, new int[0], 0);
    Play play = new Play();
    play.drag(play.rowCenter(5, 0), play.rowCenter(6, 6));
    play.settle();
    assertEquals("two cards, the bottom row's 25 and (7 - 6) * 50 for the row above", 10 + 25 + 50, play.score());
  }

  @Test
  public void inTapModeTappingPicksPairsAndUnpicks()
  {
    // With drag mode off, taps pick and pair cards instead of dragging them.
    settings("enable_drag_mode", false);
    saveUsualGame();
    Play play = new Play();
    play.tap(play.rowCenter(6, 1));
    assertTrue("the picked card is highlighted", play.slot(6, 1).isHighlighted());
    play.tap(play.rowCenter(6, 1));
    assertFalse(play.slot(6, 1).isHighlighted());
    // 5♦ and 8♣: 5 + 8 = 13.
    play.tap(play.rowCenter(6, 3));
    play.tap(play.rowCenter(6, 4));
    play.settle();
    assertEquals(10, play.score());
    assertTrue(play.slot(6, 3).isEmpty() && play.slot(6, 4).isEmpty());
  }

  @Test
  public void theStockAndWasteTopCardsPairAndADoubleTapDraws()
  {
    saveUsualGame();
    Play play = new Play();
    // Pile 0 is the stock; its top card J♦ pairs with 2♥ in bottom slot 5 (11 + 2).
    play.drag(play.pileCenter(0), play.rowCenter(6, 5));
    play.settle();
    assertEquals("J♦ and 2♥", 10, play.score());
    assertEquals(23, play.cards("stock"));

    play.doubleTap(play.pileCenter(0));
    play.settle();
    assertEquals(22, play.cards("stock"));
    // The saved waste is its first value 0, then the one drawn card 4♣.
    assertEquals("0," + (CLUBS | 4), play.saved("waste"));
    // Pile 1 is the waste; 4♣ and 9♠ make 13, which leaves the waste empty.
    play.drag(play.pileCenter(1), play.rowCenter(6, 6));
    play.settle();
    assertEquals("4♣ and 9♠", 20, play.score());

    assertEquals(0, play.cards("waste"));
  }

  @Test
  public void theEmptyStockTakesTheWasteBackWhileRedealsAreLeft()
  {
    int[] waste = {CLUBS | 2, CLUBS | 3};
    // Empty stock with 2♣ and 3♣ on the waste; the test expects exactly one turnover from this
    // board.
    saveGame(new int[][] {null, null, null, null, null, null, BOTTOM}, new int[0], 0, 1, waste, 0);
    Play play = new Play();
    play.doubleTap(play.pileCenter(0));
    play.settle();
    // Turning the waste over reverses its order: the saved stock lists 3♣ then 2♣.
    assertEquals("turned over, 2♣ on top again", "0," + (CLUBS | 3) + "," + (CLUBS | 2), play.saved("stock"));
    assertEquals(0, play.cards("waste"));

    // Two draws move both cards back onto the waste.
    play.doubleTap(play.pileCenter(0));
    play.doubleTap(play.pileCenter(0));
    play.settle();
    assertEquals(2, play.cards("waste"));
    // With no redeal left, a double tap on the empty stock changes nothing.
    play.doubleTap(play.pileCenter(0));
    play.settle();
    assertEquals("no redeal is left", 2, play.cards("waste"));
    assertEquals(0, play.cards("stock"));
  }
}
