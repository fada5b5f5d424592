/**
 * Every type in this package is non-null unless annotated Nullable.
 */
@NonNullByDefault
package ej.crypto;

import ej.annotation.NonNullByDefault;
