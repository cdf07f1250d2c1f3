/*
 * Declares an empty class with no fields or methods.
 */
package com.symeto.pqapp.util;

public class SharePlaceholder {
}
