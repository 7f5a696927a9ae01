/*
 * Holds one Context set once; hasTouchscreen reads its package manager through it.
 */
package net.garvavex.solitaire;

import android.content.Context;

// Holds a context.
final class PackageContext {
  final Context context;
  
  public PackageContext(Context context) {
    this.context = context;
  }
}
