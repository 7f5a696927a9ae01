/*
 * Checks the first deal and how it is drawn, and that the refresh button replaces a game in
 * progress with a fresh deal and resets score and clock. The first test gathers card values from
 * each row's saved string and from the stock to prove there are 52 distinct cards. It then renders
 * the window into a bitmap and samples pixels for the board, a card and the fit of the bottom row.
 */
package net.garvavex.pyramid;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1 and 10: the start deals a board and shows it; New game deals a fresh one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
  @Test
  public void startDealsSevenRowsAndTheStockAndDrawsThem()
  {
    Play play = new Play();
    // Duplicates collapse in a set, so a size of 52 proves that no card appears twice across the
    // 28 row slots and 24 stock cards.
    Set<String> cards = new HashSet<>();
    for (int row = 0; row < 7; row++) {
      assertEquals(row + 1, play.cards("layer_" + row));
      for (int i = 0; i <= row; i++) {
        // Every card above the bottom row is covered by two cards below it, so only row 6 reports
        // isTop right after the deal.
        assertEquals("only the bottom row is free", row == 6, play.slot(row, i).isTop());
      }
      for (String card : play.saved("layer_" + row).split(",")) {
        cards.add(card);
      }
    }
    assertEquals(24, play.cards("stock"));
    String[] stock = play.saved("stock").split(",");
    // Starts at 1 because the first value of a saved stack is not a card.
    for (int i = 1; i < stock.length; i++) {
      cards.add(stock[i]);
    }
    assertEquals("52 different cards", 52, cards.size());
    assertEquals(0, play.cards("waste"));
    assertEquals(0, play.cards("foundation"));
    assertTrue(play.label(R.id.label_time).startsWith("Time: "));
    assertEquals("Score: 0", play.label(R.id.label_score));

    View root = play.activity.getWindow().getDecorView();
    // Draws the whole decor view into an ARGB bitmap so that single pixels can be read.
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    int[] card = play.rowCenter(6, 3);
    // Samples the left edge at mid height, which the asserted colour expects to be bare board.
    assertEquals("the board is green", 0xFF008000, shot.getPixel(5, root.getHeight() / 2));
    assertNotEquals("a card is drawn", 0xFF008000, shot.getPixel(card[0], card[1]));
    // The right edge of the last bottom-row slot must lie inside the window width.
    assertTrue("seven cards fit across", play.slot(6, 6).getBounds().x + play.slot(6, 6).getBounds().width <= root.getWidth());
  }

  @Test
  public void newGameDealsAFreshBoardWithTheClockFromTheStart()
  {
    Play.saveUsualGame();
    Play play = new Play();
    play.tap(play.rowCenter(6, 0));
    play.settle();
    // Sleeps past one second so that the time label has left its start value before the reset.
    play.sleep(1100);
    assertEquals(5, play.score());
    assertNotEquals("Time: 1", play.label(R.id.label_time));

    play.activity.findViewById(R.id.button_refresh).performClick();
    Play.frames(2);
    assertEquals(0, play.score());
    assertEquals("Score: 0", play.label(R.id.label_score));
    // Right after refresh the label shows the same value that the check before the reset required
    // it to have left.
    assertEquals("Time: 1", play.label(R.id.label_time));
    assertEquals(24, play.cards("stock"));
    // A full seven-card bottom row and a full stock show that nothing of the old game carries
    // over.
    assertEquals(7, play.cards("layer_6"));
  }
}
