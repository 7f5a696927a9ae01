/*
 * Hosts the game as an Activity that is also the engine's key-value store, saving each key as
 * prefixKey_key in SharedPreferences. initialize must run before the rest is used: it sets up the
 * window, opens the preferences, registers a new AndroidCardHelper, probes the device for a menu
 * key, television mode and card image size, and builds the sound pool. A Handler-driven
 * FrameTicker calls tick, which advances GameClock; onResume starts it together with the clock and
 * onPause stops both. Writes go through an editor that exists only between clearAll and flush.
 */
package net.garvavex.solitaire;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.view.ViewConfiguration;
import android.view.Window;

import java.io.IOException;
import java.io.InputStream;

import net.garvavex.solitaire.engine.GameClock;
import net.garvavex.solitaire.engine.KeyValueStore;

/**
 * Main game activity.
 */
public class BaseGameActivity extends Activity implements KeyValueStore {
  public SharedPreferences preferences;
  protected SharedPreferences.Editor editor;
  
  /**
   * Constructor.
   * 
   * @param prefixKey Prefix that is used to identify an application in the preferences.
   */
  public BaseGameActivity(String prefixKey) {
    this.prefixKey = prefixKey;
    
    // The no-argument Handler binds to the looper of the thread that builds the activity, so every
    // tick runs on that thread.
    handler = new Handler();
    frameTicker = new FrameTicker(this, handler);
  }
  
  @Override
  public final String getString(String key) {
    // An absent key reads as null; preferences stays null until initialize runs.
    return preferences.getString(prefixKey + "_" + key, null);
  }
  
  @Override
  public final void putInt(String key, int value) {
    // editor is non-null only between clearAll and flush, so puts must be made in that window.
    // Example: key "score" with prefix "klondike" is stored as "klondike_score".
    editor.putInt(prefixKey + "_" + key, value);
  }
  
  @Override
  public final void putString(String key, String value) {
    editor.putString(prefixKey + "_" + key, value);
  }

  public AndroidCardHelper cardHelper;
  
  public int cardWidth;
  public int cardHeight;
  public SoundPool soundPool;

  /**
   * Detects if this device has a touchscreen.
   */
  public boolean hasTouchscreen() {
    // BlackBerry and Android 1.x answer yes at once; from SDK 5 the package manager decides, and a
    // real or a faketouch feature both count; anything older also answers yes.
    if (System.getProperty("os.name").equals("qnx") ||  /* BlackBerry runtime */
        Build.MODEL.contains("BlackBerry") ||
        Build.VERSION.RELEASE.startsWith("1.")) {       /* A device running Android v1.x is assumed to have a touch screen */
      return true;
    } else if (android.os.Build.VERSION.SDK_INT >= 5) {
      PackageManager pm = new PackageContext(this).context.getPackageManager();
      return pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ||
          pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH);
    } else
      return true;
  }
  
  public boolean noMenuKey;
  protected boolean isTelevision; /* Running on a television. */
  protected final String prefixKey;

  @Override
  public final int getInt(String key) {
    // An absent key reads as 0, so a stored 0 and a missing key look the same.
    return preferences.getInt(prefixKey + "_" + key, 0);
  }

  public void tick() {
    GameClock.updateElapsed();
  }
  
  /**
   * Must run before the activity sets its content view, since requestWindowFeature fails after
   * that, and before any store or card call, since it creates preferences and cardHelper.
   */
  public final void initialize() {
    // No title bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Use a 16-bit RGB_565 window format.
    getWindow().setFormat(PixelFormat.RGB_565);
    
    // Associate to the game preferences.
    this.preferences = getSharedPreferences (getPackageName() + "_preferences", MODE_PRIVATE);
    
    // Initialize the card helper.
    cardHelper = new AndroidCardHelper();
    
    // Example: on SDK 12 the chain yields false, so noMenuKey is true; from SDK 14 on a device not
    // made by Amazon, hasPermanentMenuKey decides.
    boolean menuKey;
    if (Build.MODEL.contains("NOOK"))  /* Nook E-Reader */
      menuKey = false;
    else if (System.getProperty("os.name").equals("qnx") ||  /* BlackBerry runtime */
        Build.MODEL.contains("BlackBerry"))
      menuKey = false;
    else if (Build.VERSION.RELEASE.startsWith("1."))  /* A device running Android v1.x is assumed to have a menu key */
      menuKey = true;
    else
      menuKey = android.os.Build.VERSION.SDK_INT <= 10 ? true
          : android.os.Build.VERSION.SDK_INT <= 13 ? false
          : Build.MANUFACTURER.contains("Amazon") ? false
          : ViewConfiguration.get(new ServiceContext(new ConfigContext(this).context).context).hasPermanentMenuKey();
    noMenuKey = !menuKey;
    
    try {
      // Release strings starting with 1. or 2. skip the UI mode query and count as not television.
      isTelevision = Build.VERSION.RELEASE.startsWith("2.") || Build.VERSION.RELEASE.startsWith("1.")
          ? false
          : ((UiModeManager)new ServiceContext(this).context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    } catch (Exception e) { /* The UI mode service may be unavailable. */
      e.printStackTrace();
      isTelevision = false;
    }
    
    // Detect the size of the card images.
    try (InputStream in = getResources().getAssets().open("images/c2.png")) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the image header is read, filling outWidth and outHeight without allocating pixels;
      // the size of c2.png is taken as the size of every card.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(in, null, options);
      this.cardWidth = options.outWidth;
      this.cardHeight = options.outHeight;
    } catch (IOException e) {
      // If the asset can't be opened, the card size falls back to 73 by 97.
      this.cardWidth = 73;
      this.cardHeight = 97;
      e.printStackTrace();
    }
    
    // Initialize resources.
    soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
  }
  
  private final FrameTicker frameTicker;
  private final Handler handler;
  
  public final void stopTicking() {
    // removeCallbacks drops every pending post of frameTicker, which ends its self-rescheduling
    // chain.
    handler.removeCallbacks(frameTicker);
  }
  
  public final void startTicking() {
    // Each call starts a chain that reposts itself, so calling this twice without stopTicking runs
    // two chains.
    handler.post(frameTicker);
  }
  
  @Override
  public final void flush() {
    editor.commit();
    // commit writes synchronously; once editor is cleared, the next put needs clearAll again.
    editor = null;
  }
  
  @Override
  public final void clearAll() {
    // Opens a fresh editor without removing anything; pending puts are applied only at flush.
    editor = preferences.edit();
  }
  
  public final void openOptions() {
    startActivityForResult(new Intent(getBaseContext(), OptionsActivity.class), 0);
  }

  @Override
  protected void onPause() {
    super.onPause();
    
    // Clock and ticker pause together, so elapsed time doesn't advance while the activity is
    // hidden.
    GameClock.pause();
    stopTicking();
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    GameClock.resume();
    startTicking();
  }
}
