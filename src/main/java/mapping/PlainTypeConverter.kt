package mapping

import com.google.firebase.database.DatabaseException

object PlainTypeConverter {
    /** Maps with String keys, lists, strings, numbers, booleans and null, converted all the way down. */
    fun convert(value: Any?): Any? = when (value) {
        null, is String, is Number, is Boolean -> value
        is List<*> -> value.map { convert(it) }
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { (key, child) ->
            if (key !is String) throw DatabaseException("Map keys must be strings, not $key")
            key to convert(child)
        }
        else -> throw DatabaseException("Cannot store a value of type ${value.javaClass.name}")
    }
}
