/*
 * Shows the game's settings screen from an XML preferences resource found by name at run time.
 * While it is visible it listens for preference changes and keeps two dependencies: animated auto
 * moves is enabled only while auto moves is on, and scaling is disabled on small screens. The menu
 * key closes the screen. A preference whose key starts with http opens that key as a web address
 * through a chooser.
 */
package net.garvavex.solitaire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

public class OptionsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
  private CheckBoxPreference enableAutoMovesPref;
  private CheckBoxPreference animateAutoMovesPref;
  private ListPreference gameMenuPref;
  private CheckBoxPreference scalePref;
  private boolean smallScreen;
  
  private void updateEnabledStates(SharedPreferences prefs) {
    // A missing auto-moves checkbox, or an unset value, counts as enabled.
    boolean enableAutoMoves = enableAutoMovesPref != null ? prefs.getBoolean(enableAutoMovesPref.getKey(), true) : true; 
    animateAutoMovesPref.setEnabled(enableAutoMoves);
    if (smallScreen)
      scalePref.setEnabled(false);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    int res = getResources().getIdentifier("preferences", "xml", getPackageName());
    addPreferencesFromResource(res);
    
    this.enableAutoMovesPref = (CheckBoxPreference)getPreferenceScreen().findPreference("enable_auto_moves");
    this.animateAutoMovesPref = (CheckBoxPreference)getPreferenceScreen().findPreference("animate_auto_moves");
    this.gameMenuPref = (ListPreference)getPreferenceScreen().findPreference("game_menu_type");
    this.scalePref = (CheckBoxPreference)getPreferenceScreen().findPreference("scale");

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Small means both sides are under 560 px: 480×320 qualifies, but 480×800 does not.
    smallScreen = metrics.widthPixels < 560 && metrics.heightPixels < 560;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      finish();
      return false;
    } else
      return super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    if (preference.getKey().startsWith("http")) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(preference.getKey()));
      startActivity(Intent.createChooser(intent, "View external page"));
      return false;
    } else
      return super.onPreferenceTreeClick(preferenceScreen, preference);
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // The listener is active only between onResume and onPause, so the refresh below picks up any
    // change made while it was off.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    updateEnabledStates(getPreferenceScreen().getSharedPreferences());
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    updateEnabledStates(sharedPreferences);
  }
}
