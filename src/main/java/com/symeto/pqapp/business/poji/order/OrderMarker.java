/*
 * Declares an empty public class in the order package, with no members.
 */
package com.symeto.pqapp.business.poji.order;

public class OrderMarker {
}
