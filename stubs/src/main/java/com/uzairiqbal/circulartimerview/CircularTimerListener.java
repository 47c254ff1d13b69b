// Stand-in for com.uzairiqbal.circulartimerview.CircularTimerListener (library
// "CircularTimerView"), which the registry does not serve: gives the text for each tick and is told
// when the countdown ends.
package com.uzairiqbal.circulartimerview;

public interface CircularTimerListener {
    /** Returns the text to draw in the middle of the circle. */
    String updateDataOnTick(long remainingTimeInMs);

    void onTimerFinished();
}
