/*
 * Hosts a solitaire board: applySettings reads preferences and screen metrics, builds a fresh
 * KlondikeGame, sizes and loads card images and hands the game to the canvas. onCreate binds the
 * views before that first call. Configuration changes, activity results and the refresh button
 * save the current game and rebuild it. tick keeps the labels current, pauses GameClock while
 * game.dialogShown is set, and opens the board-completed and game-over dialogs from the game's
 * state. The dialog listener classes clear dialogShown and redraw, which lets the next tick resume
 * the clock.
 */
package net.garvavex.pyramid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.garvavex.solitaire.AndroidCardHelper;
import net.garvavex.solitaire.BaseGameActivity;
import net.garvavex.solitaire.GameCanvas;
import net.garvavex.solitaire.engine.GameClock;
import net.garvavex.solitaire.action.BaseAction;
import net.garvavex.solitaire.action.ActionManager;
import net.garvavex.solitaire.game.Game;
import net.garvavex.solitaire.klondike.KlondikeGame;

/**
 * Pyramid main Activity.
 */
public class PyramidActivity extends BaseGameActivity implements View.OnClickListener
{
  /**
   * Replaced on every applySettings call; listeners and handlers read it through the activity, so
   * they see the current game.
   */
  KlondikeGame game;
  GameCanvas canvas;
  /**
   * True while tick has paused GameClock for an open dialog; keeps pause and resume from being
   * called twice.
   */
  private boolean clockPaused;
  /**
   * Set when tick first sees a finished game so the game-over dialog opens once; cleared when an
   * unfinished game appears.
   */
  private boolean gameOverShown;
  private ViewGroup statusBar;
  private ViewGroup menu;
  /**
   * Height greater than width at the last applySettings; read by updateStatusPadding.
   */
  private boolean portrait;
  /**
   * Display density used to turn dp values into pixels for the status-bar padding.
   */
  private float density;
  private View menuButton;
  private View rotateButton;
  private View backButton;
  private TextView timeLabel;
  private TextView scoreLabel;
  /**
   * Localized label plus a trailing space; tick appends the value to it.
   */
  private String timePrefix;
  private String scorePrefix;
  private boolean useTimer;
  private boolean animateAutoMoves;
  /**
   * From back_type: 1 shows the back button, 0 lets the Back key undo instead.
   */
  private int backType;
  /**
   * From game_menu_type: 1 shows the menu as an alert dialog, other values use the status-bar
   * menu.
   */
  private int menuType;

  public PyramidActivity()
  {
    super("Pyramid");
  }


  /**
   * Rebuilds the game from preferences and screen metrics; resume is passed to game.start, and only
   * when the stats say the game is not over.
   */
  private void applySettings(boolean resume)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // check orientation
    density = metrics.density;
    portrait = metrics.heightPixels > metrics.widthPixels;
    useTimer = preferences.getBoolean("use_timer", true);
    animateAutoMoves = preferences.getBoolean("animate_auto_moves", true);
    // Integer.parseInt throws NumberFormatException if either stored string is not a whole number.
    backType = Integer.parseInt(preferences.getString("back_type", "1"));
    menuType = Integer.parseInt(preferences.getString("game_menu_type", "0"));
    boolean sound = preferences.getBoolean("use_sound", true);
    boolean scale = preferences.getBoolean("scale", true);
    boolean auto = preferences.getBoolean("auto_rotate", true);
    preferences.getBoolean("save_score", false);
    boolean fullscreen = preferences.getBoolean("full_screen", false);
    boolean dragMode = preferences.getBoolean("enable_drag_mode", true);

    if (useTimer) {
      timeLabel.setVisibility(View.VISIBLE);
    }
    else {
      timeLabel.setVisibility(View.GONE);
    }

    scoreLabel.setVisibility(View.VISIBLE);

    // Ticking stays stopped while the game is rebuilt and restarts only after game.start below.
    stopTicking();

