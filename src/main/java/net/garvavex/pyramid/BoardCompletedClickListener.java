/*
 * Handles the buttons of the board-completed dialog. Nothing happens unless the activity holds a
 * game that is not finished. Only then is dialogShown cleared, so the next tick resumes the paused
 * clock, and a redraw requested.
 */
package net.garvavex.pyramid;

import android.content.DialogInterface;

import net.garvavex.solitaire.klondike.KlondikeGame;

/**
 * Continue (BUTTON1) starts a new deal and resets state to 1; BUTTON2 starts a new game.
 */
final class BoardCompletedClickListener implements DialogInterface.OnClickListener
{
  final PyramidActivity activity;

  BoardCompletedClickListener(PyramidActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    KlondikeGame game = activity.game;
    if (game != null && !game.isFinished()) {
      switch (which) {
        case DialogInterface.BUTTON2:
          game.newGame();
          break;
        case DialogInterface.BUTTON1:
          game.startGame();
          // Moving off state 2 keeps tick from opening this dialog again for the fresh deal.
          game.state = 1;
          break;
      }
      game.dialogShown = false;
      activity.canvas.requestRedraw();
    }
  }
}
