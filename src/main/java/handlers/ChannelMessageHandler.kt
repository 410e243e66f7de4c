/*
 * Declares the handler that receives each channel message together with its reply.
 */
package handlers

import replies.ChannelReply

interface ChannelMessageHandler {
    fun onMessage(message: Any?, reply: ChannelReply)
}
