/*
 * Stand-in for the platform's ej.annotation.NonNullByDefault: marks a package whose types are
 * non-null unless annotated Nullable.
 */
package ej.annotation;

public @interface NonNullByDefault {
}
