/*
 * Places slots in one horizontal row of equally sized cards separated by gap pixels, starting at
 * originX and originY, and maps a point back to its slot. The hit area is the rectangle from the
 * origin to maxX and maxY, which callers set separately from slotCount.
 */
package net.garvavex.solitaire.tableau;

import net.garvavex.geometry.Rect2;

public final class GridLayout implements Layout {
    public int originX;

    public int originY;

    public int maxX;

    public int maxY;

    public int gap;

    public int cardHeight;

    public int cardWidth;

    public final int slotCount;

    public GridLayout(int slotCount) {
        this.slotCount = slotCount;
    }

    @Override
    public final int getSlotCount() {
        return slotCount;
    }

    @Override
    public final Rect2 getSlotBounds(final int slotIndex) {
        // With cardWidth 70 and gap 10, slot 2 starts at originX + 160 and is 70 wide.
        return new Rect2(originX + (cardWidth + gap) * slotIndex, originY, cardWidth, cardHeight);
    }

    /**
     * With originX 20, cardWidth 70 and gap 10, x = 185 gives index 165 / 80 = 2, and 185 < 250,
     * so it hits slot 2. x = 255 also gives index 2 but fails 255 < 250, so it falls in the gap
     * and returns -1.
     */
    @Override
    public final int getSlotAt(final int x, final int y) {
        if (x >= originX && x < maxX &&
                y >= originY && y < maxY) {
            final int slotIndex = (x - originX) / (cardWidth + gap);
            // Only the first cardWidth pixels of each stride count as a hit, matching
            // getSlotBounds.
            if (x < originX + (cardWidth + gap) * slotIndex + cardWidth &&
                    slotIndex >= 0 && slotIndex < slotCount) {
                return slotIndex;
            }
        }

        return -1;
    }

    /**
     * Covers the whole hit area from the origin to maxX and maxY.
     */
    @Override
    public final Rect2 getBounds() {
        return new Rect2(originX, originY, maxX - originX, maxY - originY);
    }
}
