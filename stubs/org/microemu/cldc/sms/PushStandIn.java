package org.microemu.cldc.sms;

import java.util.Map;

import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

/**
 * Stand-in for the phone's push registry, which MicroEmulator does not implement. Register it
 * with MicroEmulator's option "--impl org.microemu.cldc.sms.PushStandIn": PushRegistry then lists
 * "sms://:50550" as a push connection while a message waits on that port of the SMS stand-in.
 */
public class PushStandIn implements ImplementationInitialization, PushRegistryDelegate, Implementation {

    public void registerImplementation(Map parameters) {
        ImplFactory.register(PushRegistryDelegate.class, this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public String[] listConnections(boolean available) {
        return Connection.waitingPorts();
    }

    public void registerConnection(String connection, String midlet, String filter) {
    }

    public boolean unregisterConnection(String connection) {
        return false;
    }

    public String getMIDlet(String connection) {
        return null;
    }

    public String getFilter(String connection) {
        return null;
    }

    public long registerAlarm(String midlet, long time) throws ConnectionNotFoundException {
        throw new ConnectionNotFoundException("alarms are not supported");
    }
}
