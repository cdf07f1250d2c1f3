/*
 * Marker type: CoreFragment tracks pages of these only while user-visible.
 */
package com.symeto.pqapp.core.base;

public class BaseChildFragment extends CoreFragment {
}
