package com.valnoza.sdk.util.encode;

import java.io.IOException;

/**
 * A {@code CEFormatException} is thrown when encoding or decoding finds something
 * wrong with its input.
 */
public class CEFormatException extends IOException {

    /**
     * Constructs a new {@code CEFormatException} with the given detail message.
     *
     * @param message the detail message to be provided.
     */
    public CEFormatException(String message) {
        // Being an IOException, it can be handled alongside other stream read failures.
        super(message);
    }
}
