package database

/** The start: creates one handler for each database channel, its kind picking the job. */
object DatabaseChannels {
    val handlers: Map<String, DatabaseChannelHandler> = listOf(
        "goOffline", "refFromURL", "purgeOutstandingWrites", "set", "setWithPriority", "update", "setPriority",
        "onDisconnectSet", "onDisconnectSetWithPriority", "onDisconnectUpdate"
    ).withIndex().associate { (kind, channel) -> channel to DatabaseChannelHandler(kind) }
}
