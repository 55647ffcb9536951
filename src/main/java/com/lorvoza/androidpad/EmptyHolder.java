/*
 * Declares an empty public final class with no members or behavior.
 */
package com.lorvoza.androidpad;

public final class EmptyHolder {
}
