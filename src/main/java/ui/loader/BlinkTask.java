/*
 * Runnable that moves a BlinkingLoader forward by one dot per run. It runs the interpolated
 * animation on the previously animated dot and the plain animation on the current one. Then it
 * advances pos in a cycle and reposts itself on the loader's handler every 350 ms until the loader
 * is stopped.
 */
package ui.loader;

import com.melrotia.EwireMerchant.common.blinkerloader.BlinkingLoader;

public class BlinkTask implements Runnable {

    private final BlinkingLoader blinkingLoader;

    public BlinkTask(BlinkingLoader blinkingLoader) {
        this.blinkingLoader = blinkingLoader;
    }

    @Override
    public void run() {

        // mLastPosition holds the index of the previously animated dot; -1 means none yet.
        if (blinkingLoader.mLastPosition > -1) {
            BlinkingLoader.runInterpolatedAnimation(blinkingLoader, blinkingLoader.getChildAt(blinkingLoader.mLastPosition));
        }
        BlinkingLoader.runPlainAnimation(blinkingLoader, blinkingLoader.getChildAt(blinkingLoader.pos));
        // Recorded before the increment, so the next run animates this dot as the previous one.
        blinkingLoader.mLastPosition = blinkingLoader.pos;
        blinkingLoader.pos++;
        // pos wraps to 0 at the end. With 3 dots, pos goes 2, then 3, which resets to 0.
        if (blinkingLoader.pos >= BlinkingLoader.getDotCount(blinkingLoader)) {
            blinkingLoader.pos = 0;
        }
        // Reschedules itself until the loader is stopped
        if (!blinkingLoader.stopped) {
            blinkingLoader.handler.postDelayed(this, 350);
        } else {
            // Passing null clears every pending callback and message on this handler, not only
            // this task.
            blinkingLoader.handler.removeCallbacksAndMessages(null);
        }
    }
}
