/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.PelbeTia.balloons3d;

class UnusedPlaceholder {
}
