package net.garvavex.pyramid;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.garvavex.geometry.Rect2;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.engine.Card;
import net.garvavex.solitaire.engine.CardContainer;
import net.garvavex.solitaire.klondike.KlondikeGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts PyramidActivity as the host does and plays it as a person would, for the tests. */
final class Play
{
  static final int CLUBS = Card.TYPE_CLUBS, DIAMONDS = Card.TYPE_DIAMONDS, HEARTS = Card.TYPE_HEARTS,
    SPADES = Card.TYPE_SPADES;

  final ActivityController<PyramidActivity> controller;
  final PyramidActivity activity;
  private long lastDown;
  /**
   * Starting far off screen means the first down is never taken for the second half of a double
   * tap.
   */
  private float lastX = -100, lastY = -100;

  Play()
  {
    controller = Robolectric.buildActivity(PyramidActivity.class).setup();
    activity = controller.get();
    // 30 frames is 450 ms of looper time for the first layout and startup work.
    frames(30);
  }

  static SharedPreferences preferences()
  {
    // This is the package's default preferences file, the same one the Launcher clears.
    return RuntimeEnvironment.getApplication().getSharedPreferences("net.garvavex.pyramid_preferences", 0);
  }

  /** Settings by key: Boolean or String values. */
  static void settings(Object... keyValues)
  {
    SharedPreferences.Editor editor = preferences().edit();
    // Keys and values alternate. An odd count throws on the last key.
    for (int i = 0; i < keyValues.length; i += 2) {
      if (keyValues[i + 1] instanceof Boolean) {
        editor.putBoolean((String)keyValues[i], (Boolean)keyValues[i + 1]);
      }
      else {
        editor.putString((String)keyValues[i], (String)keyValues[i + 1]);
      }
    }
    editor.commit();
  }

  /**
   * Saves a game for the activity to resume, as the game itself does: rows from the apex down (a
   * null row gets the deck's unused cards, 0 is an empty slot), the stock's top cards from the top
   * down, filled up to stockSize from the unused cards, the waste from the bottom up. The cards left
   * over count as removed.
   */
  static void saveGame(int[][] rows, int[] stockTop, int stockSize, int deals, int[] waste, int score)
  {
    List<Integer> unused = new ArrayList<>();
    for (int card : Card.DECK) {
      unused.add(card);
    }
    for (int[] given : concat(rows, stockTop, waste)) {
      for (int card : given) {
        // remove(Integer) removes by value, not by index. A card given twice removes only one
        // copy.
        unused.remove(Integer.valueOf(card));
      }
    }
    SharedPreferences.Editor editor = preferences().edit();
    for (int row = 0; row < 7; row++) {
      StringBuilder cards = new StringBuilder();
      for (int slot = 0; slot <= row; slot++) {
        // Null rows take cards from the end of the unused list.
        int card = rows[row] != null ? rows[row][slot] : unused.remove(unused.size() - 1);
        cards.append(slot == 0 ? "" : ",").append(card);
      }
      editor.putString("Pyramid_layer_" + row, cards.toString());
    }
    // The saved stock is the redeal count followed by the cards from the bottom up: first the
    // filler, then stockTop reversed. In the usual game that is 22 filler cards, then 4♣, with J♦
    // last on top.
    StringBuilder stock = new StringBuilder().append(deals);
    for (int i = stockSize - stockTop.length; i > 0; i--) {
      stock.append(',').append(unused.remove(unused.size() - 1));
    }
    for (int i = stockTop.length - 1; i >= 0; i--) {
      stock.append(',').append(stockTop[i]);
    }
    // Like the stock, the waste's first value is not a card.
    StringBuilder wastePile = new StringBuilder("0");
    for (int card : waste) {
      wastePile.append(',').append(card);
    }
    editor.putString("Pyramid_stock", stock.toString());
    editor.putString("Pyramid_waste", wastePile.toString());
    editor.putString("Pyramid_foundation", "0");
    // The usual game leaves 52 − 28 − 24 = 0 cards counted as removed.
    editor.putInt("Pyramid_cardsRemoved", unused.size());
    editor.putInt("Pyramid_score", score);
    editor.commit();
  }

  /** The usual test game: rows 0 to 5 covered, this bottom row and stock, three redeals left. */
  static final int[] BOTTOM = {SPADES | 13, HEARTS | 12, CLUBS | 1, DIAMONDS | 5, CLUBS | 8, HEARTS | 2, SPADES | 9};
  static final int[] STOCK_TOP = {DIAMONDS | 11, CLUBS | 4};

