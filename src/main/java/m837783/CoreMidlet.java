/*
 * Entry point of the MIDlet, with two start modes. When the push registry reports connections with
 * waiting input, it builds an SmsHandler for them, shows a MessageScreen, and any later command
 * ends the application. Otherwise it shows a wait screen, creates the PageFlow store and the
 * handler in initialize, and restoreState shows the store's current page. Each later menu command
 * is wrapped in a Record and passed to the store, and restoreState then shows the resulting page,
 * or exits when the store has no page.
 */
package m837783;

import java.io.IOException;

import javax.microedition.io.PushRegistry;
import javax.microedition.midlet.MIDlet;

import unnamed.AccessWaitScreen;
import unnamed.ActionHandler;
import unnamed.ItemListener;
import unnamed.RecordArrays;
import unnamed.ObjectUtils;
import unnamed.MenuCommand;
import unnamed.ScriptException;
import unnamed.Widget;
import unnamed.Context;
import unnamed.Record;
import unnamed.ItemList;
import unnamed.FormItem;
import unnamed.GameCanvas;
import unnamed.Listener;
import unnamed.SmsHandler;
import unnamed.MessageScreen;
import unnamed.PageFlow;

public class CoreMidlet extends MIDlet implements ActionHandler, Listener,
        ItemListener {

    private Widget currentScreen;

    private String[] pushConnections = null;

    private static String lastConnection = null;

    public GameCanvas manager;

    public PageFlow store = null;

    private Record pendingCommand = null;

    public Listener[] listeners = { this };

    public SmsHandler connectionHandler = null;

    private boolean pushStarted = false;




    /**
     * Selecting a form item only hints a garbage collection. restoreState registers this listener
     * on list pages whose settings contain "itmstt".
     */
    public void itemSelected(FormItem target){
        System.gc();
    }

    /**
     * The store is created only once, so a second startApp keeps the existing page flow.
     * Exceptions are printed and not rethrown, so startApp still goes on to restoreState.
     */
    protected void initialize() throws ScriptException, IOException {
        try {
            if(this.store==null){
                this.store=new PageFlow(this);
            }
            this.manager.setCurrent(new AccessWaitScreen());
        } catch (ScriptException e) {
            e.printStackTrace();
        }
        try {
            this.connectionHandler = new SmsHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startApp() {
        // Passing true asks only for connections with input waiting, so a normal launch gets an
        // empty or null array and takes the else branch.
        this.pushConnections = PushRegistry.listConnections(true);
        if (this.pushConnections != null
                && this.pushConnections.length > 0) {
            // started by a push connection: only show the message screen
            this.pushStarted =true;
            try {
                this.connectionHandler = new SmsHandler(this,
                        pushConnections);
            } catch (ScriptException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The canvas may remain from an earlier start, so it is fetched only when missing.
            if (this.manager==null){
                this.manager=GameCanvas.getInstance(this);
            }
            MessageScreen screen = new MessageScreen();
            this.manager.setCurrent(screen);
            screen.setFallbackHandler(this);
        } else {
            if (this.manager==null){
                this.manager=GameCanvas.getInstance(this);
            }
            this.manager.setCurrent(new AccessWaitScreen());
            try {
                this.initialize();
            } catch (ScriptException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.restoreState();
        }
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
        // In push mode initialize never runs and the store is never created, so it is not reset.
        if (!this.pushStarted) {
            this.store.reset();
        }
    }

    public void restoreState() {
        this.currentScreen=null;
        this.pendingCommand=null;
        // The current page record carries its screen in extra and its settings in status. Only
        // settings[0] is consulted, and its data is the option list searched below.
        this.pendingCommand=this.store.getCurrentPage();
        if(this.pendingCommand!=null){
            this.currentScreen=(Widget)this.pendingCommand.extra;
        }
        if (this.currentScreen != null){
            this.manager.setCurrent(this.currentScreen);
            this.currentScreen.setFallbackHandler(this);
            Record[] settings=(Record[])pendingCommand.status;
            Record[] items=settings==null?null:(Record[])settings[0].data;
            if(items!=null){
                int found;
                found=RecordArrays.indexOf(items,4,"nocmds");
                if(found>=0){
                    // "nocmds" detaches this MIDlet as the screen's fallback handler, so page
                    // commands no longer reach handle.
                    this.currentScreen.setFallbackHandler(null);
                }
                found=RecordArrays.indexOf(items,4,"itmstt");
                if(found>=0){
                    ((ItemList)this.currentScreen).setItemListener(this);
                    this.pendingCommand.extra=items[found].data;
                }
                found=RecordArrays.indexOf(items,4,"focus");
                if(found>=0){
                    // The stored index chooses the list item to focus. For this option and
                    // "itmstt" the screen must be an ItemList, or the cast fails.
                    int index=ObjectUtils.asInt(items[found].data);
                    ((ItemList)this.currentScreen).focusItem(((ItemList)this.currentScreen).itemAt(index));
                }
            }
            this.pendingCommand=null;
        }else{
            // With no page left to show, the application shuts itself down.
            this.destroyApp(false);
            this.notifyDestroyed();
        }
    }
    public void handle(MenuCommand cmd, Context data) {
        // In push mode there is no page flow to advance, so any command ends the application.
        if(this.pushStarted){
            this.destroyApp(false);
            this.notifyDestroyed();
        }else{
            this.pendingCommand=new Record();
            // The command type travels as a decimal string in hint and the context in extra.
            // store.handleItem consumes the record, and restoreState then shows the page it
            // selects.
            this.pendingCommand.hint=Integer.toString(cmd.getCommandType());
            this.pendingCommand.extra=data;
            this.store.handleItem(this.pendingCommand);
            this.restoreState();
        }
    }
}
