package com.valsaro.im.xmppsdk;

import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.InetAddress;

/**
 * The XMPP chat connection over Smack: logs in to the server named by setServerName (which is
 * also the XMPP domain) with the user's IM token as password, hands incoming chat messages and
 * disconnects to the listener, and disconnects on request.
 */
public class BXmppManager {
    private static final int PORT = 5222;

    private final IMEventListener listener;
    private String serverName;
    private String resource;
    private XMPPTCPConnection connection;

    public BXmppManager(IMEventListener listener) {
        this.listener = listener;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setResorce(String resource) {
        this.resource = resource;
    }

    /**
     * Connects and logs in on this thread; true when authenticated. A live connection is closed
     * first. ssoToken, number and time are the app's session data, not needed by the server.
     */
    public synchronized boolean login(String userName, String password, String ssoToken, String number, long time) {
        disConnect();
        try {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(serverName)
                    .setHostAddress(InetAddress.getByName(serverName))
                    .setPort(PORT)
                    .setUsernameAndPassword(userName, password)
                    .setResource(resource)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                    .build();
            XMPPTCPConnection conn = new XMPPTCPConnection(config);
            conn.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processStanza(Stanza stanza) {
                    Message message = (Message) stanza;
                    if (message.getBody() != null) {
                        listener.onMessage(new ChatMessage(String.valueOf(message.getFrom()), message.getBody()));
                    }
                }
            }, StanzaTypeFilter.MESSAGE);
            conn.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    listener.onDisconnect();
                }
            });
            connection = conn;
            conn.connect().login();
            listener.onLogin();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            disConnect();
            return false;
        }
    }

    public boolean isAuthenticated() {
        XMPPTCPConnection conn = connection;
        return conn != null && conn.isAuthenticated();
    }

    public synchronized void disConnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
