package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS network (this machine has none). MicroEmulator's Connector loads
 * this class for "sms://" URLs. It is an in-JVM loopback with one mailbox per port:
 * "sms://:PORT" opens a server connection that receives from the mailbox, "sms://NUMBER:PORT"
 * opens a client connection that sends. A message sent to this device's own number (system
 * property sms.number, default +5550000) lands in the mailbox of its port; messages to any other
 * number are kept in {@link #sent}. A message from another phone can be queued before start with
 * the system property sms.inject="NUMBER|PORT|text", or at any time with {@link #deliver}.
 */
public class Connection implements ConnectionImplementation {

    /** Messages sent to numbers other than this device's own, oldest first. */
    public static final Vector sent = new Vector();

    private static final Hashtable mailboxes = new Hashtable();

    private static final Hashtable servers = new Hashtable();

    static {
        String inject = System.getProperty("sms.inject");
        if (inject != null) {
            int numberEnd = inject.indexOf('|');
            int portEnd = inject.indexOf('|', numberEnd + 1);
            deliver(inject.substring(0, numberEnd), inject.substring(numberEnd + 1, portEnd), inject.substring(portEnd + 1));
        }
    }

    public static String ownNumber() {
        return System.getProperty("sms.number", "+5550000");
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String rest = name.substring(name.indexOf("://") + 3);
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        String port = colon < 0 ? "" : rest.substring(colon + 1);
        if (number.length() > 0) {
            return new Sms(name, null);
        }
        synchronized (mailboxes) {
            if (servers.get(port) != null) {
                throw new IOException("port " + port + " in use");
            }
            Sms server = new Sms(name, port);
            servers.put(port, server);
            return server;
        }
    }

    /** Queues a text from another phone on a port and notifies the listener there, if any. */
    public static void deliver(String from, String port, String text) {
        Text t = new Text("sms://" + from + ":" + port);
        t.setPayloadText(text);
        t.timestamp = new Date();
        Sms server;
        synchronized (mailboxes) {
            mailbox(port).addElement(t);
            mailboxes.notifyAll();
            server = (Sms) servers.get(port);
        }
        if (server != null) {
            server.notifyListener();
        }
    }

    /** Ports that hold messages nobody has received yet, as "sms://:PORT". */
    public static String[] waitingPorts() {
        Vector v = new Vector();
        synchronized (mailboxes) {
            for (Enumeration e = mailboxes.keys(); e.hasMoreElements();) {
                String port = (String) e.nextElement();
                if (mailbox(port).size() > 0) {
                    v.addElement("sms://:" + port);
                }
            }
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    /** Empties the network: mailboxes, open server ports and the sent list. */
    public static void reset() {
        synchronized (mailboxes) {
            mailboxes.clear();
            servers.clear();
            sent.removeAllElements();
            mailboxes.notifyAll();
        }
    }

    private static Vector mailbox(String port) {
        Vector v = (Vector) mailboxes.get(port);
        if (v == null) {
            v = new Vector();
            mailboxes.put(port, v);
        }
        return v;
    }

    /** One open connection: a server when port is set, else a client. */
    static class Sms implements MessageConnection {
        private final String url;
        private final String port;
        private MessageListener listener;
        private boolean closed;

        Sms(String url, String port) {
            this.url = url;
            this.port = port;
        }

        public Message newMessage(String type) {
            return newMessage(type, port == null ? url : null);
        }

        public Message newMessage(String type, String address) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("only text messages");
            }
            return new Text(address);
        }

        public int numberOfSegments(Message m) {
            return 1;
        }

        public Message receive() throws IOException {
            synchronized (mailboxes) {
                Vector box = mailbox(port);
                while (box.isEmpty()) {
                    if (closed) {
                        throw new InterruptedIOException("connection closed");
                    }
                    try {
                        mailboxes.wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
                Message m = (Message) box.elementAt(0);
                box.removeElementAt(0);
                return m;
            }
        }

        public void send(Message m) throws IOException {
            String to = m.getAddress();
            String rest = to.substring(to.indexOf("://") + 3);
            int colon = rest.indexOf(':');
            String number = colon < 0 ? rest : rest.substring(0, colon);
            String toPort = colon < 0 ? "" : rest.substring(colon + 1);
            if (number.equals(ownNumber())) {
                deliver(ownNumber(), toPort, ((TextMessage) m).getPayloadText());
            } else {
                sent.addElement(m);
            }
        }

        public void setMessageListener(MessageListener l) {
            listener = l;
            int waiting;
            synchronized (mailboxes) {
                waiting = mailbox(port).size();
            }
            for (int i = 0; i < waiting; i++) {
                notifyListener();
            }
        }

        void notifyListener() {
            final MessageListener l = listener;
            if (l != null) {
                new Thread() {
                    public void run() {
                        l.notifyIncomingMessage(Sms.this);
                    }
                }.start();
            }
        }

        public void close() {
            synchronized (mailboxes) {
                closed = true;
                if (port != null && servers.get(port) == this) {
                    servers.remove(port);
                }
                mailboxes.notifyAll();
            }
        }
    }

    /** A text message. */
    public static class Text implements TextMessage {
        private String address;
        private String payload;
        Date timestamp;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String a) {
            address = a;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String s) {
            payload = s;
        }
    }
}