    // Status-bar height reserved below the board: 52 dp, or 32 dp in fullscreen. At density 2.0 a
    // 1280-pixel-tall screen leaves 1280 - 104 = 1176 pixels of board.
    int sbHeight = (int)((fullscreen ? 32 : 52) * metrics.density);
    int screenWidth = metrics.widthPixels;
    int screenHeight = metrics.heightPixels - sbHeight;
    // Compares full width with board height: 800 / 1176 is about 0.68, so narrow. A 1280 x 800
    // landscape screen at density 2.0 gives 1280 / 696, about 1.84, so not narrow.
    boolean narrowScreen = ((float)metrics.widthPixels / (float)screenHeight) <= 1.6f;


    // Each call builds a new game and drops the old one, so callers that want to keep progress
    // save first.
    game = new KlondikeGame(this);
    Game board = game;
    board.boardWidth = screenWidth;
    board.boardHeight = screenHeight;
    board.narrowScreen = narrowScreen;
    // Board size and scale must be set before layoutCards. Scaled card sizes are truncated, so
    // scale 1.5 on a 71-pixel card gives 106.
    board.scale = board.computeScale(cardWidth, cardHeight, screenWidth, screenHeight, !scale);
    board.scaledCardWidth = (int)(cardWidth * board.scale);
    board.scaledCardHeight = (int)(cardHeight * board.scale);
    board.layoutCards();
    game.animateMoves = animateAutoMoves;
    game.dragMode = dragMode;

    if (noMenuKey) {
      menu.setVisibility(View.GONE);
    }
    else {
      menu.setVisibility(View.VISIBLE);
    }

