/*
 * Keeps a game clock in milliseconds that stands still while paused: updateElapsed() publishes
 * wall time since reset() minus all paused spans, and does nothing during a pause.
 */
package net.garvavex.solitaire.engine;

public final class GameClock {
    
    public static long elapsedTime = 0;
    private static long startTime = System.currentTimeMillis();
    private static long pauseTime = 0;
    private static long pauseDuration = 0;
    
    public static void updateElapsed() {
        if (pauseTime == 0) {
            elapsedTime = System.currentTimeMillis() - startTime - pauseDuration;
        }
    }
    public static void reset() {
        startTime = System.currentTimeMillis();
        pauseTime = 0;
        pauseDuration = 0;
        GameClock.updateElapsed();
    }
    public static void pause() {
        if (pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }
    }
    public static void resume() {
        if (pauseTime != 0) {
            // A 2000 ms pause adds 2000 here, so elapsedTime resumes where it stopped.
            pauseDuration += System.currentTimeMillis() - pauseTime;
            pauseTime = 0;
        }
        GameClock.updateElapsed();
    }
}
