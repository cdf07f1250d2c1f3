/*
 * Groups four int constants, from none to three, in an annotation type with source retention, so
 * it is discarded at compile time.
 */
package com.symeto.pqapp.business.poji.grouding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroundingType {
    public static final int TYPE_NONE=0;
    public static final int TYPE_ONE=1;
    public static final int TYPE_TWO=2;
    public static final int TYPE_THREE=3;

}
