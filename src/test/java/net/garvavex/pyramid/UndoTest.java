/*
 * Checks undo from the on-screen back button, from the BACK key when back_type is "0", and from
 * the neutral button of the menu dialog when game_menu_type is "1". Most tests start from twoMoves
 * at score 15 and expect one undo to return to 5. The last test drives the shared ActionManager
 * directly with ScoreUndoAction to check that undone entries are dropped and that the history is
 * capped.
 */
package net.garvavex.pyramid;

import static net.garvavex.pyramid.Play.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.KeyEvent;

import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.klondike.PyramidState;
import net.garvavex.solitaire.klondike.ScoreUndoAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: Undo takes moves back, from the button, the BACK key and the menu dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoTest
{
  /** Removes K♠, then the pair Q♥ A♣. */
  private static Play twoMoves()
  {
    saveUsualGame();
    Play play = new Play();
    play.tap(play.rowCenter(6, 0));
    play.settle();
    play.drag(play.rowCenter(6, 1), play.rowCenter(6, 2));
    play.settle();
    // 5 for the king plus 10 for the pair.
    assertEquals(15, play.score());
    return play;
  }

  @Test
  public void theUndoButtonTakesBackTheLastMoveThenTheOneBefore()
  {
    Play play = twoMoves();
    play.activity.findViewById(R.id.button_back).performClick();
    play.settle();
    assertEquals(5, play.score());
    assertEquals(1, play.cards("foundation"));
    assertEquals(HEARTS | 12, play.slot(6, 1).getCard());
    assertEquals(CLUBS | 1, play.slot(6, 2).getCard());
    // Putting Q♥ and A♣ back covers (5,1) again, so undo restores the covering as well as the
    // cards.
    assertFalse("covered again", play.slot(5, 1).isTop());

    play.activity.findViewById(R.id.button_back).performClick();
    play.settle();
    assertEquals(0, play.score());
    assertEquals("Score: 0", play.label(R.id.label_score));
    assertEquals(SPADES | 13, play.slot(6, 0).getCard());
    assertEquals(0, play.cards("foundation"));
    // Seven cards back in the bottom row is the state as dealt.
    assertEquals("nothing more to undo", 7, play.cards("layer_6"));
  }

  @Test
  public void undoDuringTheSlidePutsBothCardsBack()
  {
    saveUsualGame();
    Play play = new Play();
    play.drag(play.rowCenter(6, 1), play.rowCenter(6, 2));
    // Undo is pressed before settle, while the pair is still sliding, and both cards must still
    // return.
    play.activity.findViewById(R.id.button_back).performClick();
    play.settle();
    assertEquals(0, play.score());
    assertEquals(HEARTS | 12, play.slot(6, 1).getCard());
    assertEquals(CLUBS | 1, play.slot(6, 2).getCard());
  }

  @Test
  public void theBackKeyUndoesWhenSetTo()
  {
    settings("back_type", "0");
    Play play = twoMoves();
    // With BACK set to undo, the on-screen back button is hidden.
    assertEquals(android.view.View.GONE, play.activity.findViewById(R.id.button_back).getVisibility());
    play.key(KeyEvent.KEYCODE_BACK);
    play.settle();
    assertEquals(5, play.score());
    // BACK is taken by undo and does not finish the activity.
    assertFalse(play.activity.isFinishing());
  }

  @Test
  public void theMenuDialogUndoes()
  {
    settings("game_menu_type", "1");
    Play play = twoMoves();
    play.key(KeyEvent.KEYCODE_MENU);
    // Robolectric's shadow returns the dialog that was shown last.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    play.settle();
    assertEquals(5, play.score());
  }

  @Test
  public void aMoveAfterAnUndoDropsTheUndoneOnesAndTheHistoryIsCapped()
  {
    ActionManager manager = ActionManager.getInstance();
    // ActionManager is a shared instance; clearing it at the start and at the end keeps other
    // tests' history out.
    manager.clear();
    PyramidState state = new PyramidState();
    manager.submit(new ScoreUndoAction(state));
    manager.submit(new ScoreUndoAction(state));
    manager.processQueue();
    // After processQueue both actions are in the history and the cursor is at index 1; get(1) is
    // undone while the cursor drops to 0.
    manager.history.get(manager.cursor--).prepareUndo();
    // Submitting after the undo drops the undone entry at index 1 and appends the new one, giving
    // size 2 and cursor 1.
    manager.submit(new ScoreUndoAction(state));
    assertEquals(2, manager.history.size());
    assertEquals(1, manager.cursor);

    // 150 more submits would give 152 entries; the history stops at 101, with the cursor on the
    // last index, 100.
    for (int i = 0; i < 150; i++) {
      manager.submit(new ScoreUndoAction(state));
    }
    assertEquals(101, manager.history.size());
    assertEquals(100, manager.cursor);
    manager.clear();
  }
}
