/*
 * Keeps one shared Smack XMPP connection to the OPENFIREURL server and turns chat messages from
 * the roommaster account into app broadcasts. openConnection builds and connects a connection that
 * requires TLS, then registers a listener that broadcasts reconnect success and a packet listener
 * that rebroadcasts each accepted message, using its JSON "type" as the action. getConnection
 * opens the connection lazily and, while it is down, blocks in two-second waits while a single
 * background thread retries openConnection. All three methods lock the XmppTool class, and the
 * reopening flag keeps retry threads to one at a time.
 */
package com.torratix.mafia.openfire;

import android.content.Intent;

import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.service.ModelApiUtil;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

/**
 * XMPP连接工具
 */
public class XmppTool {
    /**
     * XMPPTCPConnection
     */
    private static XMPPTCPConnection con = null;
    // 是否已有一个后台线程在重连
    private static boolean reopening = false;

    static {
        try {
            // Class.forName initializes ReconnectionManager, running its static initializer before
            // any connection is built here; a failure is only printed.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开连接
     */
    private static synchronized void openConnection() {
        try {
            // The same OPENFIREURL value serves as both the host and the XMPP service name, on
            // port 5222.
            ConnectionConfiguration config = new ConnectionConfiguration(
                    ModelApiUtil.OPENFIREURL, 5222, ModelApiUtil.OPENFIREURL);
            // 允许自动重连
            config.setReconnectionAllowed(true);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            // Makes PLAIN an accepted SASL mechanism at preference 0.
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            con = new XMPPTCPConnection(config);
            try {
                // 连接
                con.connect();
            } catch (SmackException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Connect failures are only printed, so listeners are attached only when the connect
            // succeeded; otherwise con stays assigned but unconnected, and getConnection's loop
            // retries.
            if (con.isConnected()) {
                con.addConnectionListener(new ConnectionListener() {

                    @Override
                    public void reconnectionSuccessful() {
                        Logger.d("reconnectionSuccessful");
                        Intent intent = new Intent();
                        // Lets other components know that the automatic reconnect finished.
                        intent.setAction(CommonData.reconnectSuccessBroadcast);
                        BaseApplication.getContext().sendBroadcast(intent);
                    }

                    @Override
                    public void reconnectionFailed(Exception arg0) {
                    }

                    @Override
                    public void reconnectingIn(int arg0) {
                    }

                    @Override
                    public void connectionClosedOnError(Exception arg0) {
                    }

                    @Override
                    public void connectionClosed() {
                    }

                    @Override
                    public void authenticated(XMPPConnection arg0) {
                        Logger.d("authenticated");
                    }

                    @Override
                    public void connected(XMPPConnection arg0) {
                        Logger.d("connected");
                    }
                });
                con.addPacketListener(new PacketListener() {

                    @Override
                    public void processPacket(Packet msg) throws SmackException.NotConnectedException {
                        // 将消息以广播转发，action取消息中的type
                        try {
                            Intent intent = new Intent();
                            // A non-Message packet, or a body that is not JSON, throws here and is
                            // caught below, so nothing is broadcast for it.
                            Message message = (Message) msg;
                            JSONObject mybean = new JSONObject(message.getBody());
                            // Without a "type" key the intent has no action but is still sent.
                            if (mybean.has("type")) {
                                intent.setAction(mybean.getString("type"));
                            }
                            // Limits delivery to receivers in this app's own package.
                            intent.setPackage(BaseApplication.getContext().getPackageName());
                            intent.putExtra("msg", message.getBody());// 发送信息
                            // 发送广播
                            BaseApplication.getContext().sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new PacketFilter() {
                    // Compares bare addresses, so "roommaster@host/anyResource" reduces to
                    // "roommaster@host" and passes when host equals OPENFIREURL; packets with no
                    // sender are dropped.
                    @Override
                    public boolean accept(Packet msg) {
                        // 只接收来自roommaster的消息
                        return (msg == null || msg.getFrom() == null) ? false
                                : StringUtils.parseBareAddress(msg.getFrom()).equals("roommaster@" + ModelApiUtil.OPENFIREURL);
                    }
                });
            }
        } catch (XMPPException xe) {
            xe.printStackTrace();
        }
    }

    /**
     * 获取通用connection
     *
     * @return
     */
    public static synchronized XMPPTCPConnection getConnection() {

        if (con == null) {
            openConnection();
        }
        if (con.isConnected()) {
            return con;
        } else {
            // 未连接则在这里等待，由一个后台线程重试
            while (con != null && !con.isConnected()) {
                try {
                    // wait releases the class lock for up to two seconds, which lets the retry
                    // thread enter the synchronized openConnection and lets closeConnection run.
                    XmppTool.class.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Starts a retry thread only if none is running, so repeated passes through the
                // loop do not pile up threads.
                if (!reopening && con != null && !con.isConnected()) {
                    reopening = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                XmppTool.openConnection();
                            } finally {
                                // The flag is cleared under the class lock even if openConnection
                                // throws, so a later pass can start another retry.
                                synchronized (XmppTool.class) {
                                    reopening = false;
                                }
                            }
                        }
                    }).start();
                }
            }
            // If closeConnection nulled con during a wait, the loop ends and null is returned.
            return con;
        }
    }

    /**
     * 关闭连接
     */
    public static synchronized void closeConnection() {

        try {
            con.disconnect();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        // Clearing con makes the next getConnection build a fresh connection.
        con = null;
    }
}
