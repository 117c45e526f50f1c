/*
 * An IOException subtype that carries only a message, so callers can catch this case apart from
 * other I/O errors.
 */
package com.welvelix.common.security.local.exception;

import java.io.IOException;

public class AlreadyEncryptException extends IOException {
    public AlreadyEncryptException(String message) {
        super(message);
    }
}
