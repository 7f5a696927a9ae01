package net.garvavex.pyramid;

import android.content.DialogInterface;

import net.garvavex.solitaire.klondike.KlondikeGame;

/**
 * Game-over button: starts a new game and clears the dialog state; the dialog is not cancelable, so
 * this is the only way out.
 */
final class GameOverClickListener implements DialogInterface.OnClickListener
{
  final PyramidActivity activity;

  GameOverClickListener(PyramidActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    KlondikeGame game = activity.game;
    if (game != null) {
      game.newGame();
      game.dialogShown = false;
      activity.canvas.requestRedraw();
    }
  }
}
