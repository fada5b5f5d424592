/*
 * Stand-in for the platform's ej.annotation.Nullable: marks what may be null.
 */
package ej.annotation;

public @interface Nullable {
}
