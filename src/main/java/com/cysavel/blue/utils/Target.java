/*
 * Runtime-retained, inherited annotation carrying a single int, readable through reflection.
 */
package com.cysavel.blue.utils;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Target {

	int value();

}