    // apply the auto-rotate setting
    if (auto) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      rotateButton.setVisibility(View.GONE);
    }
    else {
      // Only a sensor setting is replaced, locking to the current shape; an orientation already
      // fixed by the rotate button stays as it is.
      if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
        setRequestedOrientation(metrics.widthPixels > metrics.heightPixels ?
          ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      rotateButton.setVisibility(View.VISIBLE);
    }

    // apply the fullscreen setting
    if (fullscreen) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    backButton.setVisibility(backType == 1 ? View.VISIBLE : View.GONE);
    // Must follow the menu, rotate and back visibility changes, since the padding depends on all
    // three.
    updateStatusPadding();

    AndroidCardHelper helper = cardHelper;
    int size = (int)(game.scale * cardWidth);
    helper.soundPool = sound ? soundPool : null;
    helper.context = this;
    // reload the card images only when the size changed or a reload is pending
    if (helper.cardWidth != size || !helper.loaded) {
      helper.loaded = true;
      helper.cardWidth = size;
      helper.bitmapCache.clear();
      String imageDir = "images/";
      // Each call stores one image file under a numeric id, scaled to the target width.
      helper.loadCard(194, this, imageDir + "c2.png", size);
      helper.loadCard(195, this, imageDir + "c3.png", size);
      helper.loadCard(196, this, imageDir + "c4.png", size);
      helper.loadCard(197, this, imageDir + "c5.png", size);
      helper.loadCard(198, this, imageDir + "c6.png", size);
      helper.loadCard(199, this, imageDir + "c7.png", size);
      helper.loadCard(200, this, imageDir + "c8.png", size);
      helper.loadCard(201, this, imageDir + "c9.png", size);
      helper.loadCard(202, this, imageDir + "ct.png", size);
      helper.loadCard(193, this, imageDir + "ca.png", size);
      helper.loadCard(203, this, imageDir + "cj.png", size);
      helper.loadCard(205, this, imageDir + "ck.png", size);
      helper.loadCard(204, this, imageDir + "cq.png", size);
      helper.loadCard(210, this, imageDir + "d2.png", size);
      helper.loadCard(211, this, imageDir + "d3.png", size);
      helper.loadCard(212, this, imageDir + "d4.png", size);
      helper.loadCard(213, this, imageDir + "d5.png", size);
      helper.loadCard(214, this, imageDir + "d6.png", size);
      helper.loadCard(215, this, imageDir + "d7.png", size);
      helper.loadCard(216, this, imageDir + "d8.png", size);
      helper.loadCard(217, this, imageDir + "d9.png", size);
      helper.loadCard(218, this, imageDir + "dt.png", size);
      helper.loadCard(209, this, imageDir + "da.png", size);
      helper.loadCard(219, this, imageDir + "dj.png", size);
      helper.loadCard(221, this, imageDir + "dk.png", size);
      helper.loadCard(220, this, imageDir + "dq.png", size);
      helper.loadCard(226, this, imageDir + "h2.png", size);
      helper.loadCard(227, this, imageDir + "h3.png", size);
      helper.loadCard(228, this, imageDir + "h4.png", size);
      helper.loadCard(229, this, imageDir + "h5.png", size);
      helper.loadCard(230, this, imageDir + "h6.png", size);
      helper.loadCard(231, this, imageDir + "h7.png", size);
      helper.loadCard(232, this, imageDir + "h8.png", size);
      helper.loadCard(233, this, imageDir + "h9.png", size);
      helper.loadCard(234, this, imageDir + "ht.png", size);
      helper.loadCard(225, this, imageDir + "ha.png", size);
      helper.loadCard(235, this, imageDir + "hj.png", size);
      helper.loadCard(237, this, imageDir + "hk.png", size);
      helper.loadCard(236, this, imageDir + "hq.png", size);
      helper.loadCard(242, this, imageDir + "s2.png", size);
      helper.loadCard(243, this, imageDir + "s3.png", size);
      helper.loadCard(244, this, imageDir + "s4.png", size);
      helper.loadCard(245, this, imageDir + "s5.png", size);
      helper.loadCard(246, this, imageDir + "s6.png", size);
      helper.loadCard(247, this, imageDir + "s7.png", size);
      helper.loadCard(248, this, imageDir + "s8.png", size);
      helper.loadCard(249, this, imageDir + "s9.png", size);
      helper.loadCard(250, this, imageDir + "st.png", size);
      helper.loadCard(241, this, imageDir + "sa.png", size);
      helper.loadCard(251, this, imageDir + "sj.png", size);
      helper.loadCard(253, this, imageDir + "sk.png", size);
      helper.loadCard(252, this, imageDir + "sq.png", size);
      helper.loadCard(8449, this, imageDir + "highlight.png", size);
      helper.loadCard(4356, this, imageDir + "stack.png", size);
      helper.loadCard(4360, this, imageDir + "flip.png", size);
      helper.loadCard(4368, this, imageDir + "noflip.png", size);
      helper.loadCard(513, this, imageDir + "back_pyramid.png", size);
      // The helper's size is taken from the decoded bitmap stored under 194, and the next call
      // compares its width with size.
      Bitmap card = helper.bitmapCache.get(194).image;
      helper.cardHeight = card.getHeight();
      helper.cardWidth = card.getWidth();
    }

    // The clock restarts from zero and runs, matching clockPaused being false for the new game.
    GameClock.reset();
    clockPaused = false;
    // Resume is honoured only when the new game's stats do not mark it finished.
    game.start(resume && !game.gameState.finished);
    startTicking();
    canvas.game = game;
    canvas.setClearCanvas(true);
    canvas.requestRedraw();
  }

  /**
   * Rebuilds the activity with a fresh deal and no resume; callers save the old game first.
   */
  static void startOver(PyramidActivity activity)
  {
    activity.applySettings(false);
  }

  /**
   * Opens the menu in one of three ways: an alert dialog when menuType is 1, a plain bar when
   * noMenuKey is false, or a sliding bar otherwise. Only the sliding branch looks at show.
   */
  private void showMenu(boolean show)
  {
    if (usesMenuDialog()) {
      // show the alert dialog
      if (game != null && !game.gameState.finished) {
        // Setting dialogShown makes the next tick pause the clock; the dialog's listeners clear it
        // again.
        game.dialogShown = true;
      }
      GameMenuClickListener gmc = new GameMenuClickListener(this);
      GameMenuDismissListener dl = new GameMenuDismissListener(this);
      AlertDialog dialog = new AlertDialog.Builder(this).create();
      dialog.setTitle(getResources().getString(R.string.game_menu_title));
      dialog.setOnDismissListener(dl);
      // Button order must match GameMenuClickListener: BUTTON1 preferences, BUTTON2 start over,
      // BUTTON3 undo.
      dialog.setButton(getResources().getString(R.string.game_menu_preferences), gmc);
      dialog.setButton2(getResources().getString(R.string.game_menu_start_over), gmc);
      dialog.setButton3(getResources().getString(R.string.game_menu_undo_last_move), gmc);
      dialog.setIcon(R.mipmap.icon);
      dialog.show();
    }
    else if (!noMenuKey) {
      // no animation if we have a menu key
      menu.setVisibility(View.VISIBLE);
      // autofocus the menu button
      if (!hasTouchscreen()) {
        // Without touch, focus goes to the menu button so the D-pad can reach the bar.
        menuButton.requestFocus();
      }
      updateStatusPadding();
    }
    else {
      // slide in or out
      Animation a = AnimationUtils.loadAnimation(this, show ? R.anim.slide_in_bottom : R.anim.slide_out_bottom);
      menu.startAnimation(a);
      menu.setVisibility(show ? View.VISIBLE : View.GONE);
      if (show && !hasTouchscreen()) {
        menuButton.requestFocus();
      }
      else {
        canvas.requestFocus();
      }
      if (show) {
        updateStatusPadding();
      }
      else {
        // On hiding, the padding change waits 250 ms through PaddingUpdater, so the bar keeps its
        // old padding while the slide-out runs.
        menu.postDelayed(new PaddingUpdater(this), 250);
      }

    }
  }

  /**
   * Undoes the most recent history entry by queuing its reverse on the action manager, then
   * redraws.
   */
  final void undoMove()
  {
    if (game != null) {
      game.clearSelection(false);
      ActionManager.getInstance().processQueue();
      if (ActionManager.getInstance().hasHistory()) {
        ActionManager manager = ActionManager.getInstance();
        manager.processQueue();
        if (manager.hasHistory()) {
          // cursor indexes the entry to undo and steps back one per call, so repeated undos walk
          // back through history.
          BaseAction action = manager.history.get(manager.cursor);
          manager.cursor--;
          // Actions already undone are not reversed, but the position still moves past them.
          if (action != null && action.state != BaseAction.DONE_UNDO) {
            action.prepareUndo();
            // The reverse is only queued on pending here; this method does not run it.
            manager.pending.offer(action);
          }
        }
      }
    }
    canvas.requestRedraw();
  }

  private boolean usesMenuDialog()
  {
    return menuType == 1;
  }

  /**
   * In dialog mode this always reports false, so key handling treats the menu as hidden.
   */
  private boolean isMenuVisible()
  {
    return !usesMenuDialog() && menu.getVisibility() == View.VISIBLE;
  }

  /**
   * Bottom padding is 41 dp only in portrait with menu, rotate and back all visible, else 5 dp. At
   * density 1.5 that is 61 or 7 pixels after truncation.
   */
  final void updateStatusPadding()
  {
    boolean portrait = this.portrait;
    if (portrait && menu.getVisibility() == View.VISIBLE && rotateButton.getVisibility() == View.VISIBLE && backButton.getVisibility() == View.VISIBLE) {
      statusBar.setPadding(0, 0, 0, (int)(41 * density));
    }
    else {
      statusBar.setPadding(0, 0, 0, (int)(5 * density));
    }
  }

  /**
   * Shows the game-over dialog with score and whole seconds, 95,400 ms appearing as 95, and sets
   * dialogShown.
   */
  private void showGameOver()
  {
    if (game != null) {
      game.dialogShown = true;
      DialogInterface.OnClickListener gcl = new GameOverClickListener(this);
      AlertDialog dialog = new AlertDialog.Builder(this).create();
      dialog.setTitle(getResources().getString(R.string.game_over_title));
      dialog.setMessage(String.format(getResources().getString(R.string.game_over_message),
        game.gameState.score, game.elapsedMillis() / 1000));
      dialog.setButton(getResources().getString(R.string.game_over_start_over), gcl);
      dialog.setIcon(R.mipmap.icon);
      dialog.setCancelable(false);
      dialog.show();
    }
  }

  /**
   * Touch mode on the menu view counts as a touchscreen; otherwise the base class decides.
   */
  @Override
  public final boolean hasTouchscreen()
  {
    return menu.isInTouchMode() || super.hasTouchscreen();
  }

  /**
   * Updates the status labels and reacts to changes of the game state.
   */
  @Override
  public final void tick()
  {
    super.tick();
    // update the timer
    if (game != null) {
      boolean over = game.gameState.finished;
      // Only the first tick that sees the finished game pauses the clock, shows the menu bar and
      // opens the dialog; gameOverShown holds off repeats.
      if (over && !gameOverShown) {
        GameClock.pause();
        canvas.setClearCanvas(false);
        menu.setVisibility(View.VISIBLE);
        updateStatusPadding();
        // invoke game over dialog
        gameOverShown = true;
        showGameOver();
      }
      else if (!over) {
        // A new game after the game-over dialog resumes the clock that the dialog paused.
        if (gameOverShown) {
          GameClock.resume();
        }
        gameOverShown = false;
        canvas.setClearCanvas(true);
        // Elapsed time is shown in whole seconds, so 61,999 ms reads as 61.
        timeLabel.setText(timePrefix + game.elapsedMillis() / 1000);
        scoreLabel.setText(scorePrefix + game.gameState.score);


        boolean dialogShown = game.dialogShown;
        // Pausing and resuming follow changes in dialogShown, and clockPaused prevents repeated
        // calls to pause or resume.
        if (dialogShown && !clockPaused) {
          GameClock.pause();
          clockPaused = true;
        }
        else if (clockPaused && !dialogShown) {
          GameClock.resume();
          clockPaused = false;
        }
      }

      // Dialogs here open only while no dialog has paused the clock. Opening one sets dialogShown,
      // the next tick pauses the clock, and this block is skipped until a listener clears the
      // flag, so a dialog is not reopened each tick.
      if (!clockPaused && !over) {

        int gameState = game.state;
        switch (gameState) {

          // State 2 opens the board-completed dialog; its continue button sets state 1 so it is
          // not shown again.
          case 2:
            if (game != null && !game.gameState.finished) {
              game.dialogShown = true;
              DialogInterface.OnClickListener bcl = new BoardCompletedClickListener(this);
              BoardCompletedDismissListener dl = new BoardCompletedDismissListener(this);
              AlertDialog dialog = new AlertDialog.Builder(this).create();
              dialog.setTitle(getResources().getString(R.string.board_completed_title));
              dialog.setOnDismissListener(dl);
              dialog.setMessage(String.format(getResources().getString(R.string.board_completed_message),
                game.gameState.score, game.elapsedMillis() / 1000));
              dialog.setButton(getResources().getString(R.string.board_completed_continue), bcl);
              dialog.setButton2(getResources().getString(R.string.board_completed_start_over), bcl);
              dialog.setIcon(R.mipmap.icon);
              dialog.setCancelable(false);
              dialog.show();
            }
            break;

          // State 3 opens the game-over dialog directly; unlike the finished path, gameOverShown
          // is left alone.
          case 3:
            showGameOver();
            break;


          default:
            // Otherwise pending game work is flushed, and a redraw is requested only when
            // flushPending reports true.
            if (game.flushPending()) {
              canvas.requestRedraw();
            }
        }
      }
    }
  }

  /**
   * Any returning activity saves the game and rebuilds it with resume set; requestCode and
   * resultCode are not checked.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    game.saveGame();
    applySettings(true);
  }

  @Override
  public void onClick(View v)
  {
    boolean restarted = false;
    switch (v.getId()) {
      // Opens options and hides the bar only when the game is unfinished and noMenuKey is true.
      // This case returns early, skipping the redraw below.
      case R.id.button_menu:
        openOptions();
        // hide the menu unless the game is over or there is a menu key
        if (game.gameState.finished || (!noMenuKey)) {

        }
        else {
          menu.setVisibility(View.GONE);
        }
        updateStatusPadding();
        return;

      case R.id.button_rotate:
        if (!game.gameState.finished) {
          DisplayMetrics dm = new DisplayMetrics();
          getWindowManager().getDefaultDisplay().getMetrics(dm);
          // Asks for the opposite of the current shape: 720 x 1280 requests landscape, and equal
          // sides request portrait.
          setRequestedOrientation(dm.widthPixels < dm.heightPixels ?
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        break;

      case R.id.button_back:
        if (!game.gameState.finished) {
          undoMove();
        }
        break;

      // Saves, then rebuilds without resume; this is the only case that sets restarted, so
      // showMenu(false) follows the redraw.
      case R.id.button_refresh:
        game.saveGame();
        applySettings(false);
        restarted = true;
        break;

    }
    canvas.requestRedraw();
    if (restarted) {
      showMenu(false);
    }
  }

  /**
   * Saved before the base call and the rebuild, because applySettings replaces game and reads the
   * new screen metrics.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    game.saveGame();
    super.onConfigurationChanged(newConfig);
    applySettings(true);
  }

  /**
   * Overridden onCreate method.
   *
   * @param savedInstanceState saved instance state.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initialize();
    soundPool.load(this, R.raw.tock, 0);
    setContentView(R.layout.main);
    // All views are bound before applySettings, which changes their visibility.
    canvas = findViewById(R.id.canvas);
    menu = findViewById(R.id.menu);
    timeLabel = findViewById(R.id.label_time);
    scoreLabel = findViewById(R.id.label_score);
    statusBar = findViewById(R.id.status_bar);
    findViewById(R.id.button_menu).setOnClickListener(this);
    findViewById(R.id.button_refresh).setOnClickListener(this);
    menuButton = findViewById(R.id.button_menu);
    rotateButton = findViewById(R.id.button_rotate);
    backButton = findViewById(R.id.button_back);
    rotateButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    timePrefix = getResources().getString(R.string.time) + " ";
    scorePrefix = getResources().getString(R.string.score) + " ";
    // save_session, true by default, decides whether the first game resumes.
    applySettings(preferences.getBoolean("save_session", true));
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Menu toggles the menu, Back may undo, and the D-pad arrows become directions 1 to 4 for
    // game.pressKey; dir stays -1 for any other key.
    int dir = -1;
    switch (keyCode) {
      case KeyEvent.KEYCODE_MENU:
        // The key is consumed even when the game is over and nothing happens.
        if (!game.gameState.finished) {
          showMenu(!isMenuVisible());
        }
        return true;

      case KeyEvent.KEYCODE_BACK:
        // Back undoes only in mode 0 with the menu hidden or touch present; otherwise the key
        // falls through to super.onKeyDown.
        if (backType == 0 && (!isMenuVisible() || hasTouchscreen())) {
          if (!game.gameState.finished) {
            undoMove();
          }
          return true;
        }
        else {
          break;
        }

      case KeyEvent.KEYCODE_DPAD_LEFT:
        dir = 1;
        break;

      case KeyEvent.KEYCODE_DPAD_RIGHT:
        dir = 2;
        break;

      case KeyEvent.KEYCODE_DPAD_UP:
        dir = 3;
        break;

      case KeyEvent.KEYCODE_DPAD_DOWN:
        dir = 4;
        break;
    }

    // Game keys are consumed whenever the menu is hidden or touch is present, even if pressKey
    // moves nothing. With the menu up and no touch they go to super.onKeyDown.
    if (!isMenuVisible() || hasTouchscreen()) {
      if (dir != -1) {
        if (game.pressKey(dir)) {
          game.flushPending();
          canvas.requestRedraw();
        }
        return true;
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * D-pad center acts on release, passing 0 to pressKey; other keys go to super.onKeyUp.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    int dir = -1;
    switch (keyCode) {

      case KeyEvent.KEYCODE_DPAD_CENTER:
        dir = 0;
        break;
    }

    if (!isMenuVisible() || hasTouchscreen()) {
      if (dir != -1) {
        boolean selected = game.pressKey(0);
        if (selected) {
          game.flushPending();
          canvas.requestRedraw();
        }
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * The game is saved after the base onStop each time the activity stops.
   */
  @Override
  protected void onStop()
  {
    super.onStop();
    game.saveGame();
  }
}