  static void saveUsualGame()
  {
    saveGame(new int[][] {null, null, null, null, null, null, BOTTOM}, STOCK_TOP, 24, 3, new int[0], 0);
  }

  /** Seven rows with no cards, for a test to fill some of. */
  static int[][] emptyPyramid()
  {
    int[][] rows = new int[7][];
    for (int row = 0; row < 7; row++) {
      rows[row] = new int[row + 1];
    }
    return rows;
  }

  private static List<int[]> concat(
int[][] rows, int[]... more)
  {
    List<int[]> all = new ArrayList<>();
    for (int[] row : rows) {
      if (row != null) {
        all.add(row);
      }
    }
    for (int[] m : more) {
      all.add(m);
    }
    return all;
  }

  KlondikeGame game()
  {
    return activity.game;
  }

  /** A pyramid slot by row (0 the apex) and index. */
  CardContainer slot(int row, int index)
  {
    return game().layers.layers.get(row).getSlot(index);
  }

  int[] rowCenter(int row, int index)
  {
    Rect2 b = slot(row, index).getBounds();
    // The point is 8 px above the slot's bottom edge, not its centre.
    return new int[] {b.x + b.width / 2, b.y + b.height - 8};
  }

  /** The stock's centre (index 0) or the waste's (index 1). */
  int[] pileCenter(int index)
  {
    // Half of a quarter card height. For a card height of 100 that is 12, so the waste's centre x
    // is 12 + 1.5 card widths.
    int margin = game().scaledCardHeight / 4 / 2;
    return new int[] {margin + game().scaledCardWidth * index + game().scaledCardWidth / 2, margin + game().scaledCardHeight / 2};
  }

  /** The game's own saved form of a part: "layer_0" … "layer_6", "stock", "waste", "foundation". */
  String saved(String key)
  {
    game().saveGame();
    return activity.getString(key);
  }

  /** How many cards a part holds, from its saved form (a stack's first value is not a card). */
  int cards(String key)
  {
    String[] values = saved(key).split(",");
    int count = 0;
    // Layer strings have no leading value, and a 0 there is an empty slot.
    for (int i = key.startsWith("layer_") ? 0 : 1; i < values.length; i++) {
      count += values[i].equals("0") ? 0 : 1;
    }
    return count;
  }

  int score()
  {
    return game().gameState.score;
  }

  String label(int id)
  {
    return ((TextView)activity.findViewById(id)).getText().toString();
  }

  void touch(int action, int x, int y)
  {
    if (action == MotionEvent.ACTION_DOWN && Math.abs(x - lastX) < 50 && Math.abs(y - lastY) < 50) {
      // two downs this close within half a second make a double tap
      sleep(Math.max(0, 510 - (System.currentTimeMillis() - lastDown)));
    }
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    activity.dispatchTouchEvent(event);
    event.recycle();
    if (action == MotionEvent.ACTION_DOWN) {
      lastDown = System.currentTimeMillis();
      lastX = x;
      lastY = y;
    }

    frames(1);
  }

  void tap(int[] at)
  {
    touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
    touch(MotionEvent.ACTION_UP, at[0], at[1]);
  }

  void doubleTap(int[] at)
  {
    tap(at);
    lastX = -100;
    tap(at);
  }

  void drag(int[] from, int[] to)
  {
    touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
    for (int i = 1; i <= 4; i++) {
      touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4);
    }
    touch(MotionEvent.ACTION_UP, to[0], to[1]);
  }

  void key(int code)
  {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    frames(1);
  }

  /** Lets real time pass, as the game's clocks read it, with the 15 ms frames it brings. */
  void sleep(long millis)
  {
    // Each step sleeps 10 ms of real time and advances the looper by 15 ms, so the looper's clock
    // runs ahead of real time.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      try {
        Thread.sleep(10);
      }
      catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      frames(1);
    }
  }

  /** Lets every queued or running move land. */
  void settle()
  {
    ActionManager manager = ActionManager.getInstance();
    // Gives up after 5 s of real time even if moves are still queued.
    for (long end = System.currentTimeMillis() + 5000;
         (manager.current != null || !manager.pending.isEmpty()) && System.currentTimeMillis() < end; ) {
      sleep(20);
    }
    frames(2);
  }

  static void frames(int count)
  {
    // Each frame is 15 ms of looper time.
    shadowOf(Looper.getMainLooper()).idleFor(15 * count, TimeUnit.MILLISECONDS);
  }

}
