/*
 * Runs the handler's message receiving on its own thread, so the caller that starts it does not
 * block.
 */
package unnamed;

import javax.wireless.messaging.MessageConnection;

class MessageReceiver extends Thread
{
    private final SmsHandler handler;
    private final MessageConnection conn;

    MessageReceiver(SmsHandler handler, MessageConnection conn) {
        this.handler = handler;
        this.conn = conn;
    }

    public void run() {
        handler.receiveMessage(conn);
    }
}
