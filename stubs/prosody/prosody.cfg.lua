-- Prosody config for the app's chat server on this machine (the real server is not in the project).
-- Loopback only, virtual host imserver.example (the domain the roster code appends), no TLS,
-- plain auth; data, pid and log under /tmp/hyt-prosody. Started and stopped by stubs/servers.sh,
-- which also creates the accounts of stubs/server/data/users.json (prosodyctl register).

-- runs as whoever starts it (root in CI, else the current user): no switch to a "prosody" user
run_as_root = true
data_path = "/tmp/hyt-prosody/data"
pidfile = "/tmp/hyt-prosody/prosody.pid"
log = { info = "/tmp/hyt-prosody/prosody.log" }
certificates = "/tmp/hyt-prosody/certs" -- none: no TLS

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
proxy65_interfaces = { "127.0.0.1" }
proxy65_ports = { 5000 }

modules_enabled = {
	"saslauth"; "disco"; "roster"; "vcard"; "carbons"; "ping"; "time"; "version";
	"register"; -- in-band password change (mod_user_account_management); no account creation
	-- presence, message, iq and offline (messages kept for offline users) load by default
}
modules_disabled = { "s2s"; "s2s_auth_certs" }

authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false

VirtualHost "imserver.example"

-- SOCKS5 bytestreams proxy (XEP-0065) for file transfer; in-band bytestreams need nothing here
Component "proxy.imserver.example" "proxy65"
	proxy65_address = "127.0.0.1"
