/*
 * Stand-in for the game server's XMPP side of families: the user "familymaster" (registered
 * in-band on the XMPP server at localhost:5222) creates each family's MUC room
 * family_<id>@conference.chat.example before a client joins it, and pushes the family's new chat
 * lines into it as the JSON the app's FamilyHelper and FragmentFamily read. Without an XMPP
 * server it does nothing.
 */
package gameserver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smack.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared XMPP connection, connecting, registering the account if possible and logging in
 * only when needed, and caches one joined MultiUserChat per family id, clearing the cache on each
 * reconnect; push sends through it, and failures are only logged.
 */
class FamilyMaster {

    private static XMPPTCPConnection con;
    private static final Map<String, MultiUserChat> rooms = new HashMap<>();

    static synchronized MultiUserChat ensureRoom(String familyid) {
        try {
            if (con == null || !con.isAuthenticated()) {
                ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                con = new XMPPTCPConnection(config);
                con.connect();
                try {
                    AccountManager.getInstance(con).createAccount("familymaster", "123456");
                } catch (Exception registered) {
                    // already there
                }
                con.login("familymaster", "123456", "server" + System.nanoTime());
                rooms.clear();
            }
            MultiUserChat muc = rooms.get(familyid);
            if (muc == null) {
                muc = new MultiUserChat(con, "family_" + familyid + "@conference.chat.example");
                if (muc.createOrJoin("家族管家" + System.nanoTime() % 10000)) {
                    muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
                }
                rooms.put(familyid, muc);
            }
            return muc;
        } catch (Exception e) {
            System.err.println("familymaster: " + e);
            return null;
        }
    }

    static void push(String familyid, String json) {
        MultiUserChat muc = ensureRoom(familyid);
        try {
            if (muc != null) {
                muc.sendMessage(json);
            }
        } catch (Exception e) {
            System.err.println("familymaster: " + e);
        }
    }
}
