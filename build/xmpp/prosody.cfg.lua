-- The local XMPP server the app's IM connection logs in to (loopback only, no TLS).
-- Started by build/xmpp/start.sh; data and pid under $XMPP_DIR.
local dir = os.getenv("XMPP_DIR") or "/tmp/minebex-xmpp"
data_path = dir
certificates = dir
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log"; error = dir .. "/prosody.err" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster"; "saslauth"; "disco"; "ping" }
modules_disabled = { "s2s"; "tls" }
VirtualHost "localhost"
