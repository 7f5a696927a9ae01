/*
 * Geometry of a layer's slots: each slot's rectangle and point-to-slot lookup.
 */
package net.garvavex.solitaire.tableau;

import net.garvavex.geometry.Rect2;

public interface Layout {
    int getSlotCount();

    Rect2 getSlotBounds(int index);

    int getSlotAt(int x, int y);

    Rect2 getBounds();
}
