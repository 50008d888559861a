#!/usr/bin/env bash
# Starts Debian's prosody as the game's XMPP server on 127.0.0.1:5222 (config, certificate, trust
# store and data under target/xmpp), runs the given command, then stops prosody by its own pid.
set -u
# one prosody at a time on this machine: a second run waits for the first
exec 9>/tmp/with-prosody.lock
flock 9
here=$(cd "$(dirname "$0")" && pwd)
dir=$(cd "$here/../.." && pwd)/target/xmpp
rm -rf "$dir" && mkdir -p "$dir/data"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=localhost" -addext "subjectAltName=DNS:localhost" \
    -keyout "$dir/localhost.key" -out "$dir/localhost.crt" 2>/dev/null
keytool -importcert -noprompt -alias localhost -file "$dir/localhost.crt" -keystore "$dir/trust.jks" -storepass changeit >/dev/null
sed -e "s|@DIR@|$dir|g" -e "s|@MODULES@|$here|g" "$here/prosody.cfg.lua" > "$dir/prosody.cfg.lua"
prosody -F --config "$dir/prosody.cfg.lua" > "$dir/prosody.out" 2>&1 &
pid=$!
for i in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.1; done
"$@"
rc=$?
kill "$pid" 2>/dev/null
wait "$pid" 2>/dev/null
exit $rc
