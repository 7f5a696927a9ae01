/*
 * Holds one Context set once; initialize reads it for ViewConfiguration.
 */
package net.garvavex.solitaire;

import android.content.Context;

// Holds a context.
final class ConfigContext {
  final Context context;

  public ConfigContext(Context context) {
    this.context = context;
  }
}
