/*
 * An IOException subtype holding only a message, so this condition can be caught separately.
 */
package com.welvelix.common.security.local.exception;

import java.io.IOException;

public class NotEncryptException extends IOException {
    public NotEncryptException(String message) {
        super(message);
    }
}
