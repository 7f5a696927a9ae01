/*
 * Shows the game board as a View whose drawing goes to an AbstractInputHandler's release method.
 * It draws either straight onto the system canvas or, when the background isn't cleared each frame
 * or caching is on, into an off-screen RGB_565 bitmap that is then copied to the screen. Touches
 * go to handleTouch with a double-tap flag worked out from the time and distance between presses,
 * and a redraw follows when the handler asks for one. The cache is rebuilt on size changes and
 * mode switches.
 */
package net.garvavex.solitaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.garvavex.solitaire.engine.AbstractInputHandler;

public class GameCanvas extends View {
  public AbstractInputHandler game;
  private boolean clearCanvas = true;
  
  public GameCanvas(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    paint.setFilterBitmap(false);
    paint.setAntiAlias(false);
    paint.setDither(false);
    
    setDrawingCacheEnabled(false);
  }
  
  private Bitmap cacheBitmap;
  private boolean useCache;
  /**
   * Rebuilds only when the bitmap is missing, recycled or a different size, and makes a new one
   * only in cached mode with each side between 1 and 4096. With preserveContent the new bitmap is
   * filled green and the game is drawn into it again; the old pixels are not copied.
   */
  private void resizeCache(int w, int h, boolean preserveContent) {
    if (cacheBitmap == null || cacheBitmap.isRecycled() || cacheBitmap.getWidth() != w || cacheBitmap.getHeight() != h) {
      if (cacheBitmap != null) cacheBitmap.recycle();
      cacheBitmap = null;
      if (!clearCanvas || useCache) {
        // Only sizes up to 4096 x 4096 are cached.
        if (w > 0 && h > 0 && w <= 4096 && h <= 4096) {
          try {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            if (!preserveContent) return;
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }
          Canvas c = new Canvas(cacheBitmap);
          c.drawColor(0xFF008000);
          game.release(c);
        }
      }
    }
  }
  
  private Paint paint = new Paint();
  
  public final void requestRedraw() {
    super.invalidate();
  }
  
  @Override
  public void draw(Canvas canvas) {
    if (canvas != null) {
      Canvas targetCanvas;
      if (clearCanvas && !useCache)
        targetCanvas = canvas;
      else {
        // Create the cache bitmap if missing and draw into it.
        if (cacheBitmap == null) resizeCache(getWidth(), getHeight(), false);
        targetCanvas = new Canvas(cacheBitmap);
      }
      
      if (clearCanvas) targetCanvas.drawColor(0xFF008000);
      if (game != null) game.release(targetCanvas);
      
      // The cache is copied to the screen on every draw, also when the system asks for it.
      if ((!clearCanvas || useCache) && cacheBitmap != null) {
        // Draw the cached image to board's canvas.
        canvas.drawBitmap(cacheBitmap, 0, 0, paint);
      }
    }
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    
    resizeCache(w, h, true);
    // lastTapPoint is first created here, so onTouchEvent relies on a size change having happened
    // first.
    this.lastTapPoint = new Point(0, 0);
  }

  private Point lastTapPoint;
  private long lastTapTime;
  private boolean doubleTap;
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (game != null) {
      boolean redraw = false;

      // Double-tap detection.
      boolean isDoubleTap = false;
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        long time = System.currentTimeMillis();
        // Example: a press at 1000 ms at (100,100) and then one at 1300 ms at (120,110) give 300 ≤
        // 500 with both offsets under 50, so it is a double tap and lastTapTime becomes 0. A third
        // press at 1500 ms is then 1500 ms after 0 and starts a new sequence.
        if (time - lastTapTime <= 500 && Math.abs(lastTapPoint.x - event.getX()) < 50 && Math.abs(lastTapPoint.y - event.getY()) < 50) {
          // Is double-tap only if not part of triple-tap.
          isDoubleTap = !this.doubleTap;
          this.doubleTap = true;
          
          lastTapTime = 0; // Prevent the third tap to be considered a double-tap.
        } else {
          this.doubleTap = false;
          lastTapTime = time;
          lastTapPoint.x = (int)event.getX();
          lastTapPoint.y = (int)event.getY();
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP)
        isDoubleTap = this.doubleTap;
      
      // The up flag covers cancel too, so an interrupted gesture ends like a release; the
      // double-tap flag carries over from the press to its release.
      redraw = game.handleTouch((int)event.getX(), (int)event.getY(),
          event.getAction() == MotionEvent.ACTION_DOWN,
              event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP,
                  isDoubleTap);
      
      if (redraw) {
        // Pending work is flushed only when a gesture ends, and before the invalidate.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) game.flushPending();
        requestRedraw();
      }
    }
        
    // Always returning true claims the gesture, so the view keeps getting its move and up events.
    return true;
  }
  
  public void setClearCanvas(boolean value) {
    if (value != clearCanvas) {
      clearCanvas = value;
      // resizeCache acts only if the bitmap is missing, recycled or a different size, so an
      // existing cache of the same size is kept.
      resizeCache(getWidth(), getHeight(), true);
    }
  }
  
  public void setUseCache(boolean value) {
    if (value != useCache) {
      useCache = value;
      resizeCache(getWidth(), getHeight(), true);
    }
  }
  
}
