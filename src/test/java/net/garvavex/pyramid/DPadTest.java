/*
 * Tests of d-pad play on the usual saved game, whose bottom row reads K♠ Q♥ A♣ 5♦ 8♣ 2♥ 9♠, and of
 * TargetFinder on its own with stub slots. Play.key sends a down and an up and runs a frame, after
 * which highlights, slots and score are read.
 */
package net.garvavex.pyramid;

import static net.garvavex.pyramid.Play.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.selection.Selector;
import net.garvavex.solitaire.selection.Slot;
import net.garvavex.solitaire.selection.TargetFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: the d-pad moves a highlight, lifts a card, reaches only its partners and drops it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DPadTest
{
  @Test
  public void arrowsHighlightCentreLiftsAndDropsOnAPartner()
  {
    saveUsualGame();
    Play play = new Play();
    play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertTrue("the first free card", play.slot(6, 0).isHighlighted());
    play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertTrue(play.slot(6, 1).isHighlighted());
    assertFalse(play.slot(6, 0).isHighlighted());

    // While Q♥ is lifted only its partners take the highlight, so the second press to the right
    // cannot reach 5♦ and the drop goes onto A♣.
    play.key(KeyEvent.KEYCODE_DPAD_CENTER);
    assertTrue("Q♥ is lifted", play.slot(6, 1).isEmpty());
    play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertFalse("5♦ is no partner", play.slot(6, 3).isHighlighted());
    play.key(KeyEvent.KEYCODE_DPAD_CENTER);
    play.settle();
    assertEquals("Q♥ and A♣", 10, play.score());
    assertTrue(play.slot(6, 2).isEmpty());
  }

  @Test
  public void centreRemovesAKingAtOnceAndPutsANonPairBack()
  {
    saveUsualGame();
    Play play = new Play();
    play.key(KeyEvent.KEYCODE_DPAD_LEFT);
    play.key(KeyEvent.KEYCODE_DPAD_CENTER);
    play.settle();
    assertEquals(5, play.score());

    play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    // A♣ is lifted, the press to the left finds no partner for it, and the drop puts it back
    // without scoring.
    play.key(KeyEvent.KEYCODE_DPAD_CENTER);
    play.key(KeyEvent.KEYCODE_DPAD_LEFT);
    play.key(KeyEvent.KEYCODE_DPAD_CENTER);
    play.settle();
    assertEquals("A♣ went back", CLUBS | 1, play.slot(6, 2).getCard());
    assertEquals(5, play.score());
  }

  /**
   * A stub: a 10 by 10 box at x, y that accepts as told and takes no drop.
   */
  private static Slot slot(int x, int y, boolean accepting)
  {
    return new Slot() {
      public void onSelected(Selector selector) {}
      public boolean isAccepting() { return accepting; }
      public boolean canDrop(Selector selector, boolean makeMove) { return false; }
      public Rect2 getBounds() { return new Rect2(x, y, 10, 10); }
      public void onDeselected(Selector selector) {}
    };
  }

  @Test
  public void theFinderTakesTheNearestAcceptingSlotWithinTheDirection()
  {
    TargetFinder finder = new TargetFinder();
    Slot from = slot(100, 100, true);
    Slot near = slot(130, 100, false);
    Slot ahead = slot(160, 100, true);
    Slot aside = slot(140, 140, true);
    Slot steep = slot(110, 40, true);
    for (Slot s : new Slot[] {from, near, ahead, aside, steep}) {
      finder.addSlot(s);
    }
    // From (100,100) the refusing slot 30 away is skipped; aside lies about 57 away against 60 for
    // ahead, but at 45° it is off the line.
    assertSame("a refusing slot is skipped; the one in line beats the nearer one aside", ahead, finder.nearestRight(from));
    // steep lies 60 up and only 10 across, so it counts as up; no slot has x below 100.
    assertSame(steep, finder.nearestUp(from));
    assertNull("nothing lies left", finder.nearestLeft(from));
    // With no direction the nearest accepting slot wins: aside at about 57, before ahead at 60 and
    // steep at about 61.
    assertSame(aside, finder.nearestOther(from));
  }
}
