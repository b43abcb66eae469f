package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import m837783.CoreMidlet;

// a message listener that receives and sends text messages in the background
public class SmsHandler
implements MessageListener {

	// an sms port
	private String port = "50550";

	// an sms scheme
	private String scheme = "sms://";

	// an sms address
	private String address = scheme + ":" + port;

	// an sms connection
	public MessageConnection connection = null;

	// a page flow to interactive with the persistence layer
	private PageFlow store = null;
	
	// a reference to the midlet
	private CoreMidlet midlet = null;

	// a function to construct an sms handler 
	public SmsHandler(CoreMidlet m) throws IOException {
		// Reuses the midlet's page flow and creates one only when the midlet has none.
		this.store = m.store;
		if (this.store == null) {
			this.store = new PageFlow(m);
		}
	
		// set up the connection
		this.openConnection();
	}

	// a constructor for a push start: the listener set up with the connection receives the
	// waiting message in the background, so no other receive may compete for it
	public SmsHandler(CoreMidlet m, String[] set) throws IOException {
		this.store = m.store;
		if (this.store == null) {
			this.store = new PageFlow();
		}

		// set up the connection
		this.openConnection();
	}

	// a function to set up the connection if necessary
	private void openConnection() throws IOException {
		// Opens at most once. Any failure reaches the caller as an IOException, so no handler is
		// left without a connection.
		if (this.connection == null) {
			try {
				// open the connection
				this.connection = (MessageConnection) Connector.open(this.address);
			
				// add a listener
				this.connection.setMessageListener(this);
			} catch (Throwable t) {
				throw new IOException(t.toString());
			}
		}
	}

	// a function to receive on the open connection in the background
	public void receiveAll() {
		this.receiveInBackground(this.connection);
	}

	// a fuction to take in an incoming connection and handle it
	public void notifyIncomingMessage(MessageConnection c) {
		this.receiveInBackground(c);
	}

	// a function that take in a message connection and process it
	private void receiveInBackground(MessageConnection c) {
		MessageReceiver t = new MessageReceiver(this,c);
		t.start();
	}

	// a function to tread a message on a connection
	public void receiveMessage(MessageConnection c) {
		// receive() blocks until a message arrives. An IOException is ignored, so nothing is
		// handled in that case.
		try {
			Message message = null;
			message = c.receive();
			this.handleMessage(message);
		} catch (IOException ioe) {

		}

	}

	// a function to send a text message from a conversation
	public void sendFromStore(PageFlow s) {
		// create a record
		Record m = this.buildRecord(s);

		// define a sending moment
		MessageSender t = new MessageSender(this,m,s);

		// and make the send call asynchronously
		t.start();
	}

	// formats a date as yy/MM/dd followed by the full date text
	public String formatDate(Date date) {

		// tokenize date
		Vector d = ObjectUtils.asList((date.toString()));
		String f = "";
		String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
						   "Oct", "Nov", "Dec"};

		if (d != null) {
			String month, day;
			// start with the year
			month = ObjectUtils.asString(d.elementAt(5));
			// Keeps the last two digits of the year.
			f = month.substring(2);

			// a slash
			f = f + "/";
			
			// add month
			month = ObjectUtils.asString(d.elementAt(1));
			// Month names map to 01-12, e.g. Mar becomes 03. An unmatched name is kept as it
			// stands.
			for(int i = 0; i < months.length; i++) {
				if (months[i].equals(month)) {
					// i changes inside the loop only just before break, so the iteration is not
					// disturbed.
					i = i + 1;
					month = Integer.toString(i);
					if (i < 10) {
						month = "0" + month;
					}
					break;
				}
			}

			// combine the two components
			f = f + month;

			// another slash
			f = f + "/";

			// figure out the day
			day = ObjectUtils.asString(d.elementAt(2));
			// Pads a single-digit day, e.g. 5 becomes 05.
			if (day.length() < 2) {
				day = "0" + day;
			}

			// construct the rest of the date
			f = f + day;

			// another space
			f = f + " ";

			// and the rest of the date
			f = f + date.toString();
		}

		// pass it back
		return f;
	}

	// a function to build the record of an outgoing message from the page flow's history
	public Record buildRecord(PageFlow w) {
		// set up the record to be represented
		Record m = new Record();

		// retrieve info from the interaction results
		m.body = (String) RecordArrays.findFirst(w.history,4,"font").data;
		// The history must hold records with field 4 equal to font, text and contact. findFirst
		// returns null otherwise and .data throws.
		m.data = (String) RecordArrays.findFirst(w.history,4,"text").data;
		m.hint = (String) RecordArrays.findFirst(w.history,4,"contact").data;

		Vector f = null;

		// look up the selected font
		f = ObjectUtils.asList(m.body);
		// The font selection is two tokens: the label of a form in pagesD, then the label of an
		// item inside that form's data.
		Record r1 = RecordArrays.findFirst((Record[]) w.pagesD[RecordArrays.indexOf(w.pagesD,0,ObjectUtils.asString(f.elementAt(0)))].data,0,ObjectUtils.asString(f.elementAt(1)));

		// encode the provided text with the selected font
		f = null;
		m.data = FontLoader.decodeText(r1,(String) m.data);

		// next retrieve the recipient
		f = null;
		f = ObjectUtils.asList(m.hint);
		// The recipient number is the hint of the selected contact record.
		m.number = RecordArrays.findFirst(RecordStoreOps.findItems(w.pagesD,0,ObjectUtils.asString(f.elementAt(0))),0,ObjectUtils.asString(f.elementAt(1))).hint;

		// and note that this is a message to be sent
		m.flag = "2";


		r1 = null;

		return m;
	}

	// a function to handle an incoming message
	public synchronized void handleMessage(Message message) {

		// pull a message
		TextMessage m = (TextMessage) message;

		// set up a record
		Record n = new Record();

		// pull the address and body of the original message
		int pos = -1;
		Vector encoded = ObjectUtils.asList(m.getPayloadText());

		// take the first token and the braced payload text
		if (encoded != null && encoded.size() > 0) {
		 	n.hint = ObjectUtils.asString(encoded.elementAt(0));
			// Braces keep the whole payload as a single list token.
			n.data = "{" + BraceStripper.removeBraces(m.getPayloadText()).trim() + "}";
		}
	
		// lock in the text to use
		Record t1 = RecordArrays.findFirst(this.store.pagesD,4,"text");
		t1.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,t1);
		// n.body carries the text selection into the messagebody encoding below and is then
		// replaced by its result.
		n.body = RecordStoreOps.encodeSelection(this.store.pagesD,t1,new Record("7",n.data));

		// clear the text fields
		t1 = null;
		n.label = null;
		n.data = null;

		// lock in the body
		Record t2 = RecordArrays.findFirst(this.store.pagesD,4,"messagebody");
		t2.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,t2);
		n.body = RecordStoreOps.encodeSelection(this.store.pagesD,t2,n);
		t2 = null;
		n.hint = null;

		// decompose the contact address
		String wrapper = m.getAddress();
		wrapper = wrapper.substring(wrapper.indexOf("://") + 3);
		pos = wrapper.indexOf(":");

		// if a port is found in the wrapper
		// remove it
		if (pos >= 0) {
			wrapper = wrapper.substring(0,pos);
		}

		// next decode the incoming number to a name
		n.label = null;
		n.hint = wrapper;
		t2 = RecordArrays.findFirst(this.store.pagesD,4,"contact");
		t2.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,t2);

	   	// retrieve a name matching the number
		pos = RecordArrays.indexOf((Record[])t2.data,1,n.hint);

		// if the number does not exists in the contact
		// list then use the encoded value of the contact
		// selection screen
		if (pos >= 0) {
			n.hint = t2.label + " " + ((Record[])t2.data)[pos].label;
		} else {
			n.hint = RecordStoreOps.encodeSelection(this.store.pagesD,t2,n);
		}

		//  clear some place holders
		t2 = null;
		t1 = null;

		// next grab the current timestamp or current time
		n.label = null;
		Date current;
		if (m.getTimestamp() != null) {
			current = m.getTimestamp();
		} else {
			current = new Date(System.currentTimeMillis());
		}
		// The formatted date is wrapped in three levels of braces.
		n.data = "{{{" +  this.formatDate(current) + "}}}";
		n.flag = "1 0";

		// temporarily lock in the message
		Record t4 = RecordArrays.findFirst(this.store.pagesD,4,"message");
		t4.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,t4);

		// and encode the selection
		RecordStoreOps.encodeSelection(this.store.pagesD,t4,n);
	}

	// a function to write a message to the store
	public static void storeMessage(PageFlow s, Record message) {
		// hard coded vector
		Vector sets;

		// hard coded strings
		String init;

		// hard coded counter
		int pos = -1;

		// form records (t1, t3, t5) and the records selected in them (t2, t4, t6)
		Record t1, t2, t3, t4, t5, t6;

		// set up initial to hold the message to store persistently
		init = null;
		if (RecordArrays.indexOf(s.history,4,"message") >= 0) {
			init = (String) RecordArrays.findFirst(s.history,4,"message").data;
		}

		pos = 0;

		// if there is no message to store
		// create an empty one
		t3 = null;
		t4 = null;
		if (init != null) {
			sets = ObjectUtils.asList(init);
			t1 = RecordArrays.findFirst(s.pagesD,0,ObjectUtils.asString(sets.elementAt(0)));
			RecordStoreOps.dispatch(s.pagesD,t1);
			t2 = RecordArrays.findFirst((Record[])t1.data,0,ObjectUtils.asString(sets.elementAt(1)));
			pos = 1;
		} else {
			t1 = RecordArrays.findFirst(s.pagesD,4,"message");
			t2 = new Record();
		}

		// now that the message that is being authored is identified
		// assign the recipient of the conversation
		t2.hint = message.hint;

		// and retrieve the message body
		sets = null;
		if (t2.body != null) {
			sets = ObjectUtils.asList(t2.body);
			t3 = RecordArrays.findFirst(s.pagesD,0,ObjectUtils.asString(sets.elementAt(0)));
			RecordStoreOps.dispatch(s.pagesD,t3);
			t4 = RecordArrays.findFirst((Record[])t3.data,0,ObjectUtils.asString(sets.elementAt(1)));
		} else {
			t3 = RecordArrays.findFirst(s.pagesD,4,"messagebody");
			t4 = new Record();
		}

		// move the selection pointer to the corresponding body
		if (t4.hint == null || !t4.hint.equals(message.body)) {
			t4.hint = message.body;
			t4.flag = "1";
		}

		// retrieve the text stored for the body
		sets = null;
		if (t4.body != null) {
			sets = ObjectUtils.asList(t4.body);
			t5 = RecordArrays.findFirst(s.pagesD,0,ObjectUtils.asString(sets.elementAt(0)));
			RecordStoreOps.dispatch(s.pagesD,t5);
			t6 = RecordArrays.findFirst((Record[])t5.data,0,ObjectUtils.asString(sets.elementAt(1)));
		} else {
			t5 = RecordArrays.findFirst(s.pagesD,4,"text");
			t6 = new Record();
		}

		// store the text
		if (t6.data == null || !t6.data.equals(message.data)) {
			t6.data = message.data;
			t6.flag = "2";
		}

		// assign the label if necessary
		if (t6.label == null) {
			t6.label = RecordStoreOps.encodeSelection(s.pagesD,t5,t6);
		} else if (t6.flag != null) {
			RecordStoreOps.resolveValue(t5,t6);
		}

		// set the encoded text to be the body message
		if (t4.body == null || !t4.body.equals(t6.label)) {
			t4.body = t6.label;
			t4.flag = "1";
		}

		// encode the result of the body
		if (t4.label == null) {
			t4.label = RecordStoreOps.encodeSelection(s.pagesD,t3,t4);
		} else if (t4.flag != null) {
			RecordStoreOps.resolveValue(t3,t4);
		}

		// use the resulting label as the message encoded above
		if (t2.body == null || !t2.body.equals(t4.label)) {
			t2.body = t4.label;
			t2.flag = "2 1";
		}

		// use the resulting status as the message encoded above
        t2.data = message.status;

		// encode the selection
		if (t2.label == null) {
			t2.label = RecordStoreOps.encodeSelection(s.pagesD,t1,t2);
		} else {
			RecordStoreOps.resolveValue(t1,t2);
		}
	}

	// getter for scheme
	static String getScheme(SmsHandler h) {
		return h.scheme;
	}

	// getter for port
	static String getPort(SmsHandler h) {
		return h.port;
	}

}
