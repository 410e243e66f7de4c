/*
 * Declares a single-method transform from one nullable value to another.
 */
package functions

interface Transform {
    fun apply(input: Any?): Any?
}
