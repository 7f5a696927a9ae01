/*
 * Plain unit tests, without Robolectric, for GridLayout hit testing and for the saved text forms
 * of a foundation pile and a Tableau row. GridLayout fields are set by hand so that slot edges can
 * be worked out: slot i starts at originX + i * (cardWidth + gap).
 */
package net.garvavex.solitaire;

import static org.junit.Assert.*;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.klondike.PyramidFoundationPile;
import net.garvavex.solitaire.tableau.GridLayout;
import net.garvavex.solitaire.tableau.Tableau;

import org.junit.Test;

/** The row geometry that touches rest on, and the saved form of stacks and rows. */
public class RulesTest
{
  @Test
  public void aRowSlotIsOneCardWideAndTheGapBetweenSlotsIsNoHit()
  {
    GridLayout row = new GridLayout(3);
    row.originX = 10;
    row.originY = 20;
    row.cardWidth = 70;
    row.cardHeight = 90;
    row.gap = 10;
    // 10 + 210 + 20 = 240, the right edge of the third slot.
    row.maxX = 10 + 3 * 70 + 2 * 10;
    row.maxY = 20 + 90;
    Rect2 third = row.getSlotBounds(2);
    // 10 + 2 * 80 = 170.
    assertEquals(10 + 2 * 80, third.x);
    assertEquals(70, third.width);
    assertEquals(0, row.getSlotAt(10, 20));
    // x 239 is the last pixel of slot 2, which spans 170 to 239.
    assertEquals(2, row.getSlotAt(170 + 69, 60));
    // Slot 0 spans x 10 to 79, so x 85 lies in the gap from 80 to 89.
    assertEquals("in the gap", -1, row.getSlotAt(10 + 75, 60));
    assertEquals("left of the row", -1, row.getSlotAt(9, 60));
    // y 110 is originY + cardHeight, the first pixel below the card, so the bottom edge is outside
    // the slot.
    assertEquals("below the row", -1, row.getSlotAt(20, 110));
  }

  @Test
  public void stacksSaveTheirFirstValueAndCardsAndParseThemBack()
  {
    PyramidFoundationPile pile = new PyramidFoundationPile();
    assertEquals("an empty stack is its first value alone", "0", pile.serialize(null, null));
    assertEquals(0, pile.parse(null));
    assertEquals(0, pile.parse(""));
    // 3 is the first value; parse returns the count of card values after it, 2.
    assertEquals(2, pile.parse("3,195,210"));
    assertEquals(3, pile.rootCard);
    assertEquals("3,195,210", pile.serialize(null, null));
    // Given extra cards, the saved form appends them after the stored ones.
    assertEquals("3,195,210,226", pile.serialize(pile, new int[] {226}));
  }

  @Test
  public void aRowParsesItsSavedFormAndRefusesOneOfAnotherLength()
  {
    Tableau row = new Tableau(new GridLayout(3));
    // 0 marks an empty slot, so three values give two cards.
    assertEquals(2, row.parseCards("195,0,210"));
    assertEquals("195,0,210", row.serialize());
    // Parsing null leaves the row as it was, as the unchanged saved form shows.
    assertEquals(0, row.parseCards(null));
    assertEquals("195,0,210", row.serialize());
    row.getSlot(0).setCard(226);
    // Setting a card into a slot that already holds one keeps the count at 2.
    assertEquals("a card put over another is not counted twice", 2, row.getCardCount());
    // A row of three slots refuses a string of two values with an AssertionError.
    try {
      row.parseCards("195,0");
      fail("a malformed row is refused");
    }
    catch (AssertionError expected) {
      assertEquals("Cards count doesn't match slots count.", expected.getMessage());
    }
  }
}
