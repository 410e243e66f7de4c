package common

import nodes.BlankNode
import java.io.Serializable

object PriorityParser {
    /** The priority node: a String or a Number as it is, the empty node for null. */
    fun parse(path: String, priority: Serializable?): Any = priority ?: BlankNode.EMPTY
}
