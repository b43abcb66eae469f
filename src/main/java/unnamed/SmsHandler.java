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
	public SmsHandler(CoreMidlet midlet) throws IOException {
		// Reuses the midlet's page flow and creates one only when the midlet has none.
		this.store = midlet.store;
		if (this.store == null) {
			this.store = new PageFlow(midlet);
		}
	
		// set up the connection
		this.openConnection();
	}

	// a constructor for a push start: the listener set up with the connection receives the
	// waiting message in the background, so no other receive may compete for it
	public SmsHandler(CoreMidlet midlet, String[] pushConnections) throws IOException {
		this.store = midlet.store;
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
	public void notifyIncomingMessage(MessageConnection conn) {
		this.receiveInBackground(conn);
	}

	// a function that take in a message connection and process it
	private void receiveInBackground(MessageConnection conn) {
		MessageReceiver receiver = new MessageReceiver(this,conn);
		receiver.start();
	}

	// a function to tread a message on a connection
	public void receiveMessage(MessageConnection conn) {
		// receive() blocks until a message arrives. An IOException is ignored, so nothing is
		// handled in that case.
		try {
			Message message = null;
			message = conn.receive();
			this.handleMessage(message);
		} catch (IOException ioe) {

		}

	}

	// a function to send a text message from a conversation
	public void sendFromStore(PageFlow flow) {
		// create a record
		Record message = this.buildRecord(flow);

		// define a sending moment
		MessageSender sender = new MessageSender(this,message,flow);

		// and make the send call asynchronously
		sender.start();
	}

	// formats a date as yy/MM/dd followed by the full date text
	public String formatDate(Date date) {

		// tokenize date
		Vector tokens = ObjectUtils.asList((date.toString()));
		String text = "";
		String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
						   "Oct", "Nov", "Dec"};

		if (tokens != null) {
			String month, day;
			// start with the year
			month = ObjectUtils.asString(tokens.elementAt(5));
			// Keeps the last two digits of the year.
			text = month.substring(2);

			// a slash
			text = text + "/";
			
			// add month
			month = ObjectUtils.asString(tokens.elementAt(1));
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
			text = text + month;

			// another slash
			text = text + "/";

			// figure out the day
			day = ObjectUtils.asString(tokens.elementAt(2));
			// Pads a single-digit day, e.g. 5 becomes 05.
			if (day.length() < 2) {
				day = "0" + day;
			}

			// construct the rest of the date
			text = text + day;

			// another space
			text = text + " ";

			// and the rest of the date
			text = text + date.toString();
		}

		// pass it back
		return text;
	}

	// a function to build the record of an outgoing message from the page flow's history
	public Record buildRecord(PageFlow flow) {
		// set up the record to be represented
		Record message = new Record();

		// retrieve info from the interaction results
		message.body = (String) RecordArrays.findFirst(flow.history,4,"font").data;
		// The history must hold records with field 4 equal to font, text and contact. findFirst
		// returns null otherwise and .data throws.
		message.data = (String) RecordArrays.findFirst(flow.history,4,"text").data;
		message.hint = (String) RecordArrays.findFirst(flow.history,4,"contact").data;

		Vector tokens = null;

		// look up the selected font
		tokens = ObjectUtils.asList(message.body);
		// The font selection is two tokens: the label of a form in pagesD, then the label of an
		// item inside that form's data.
		Record font = RecordArrays.findFirst((Record[]) flow.pagesD[RecordArrays.indexOf(flow.pagesD,0,ObjectUtils.asString(tokens.elementAt(0)))].data,0,ObjectUtils.asString(tokens.elementAt(1)));

		// encode the provided text with the selected font
		tokens = null;
		message.data = FontLoader.decodeText(font,(String) message.data);

		// next retrieve the recipient
		tokens = null;
		tokens = ObjectUtils.asList(message.hint);
		// The recipient number is the hint of the selected contact record.
		message.number = RecordArrays.findFirst(RecordStoreOps.findItems(flow.pagesD,0,ObjectUtils.asString(tokens.elementAt(0))),0,ObjectUtils.asString(tokens.elementAt(1))).hint;

		// and note that this is a message to be sent
		message.flag = "2";


		font = null;

		return message;
	}

	// a function to handle an incoming message
	public synchronized void handleMessage(Message message) {

		// pull a message
		TextMessage textMessage = (TextMessage) message;

		// set up a record
		Record record = new Record();

		// pull the address and body of the original message
		int pos = -1;
		Vector encoded = ObjectUtils.asList(textMessage.getPayloadText());

		// take the first token and the braced payload text
		if (encoded != null && encoded.size() > 0) {
		 	record.hint = ObjectUtils.asString(encoded.elementAt(0));
			// Braces keep the whole payload as a single list token.
			record.data = "{" + BraceStripper.removeBraces(textMessage.getPayloadText()).trim() + "}";
		}
	
		// lock in the text to use
		Record textTable = RecordArrays.findFirst(this.store.pagesD,4,"text");
		textTable.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,textTable);
		// record.body carries the text selection into the messagebody encoding below and is then
		// replaced by its result.
		record.body = RecordStoreOps.encodeSelection(this.store.pagesD,textTable,new Record("7",record.data));

		// clear the text fields
		textTable = null;
		record.label = null;
		record.data = null;

		// lock in the body
		Record table = RecordArrays.findFirst(this.store.pagesD,4,"messagebody");
		table.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,table);
		record.body = RecordStoreOps.encodeSelection(this.store.pagesD,table,record);
		table = null;
		record.hint = null;

		// decompose the contact address
		String number = textMessage.getAddress();
		number = number.substring(number.indexOf("://") + 3);
		pos = number.indexOf(":");

		// if a port is found after the number
		// remove it
		if (pos >= 0) {
			number = number.substring(0,pos);
		}

		// next decode the incoming number to a name
		record.label = null;
		record.hint = number;
		table = RecordArrays.findFirst(this.store.pagesD,4,"contact");
		table.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,table);

	   	// retrieve a name matching the number
		pos = RecordArrays.indexOf((Record[])table.data,1,record.hint);

		// if the number does not exists in the contact
		// list then use the encoded value of the contact
		// selection screen
		if (pos >= 0) {
			record.hint = table.label + " " + ((Record[])table.data)[pos].label;
		} else {
			record.hint = RecordStoreOps.encodeSelection(this.store.pagesD,table,record);
		}

		//  clear some place holders
		table = null;
		textTable = null;

		// next grab the current timestamp or current time
		record.label = null;
		Date current;
		if (textMessage.getTimestamp() != null) {
			current = textMessage.getTimestamp();
		} else {
			current = new Date(System.currentTimeMillis());
		}
		// The formatted date is wrapped in three levels of braces.
		record.data = "{{{" +  this.formatDate(current) + "}}}";
		record.flag = "1 0";

		// temporarily lock in the message
		Record messageTable = RecordArrays.findFirst(this.store.pagesD,4,"message");
		messageTable.flag = null;
		RecordStoreOps.dispatch(this.store.pagesD,messageTable);

		// and encode the selection
		RecordStoreOps.encodeSelection(this.store.pagesD,messageTable,record);
	}

	// a function to write a message to the store
	public static void storeMessage(PageFlow flow, Record message) {
		// hard coded vector
		Vector ref;

		// hard coded strings
		String messageRef;

		// form records (messageTable, bodyTable, textTable) and the records selected in them
		// (messageItem, bodyItem, textItem)
		Record messageTable, messageItem, bodyTable, bodyItem, textTable, textItem;

		// set up messageRef to hold the message to store persistently
		messageRef = null;
		if (RecordArrays.indexOf(flow.history,4,"message") >= 0) {
			messageRef = (String) RecordArrays.findFirst(flow.history,4,"message").data;
		}

		// if there is no message to store
		// create an empty one
		bodyTable = null;
		bodyItem = null;
		if (messageRef != null) {
			ref = ObjectUtils.asList(messageRef);
			messageTable = RecordArrays.findFirst(flow.pagesD,0,ObjectUtils.asString(ref.elementAt(0)));
			RecordStoreOps.dispatch(flow.pagesD,messageTable);
			messageItem = RecordArrays.findFirst((Record[])messageTable.data,0,ObjectUtils.asString(ref.elementAt(1)));
		} else {
			messageTable = RecordArrays.findFirst(flow.pagesD,4,"message");
			messageItem = new Record();
		}

		// now that the message that is being authored is identified
		// assign the recipient of the conversation
		messageItem.hint = message.hint;

		// and retrieve the message body
		ref = null;
		if (messageItem.body != null) {
			ref = ObjectUtils.asList(messageItem.body);
			bodyTable = RecordArrays.findFirst(flow.pagesD,0,ObjectUtils.asString(ref.elementAt(0)));
			RecordStoreOps.dispatch(flow.pagesD,bodyTable);
			bodyItem = RecordArrays.findFirst((Record[])bodyTable.data,0,ObjectUtils.asString(ref.elementAt(1)));
		} else {
			bodyTable = RecordArrays.findFirst(flow.pagesD,4,"messagebody");
			bodyItem = new Record();
		}

		// move the selection pointer to the corresponding body
		if (bodyItem.hint == null || !bodyItem.hint.equals(message.body)) {
			bodyItem.hint = message.body;
			bodyItem.flag = "1";
		}

		// retrieve the text stored for the body
		ref = null;
		if (bodyItem.body != null) {
			ref = ObjectUtils.asList(bodyItem.body);
			textTable = RecordArrays.findFirst(flow.pagesD,0,ObjectUtils.asString(ref.elementAt(0)));
			RecordStoreOps.dispatch(flow.pagesD,textTable);
			textItem = RecordArrays.findFirst((Record[])textTable.data,0,ObjectUtils.asString(ref.elementAt(1)));
		} else {
			textTable = RecordArrays.findFirst(flow.pagesD,4,"text");
			textItem = new Record();
		}

		// store the text
		if (textItem.data == null || !textItem.data.equals(message.data)) {
			textItem.data = message.data;
			textItem.flag = "2";
		}

		// assign the label if necessary
		if (textItem.label == null) {
			textItem.label = RecordStoreOps.encodeSelection(flow.pagesD,textTable,textItem);
		} else if (textItem.flag != null) {
			RecordStoreOps.resolveValue(textTable,textItem);
		}

		// set the encoded text to be the body message
		if (bodyItem.body == null || !bodyItem.body.equals(textItem.label)) {
			bodyItem.body = textItem.label;
			bodyItem.flag = "1";
		}

		// encode the result of the body
		if (bodyItem.label == null) {
			bodyItem.label = RecordStoreOps.encodeSelection(flow.pagesD,bodyTable,bodyItem);
		} else if (bodyItem.flag != null) {
			RecordStoreOps.resolveValue(bodyTable,bodyItem);
		}

		// use the resulting label as the message encoded above
		if (messageItem.body == null || !messageItem.body.equals(bodyItem.label)) {
			messageItem.body = bodyItem.label;
			messageItem.flag = "2 1";
		}

		// use the resulting status as the message encoded above
        messageItem.data = message.status;

		// encode the selection
		if (messageItem.label == null) {
			messageItem.label = RecordStoreOps.encodeSelection(flow.pagesD,messageTable,messageItem);
		} else {
			RecordStoreOps.resolveValue(messageTable,messageItem);
		}
	}

	// getter for scheme
	static String getScheme(SmsHandler handler) {
		return handler.scheme;
	}

	// getter for port
	static String getPort(SmsHandler handler) {
		return handler.port;
	}

}
