package nodes

/** The empty node: no value and no priority. */
enum class BlankNode { EMPTY }
