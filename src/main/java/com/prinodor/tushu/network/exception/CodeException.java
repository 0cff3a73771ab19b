/*
 * Holds Ecp, an empty annotation kept only in source and dropped at compile time.
 */
package com.prinodor.tushu.network.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CodeException {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Ecp {
    }

}
