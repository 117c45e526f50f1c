/*
 * An IOException subtype with just a message, so this state can be caught on its own.
 */
package com.welvelix.common.security.local.exception;

import java.io.IOException;

public class IllegalEncryptFileStateException extends IOException {
    public IllegalEncryptFileStateException(String message) {
        super(message);
    }
}
