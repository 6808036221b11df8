/*
 * Empty marker interface whose annotations declare parameters non-null by default and ask Error
 * Prone to flag ignored return values.
 */
package com.app;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@CheckReturnValue
public interface NonnullContract {

}
