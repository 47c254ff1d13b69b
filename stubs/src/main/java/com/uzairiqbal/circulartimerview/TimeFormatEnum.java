// Stand-in for com.uzairiqbal.circulartimerview.TimeFormatEnum (library "CircularTimerView"), which
// the registry does not serve: the unit of a CircularTimerView's time and tick interval.
package com.uzairiqbal.circulartimerview;

public enum TimeFormatEnum {
    MILLIS(1L);

    private final long millis;

    TimeFormatEnum(long millis) {
        this.millis = millis;
    }

    long toMillis(long time) {
        return time * millis;
    }
}
