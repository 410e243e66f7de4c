package callbacks

import replies.ChannelReply

/** Replies a success as [value] (null for Unit) and a failure as [class name, message]. */
class ReplyCallback(private val reply: ChannelReply, kind: Int) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        val error = result.exceptionOrNull()
        reply.reply(
            if (error == null) listOf(result.getOrNull().takeUnless { it == Unit })
            else listOf(error.javaClass.simpleName, error.message)
        )
    }
}
