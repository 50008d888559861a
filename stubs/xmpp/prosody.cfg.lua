-- Debian's prosody as the game's XMPP server for tests and the start (with-prosody.sh fills
-- @DIR@ with its run folder and @MODULES@ with this folder).
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
plugin_paths = { "@MODULES@" }
log = { info = "@DIR@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster", "saslauth", "tls", "disco", "register", "ping", "muc_status_order" }
modules_disabled = { "s2s", "offline" }
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = true
certificates = "@DIR@"
ssl = { certificate = "@DIR@/localhost.crt", key = "@DIR@/localhost.key" }

VirtualHost "localhost"

Component "conference.localhost" "muc"

-- FamilyHelper's family rooms
Component "conference.chat.example" "muc"
