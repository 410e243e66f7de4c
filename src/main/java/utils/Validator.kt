/*
 * Checks writes before they reach the repo: a path may not begin with .info, and update keys
 * become normalized child paths with plain values, none lying below another.
 */
package utils

import com.google.firebase.database.DatabaseException
import mapping.PlainTypeConverter

object Validator {
    fun validateWritablePath(path: String) {
        // For "/.info/x" the segments are "", ".info" and "x"; the first non-empty one is .info,
        // so the path is refused.
        if (path.split('/').firstOrNull { it.isNotEmpty() } == ".info") {
            throw DatabaseException("Invalid write location: $path")
        }
    }

    /** Each key as a child path with its value in plain types; no key's path may lie below another's. */
    fun parseUpdate(path: String, map: Map<String, Any?>?): Map<String, Any?> {
        val writes = LinkedHashMap<String, Any?>()
        map?.forEach { (key, value) ->
            val child = key.split('/').filter { it.isNotEmpty() }.joinToString("/")
            validateWritablePath("$path/$child")
            writes[child] = PlainTypeConverter.convert(value)
        }
        // Keys "b" and "b/c" fail because "b/c" starts with "b/", while "b" and "bc" pass.
        writes.keys.forEach { parent ->
            if (writes.keys.any { it.startsWith("$parent/") }) {
                throw DatabaseException("Path '$path/$parent' is an ancestor of another path in the update")
            }
        }
        return writes
    }
}
