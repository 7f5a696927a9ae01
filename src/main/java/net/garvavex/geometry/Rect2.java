/*
 * Mutable integer rectangle stored as origin plus size, with hit tests that treat every edge as
 * inside.
 */
package net.garvavex.geometry;

public final class Rect2
{
  public static final Rect2 EMPTY = new Rect2(0, 0, 0, 0);
  public int x;
  public int y;
  public int width;
  public int height;

  public Rect2(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * Edges count as inside: Rect2(0, 0, 10, 5) contains (10, 5) but not (11, 5).
   */
  public final boolean contains(int x, int y)
  {
    return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
  }

  /**
   * Touching edges count as overlap: Rect2(0, 0, 10, 10) meets Rect2(10, 0, 5, 5) because 10 >=
   * 10.
   */
  public final boolean intersects(Rect2 r)
  {
    return x <= r.x + r.width && y <= r.y + r.height && x + width >= r.x && y + height >= r.y;
  }

  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append('{').append(x).append(':').append(y).append('}');
    return sb.toString();
  }
}
