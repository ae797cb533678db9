package com.valnoza.sdk.util.encode;

import java.io.IOException;

/**
 * Signals that the input stream has been exhausted.
 */
public class CEStreamExhausted extends IOException { }
