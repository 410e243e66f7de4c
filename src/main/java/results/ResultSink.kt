/*
 * Declares an empty interface with no members.
 */
package results

interface ResultSink
