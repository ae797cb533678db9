package com.talrinor.maframe;

import java.io.Serializable;

/**
 * Data of a screen, kept across its re-creation
 */
public interface UIData extends Serializable {
}
