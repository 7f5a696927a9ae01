/*
 * Holds one Context set once; initialize reaches system services through it.
 */
package net.garvavex.solitaire;

import android.content.Context;

// Holds a context.
final class ServiceContext {
  final Context context;

  public ServiceContext(Context context) {
    this.context = context;
  }
}
