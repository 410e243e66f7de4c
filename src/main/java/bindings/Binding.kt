/*
 * Declares an empty interface; implementing it adds no members or behavior.
 */
package bindings

interface Binding
