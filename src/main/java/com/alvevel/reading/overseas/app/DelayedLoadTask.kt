/*
 * A shared Runnable that refreshes the message conversations, then the unread count.
 */
package com.alvevel.reading.overseas.app

import lib.core.im.chat.message.MessageManager

internal class DelayedLoadTask : Runnable {
    override fun run() {
        MessageManager.refreshConversations()
        MessageManager.refreshUnreadCount()
    }

    companion object {
        val instance = DelayedLoadTask()
    }
}
