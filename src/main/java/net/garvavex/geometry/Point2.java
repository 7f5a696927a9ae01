/*
 * Mutable integer point with public x and y; ZERO is the origin, and toString renders Point2(3,
 * -1) as {3:-1}.
 */
package net.garvavex.geometry;

public final class Point2
{
  public static final Point2 ZERO = new Point2(0, 0);
  public int x;
  public int y;

  public Point2(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append('{').append(x).append(':').append(y).append('}');
    return sb.toString();
  }
}
