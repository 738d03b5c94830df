package com.dorsafen.result;

import java.io.Serializable;

/**
 * A medical service answer holding data of type T; its caller only keeps it in a field.
 */
public class MedicalResult<T> implements Serializable {
}
