/*
 * Checks that elapsedMillis grows with real sleeps while the activity runs and appears in whole
 * seconds on the time label. It also checks that the time does not grow between pause-stop and
 * restart-resume, and grows again afterwards.
 */
package net.garvavex.pyramid;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 15: the time label counts seconds of play and stops while the game is in the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerTest
{
  @Test
  public void theTimerCountsPlayAndStopsInTheBackground()
  {
    Play play = new Play();
    int start = play.game().elapsedMillis();
    play.sleep(2100);
    assertTrue(play.game().elapsedMillis() - start >= 2000);
    // The label shows elapsed time divided by 1000 with truncation; for example, 2150 ms reads
    // "Time: 2".
    assertEquals("Time: " + play.game().elapsedMillis() / 1000, play.label(R.id.label_time));

    int before = play.game().elapsedMillis();
    play.controller.pause().stop();
    play.sleep(1200);
    play.controller.restart().resume();
    Play.frames(1);
    // The activity slept 1200 ms in the background; growth of under 300 ms means that time was not
    // counted.
    assertTrue("not counted in the background", play.game().elapsedMillis() - before < 300);
    play.sleep(1100);
    assertTrue("goes on after", play.game().elapsedMillis() - before >= 1000);
  }
}
