package core

/** The writes of one update: each child path with its node. */
class WriteMerge private constructor(writes: Map<String, Any?>) : Map<String, Any?> by writes {
    companion object {
        fun fromMap(writes: Map<String, Any?>) = WriteMerge(writes)
    }
}
