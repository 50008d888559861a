/*
 * Stand-in for the game's server's room master: an XMPP user "roommaster" (Smack 4.0.7, its own
 * connection, registered in-band, started on the first room request) that creates and configures
 * each MUC room before a client joins it, and sends the game's messages: (A) direct messages,
 * (B) groupchat lines with isshow "1", (C) subject changes and kicks.
 */
package gameserver;

import com.google.gson.JsonObject;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RoomMaster {

    static final String NICK = "法官";
    private static RoomMaster instance;

    private final XMPPTCPConnection con;
    private final Map<String, MultiUserChat> rooms = new HashMap<>();
    /**
     * Destroyed rooms stay referenced: Smack 4.0.7's MultiUserChat finalizer unhooks its room's
     * address from the connection, which would leave the room opened again under that name deaf.
     */
    private final List<MultiUserChat> closed = new ArrayList<>();
    /** Bare JIDs of the users seen in the rooms, by user id (direct messages reach them). */
    final Map<String, String> users = new HashMap<>();
    /** The script's steps run one after another, after the HTTP answer that started them. */
    final ExecutorService steps = Executors.newSingleThreadExecutor();

    static synchronized RoomMaster get() throws Exception {
        if (instance == null || !instance.con.isAuthenticated()) {
            instance = new RoomMaster();
        }
        return instance;
    }

    private RoomMaster() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        con = new XMPPTCPConnection(config);
        con.connect();
        try {
            AccountManager.getInstance(con).createAccount("roommaster", "roommaster");
        } catch (XMPPException e) {
            // registered in an earlier run
        }
        con.login("roommaster", "roommaster", "master");
    }

    /** Creates the room afresh (an earlier one of that name is destroyed), with its password. */
    synchronized void open(String jid, String password, String subject) throws Exception {
        MultiUserChat old = rooms.remove(jid);
        if (old != null) {
            old.destroy("closed", null);
            closed.add(old);
        }
        MultiUserChat muc = new MultiUserChat(con, jid);
        muc.create(NICK);
        Form form = muc.getConfigurationForm();
        Form answer = form.createAnswerForm();
        for (FormField f : form.getFields()) {
            if (!FormField.TYPE_HIDDEN.equals(f.getType()) && f.getVariable() != null) {
                answer.setDefaultAnswer(f.getVariable());
            }
        }
        if (password != null && !password.isEmpty()) {
            answer.setAnswer("muc#roomconfig_roomsecret", password);
        }
        muc.sendConfigurationForm(answer);
        // each player is known from the presence itself: Smack may not have stored the occupant yet
        muc.addParticipantListener(p -> {
            MUCUser x = (MUCUser) p.getExtension("x", "http://jabber.org/protocol/muc#user");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("'userid':'([^']*)'").matcher(p.getFrom());
            if (x != null && x.getItem() != null && x.getItem().getJid() != null && m.find()) {
                users.put(m.group(1), x.getItem().getJid().split("/")[0]);
            }
        });
        muc.changeSubject(subject);
        rooms.put(jid, muc);
    }

    boolean has(String jid) {
        return rooms.containsKey(jid);
    }

    /** (B) a line in the room: content and userinfo, shown by the client. */
    void say(String jid, String content, JsonObject userinfo) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("isshow", "1");
        body.addProperty("content", content);
        body.add("userinfo", userinfo);
        rooms.get(jid).sendMessage(body.toString());
    }

    /** (C) the room's subject. */
    void subject(String jid, String subject) throws Exception {
        rooms.get(jid).changeSubject(subject);
    }

    /** (A) a direct message whose body's type is the client's broadcast action. */
    void tell(String bareJid, JsonObject body) throws Exception {
        Message m = new Message(bareJid, Message.Type.chat);
        m.setBody(body.toString());
        con.sendPacket(m);
    }

    /**
     * Kicks the occupant whose nick carries this user id; false when none does. The master may
     * see a joining occupant's presence a moment after the other clients, so it looks again for
     * up to two seconds.
     */
    boolean kick(String jid, String userid) throws Exception {
        MultiUserChat muc = rooms.get(jid);
        for (int tries = 0; tries < 20; tries++, Thread.sleep(100)) {
            for (String occupant : muc.getOccupants()) {
                String nick = occupant.substring(occupant.indexOf('/') + 1);
                if (nick.contains("'userid':'" + userid + "'")) {
                    muc.kickParticipant(nick, "kicked");
                    return true;
                }
            }
        }
        return false;
    }
}
