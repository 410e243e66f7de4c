/*
 * Declares the single-method reply through which a handler answers a channel message.
 */
package replies

fun interface ChannelReply {
    fun reply(reply: Any?)
}
