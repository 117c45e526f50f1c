package com.welvelix.common.ui;

/**
 * Result state shown by a progress dialog. The int value is what the dialog saves in its instance
 * state.
 */
public enum ProgressState {
    /**
     * These ints are saved in instance state, so changing them makes older saved states restore as
     * another state.
     */
    SUCCESS(1),
    FAILED(2),
    WARNING(3);

    private final int mValue;

    ProgressState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * An unknown value gives SUCCESS, the state the dialog shows by default.
     */
    public static ProgressState valueOf(int value) {
        for (ProgressState state : values()) {
            if (state.mValue == value) {
                return state;
            }
        }
        return SUCCESS;
    }
}
