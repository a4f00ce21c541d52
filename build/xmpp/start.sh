#!/usr/bin/env bash
# Starts the local XMPP server (Debian's prosody) on 127.0.0.1:5222 with the accounts the app and
# the tests log in as: 10001 (the stand-in API server's first user; its IM token is the password)
# and kefu (the shop's service desk, which sends chat messages). Does nothing if it already runs.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
export XMPP_DIR=${XMPP_DIR:-/tmp/minebex-xmpp}
mkdir -p "$XMPP_DIR"
# run as root, prosody drops to its own user
if [ "$(id -u)" = 0 ] && id prosody >/dev/null 2>&1; then chown prosody "$XMPP_DIR"; fi
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
ctl() { prosodyctl --config "$here/prosody.cfg.lua" "$@"; }
ctl register 10001 localhost imtoken10001
ctl register kefu localhost kefupass
ctl start
for i in $(seq 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
  sleep 0.1
done
echo "prosody did not start; see $XMPP_DIR/prosody.err" >&2
exit 1
