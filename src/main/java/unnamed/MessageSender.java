package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one outgoing message record on its own thread, then stores it as a sent message.
 */
class MessageSender extends Thread
{
    private final SmsHandler handler;
    private final Record message;
    private final PageFlow store;

    MessageSender(SmsHandler handler, Record message, PageFlow store) {
        this.handler = handler;
        this.message = message;
        this.store = store;
    }

    /**
     * Sends the font selection and the text to the message's number, then keeps the message with
     * its sending date. A failed send is printed and nothing is stored.
     */
    public void run() {
        String address = SmsHandler.getScheme(handler) + message.number + ":" + SmsHandler.getPort(handler);
        try {
            MessageConnection connection = (MessageConnection) Connector.open(address);
            TextMessage textMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setAddress(address);
            textMessage.setPayloadText("{" + message.body + "} " + message.data);
            connection.send(textMessage);
            connection.close();
            message.status = "{{{" + handler.formatDate(new Date()) + "}}}";
            // the handler stores received messages in the same tables
            synchronized (handler) {
                SmsHandler.storeMessage(store, message);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
