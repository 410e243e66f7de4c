/*
 * Holds the values that channel messages carry: the app, the write and update requests, and a
 * reference path.
 */
package database

data class DatabasePigeonFirebaseApp(val appName: String, val databaseURL: String)

data class DatabaseReferenceRequest(val path: String, val value: Any?, val priority: Any?)

data class UpdateRequest(val path: String, val value: Map<String, Any?>)

data class ReferencePath(val path: String)
