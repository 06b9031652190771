#!/usr/bin/env bash
# Starts and stops the app's two servers on this machine, on loopback only:
#   the web-server stand-in  stubs/server/server.py  http://127.0.0.1:8089  (run directory /tmp/hyt-server)
#   Prosody (Debian's)       stubs/prosody/prosody.cfg.lua  c2s 127.0.0.1:5222, proxy65 127.0.0.1:5000
#                            (data, pid, log under /tmp/hyt-prosody)
# Each fresh start begins from the data files: the run directories are emptied and the accounts of
# stubs/server/data/users.json are created in Prosody with the same passwords.
#
#   stubs/servers.sh start          start both (no-op for one already up), wait until the ports answer
#   stubs/servers.sh stop           stop both
#   stubs/servers.sh run CMD ARG..  start, run CMD, stop what this started; exits with CMD's status
set -u
HERE=$(cd "$(dirname "$0")" && pwd)
WEB_PORT=8089
WEB_DIR=/tmp/hyt-server
XMPP_DIR=/tmp/hyt-prosody
XMPP_CFG=$HERE/prosody/prosody.cfg.lua
RUNS=/tmp/hyt-servers.runs   # one file a running "run"; "started" marks servers that a run started
LOCK=/tmp/hyt-servers.lock

say() { echo "servers.sh: $*" >&2; }

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# pid from a pid file, if that process is alive and is the expected program
live_pid() {
	local pid
	pid=$(cat "$1" 2>/dev/null) || return 1
	[ -n "$pid" ] && grep -q "$2" "/proc/$pid/cmdline" 2>/dev/null && echo "$pid"
}

web_up() { live_pid "$WEB_DIR/server.pid" server.py >/dev/null && port_open "$WEB_PORT"; }
xmpp_up() { live_pid "$XMPP_DIR/prosody.pid" prosody >/dev/null && port_open 5222 && port_open 5000; }

wait_for() { # seconds, test command...
	local n=$(( $1 * 10 )); shift
	while [ "$n" -gt 0 ]; do "$@" && return 0; sleep 0.1; n=$((n - 1)); done
	return 1
}

start_web() {
	web_up && return 0
	if port_open "$WEB_PORT"; then say "port $WEB_PORT is taken by another program"; return 1; fi
	rm -rf "$WEB_DIR" && mkdir -p "$WEB_DIR" || { say "cannot reset $WEB_DIR (left by another user?)"; return 1; }
	setsid python3 "$HERE/server/server.py" "$WEB_PORT" --state "$WEB_DIR" </dev/null >"$WEB_DIR/server.log" 2>&1 9<&- &
	wait_for 20 web_up || { say "web stand-in did not start, see $WEB_DIR/server.log"; return 1; }
}

start_xmpp() {
	xmpp_up && return 0
	local p
	for p in 5222 5000; do
		if port_open "$p"; then say "port $p is taken by another program (a system Prosody? stop it first)"; return 1; fi
	done
	command -v prosody >/dev/null || { say "Prosody is not installed (apt-get install prosody)"; return 1; }
	rm -rf "$XMPP_DIR" && mkdir -p "$XMPP_DIR/data" "$XMPP_DIR/certs" || { say "cannot reset $XMPP_DIR (left by another user?)"; return 1; }
	python3 -c 'import json,sys
for u in json.load(open(sys.argv[1], encoding="utf-8")): print(u["name"], u["password"])' \
		"$HERE/server/data/users.json" | while read -r name pwd; do
		prosodyctl --config "$XMPP_CFG" register "$name" imserver.example "$pwd" >>"$XMPP_DIR/prosodyctl.log" 2>&1 \
			|| say "could not create the account $name, see $XMPP_DIR/prosodyctl.log"
	done
	prosody --config "$XMPP_CFG" -D </dev/null >>"$XMPP_DIR/prosody.out" 2>&1 9<&-
	wait_for 20 xmpp_up || { say "Prosody did not start, see $XMPP_DIR/prosody.log"; return 1; }
}

stop_one() { # pid file, program name
	local pid
	pid=$(live_pid "$1" "$2") || return 0
	kill "$pid" 2>/dev/null
	wait_for 10 eval "! kill -0 $pid 2>/dev/null" || kill -9 "$pid" 2>/dev/null
}

stop_web() { stop_one "$WEB_DIR/server.pid" server.py; }
stop_xmpp() { stop_one "$XMPP_DIR/prosody.pid" prosody; }
stop_all() { stop_web; stop_xmpp; rm -f "$RUNS"/started; }

lock() {
	[ -e "$LOCK" ] || { : >"$LOCK" && chmod 666 "$LOCK"; } 2>/dev/null
	exec 9<"$LOCK" && flock 9
}
unlock() { flock -u 9; }

start_all() { start_web && start_xmpp; }

case "${1:-}" in
start)
	lock
	start_all; rc=$?
	rm -f "$RUNS"/started  # asked for by hand: they stay up
	unlock
	exit $rc ;;
stop)
	lock
	stop_all
	rm -f "$RUNS"/run.*
	unlock ;;
run)
	shift
	[ $# -gt 0 ] || { say "usage: $0 run COMMAND [ARG...]"; exit 2; }
	lock
	mkdir -p "$RUNS" 2>/dev/null && chmod 1777 "$RUNS" 2>/dev/null
	mine=""  # the servers that this run starts, and stops again unless another run still uses them
	web_up || mine="web"
	xmpp_up || mine="$mine xmpp"
	if [ -n "$mine" ]; then
		echo "$mine" >>"$RUNS"/started
		start_all || { for s in $mine; do "stop_$s"; done; rm -f "$RUNS"/started; unlock; exit 1; }
	fi
	: >"$RUNS/run.$$"
	unlock
	"$@"; rc=$?
	lock
	rm -f "$RUNS/run.$$"
	for f in "$RUNS"/run.*; do  # forget runs that died without cleaning up
		[ -e "$f" ] && ! kill -0 "${f##*.}" 2>/dev/null && rm -f "$f"
	done
	if [ -e "$RUNS"/started ] && ! ls "$RUNS"/run.* >/dev/null 2>&1; then
		for s in $(cat "$RUNS"/started); do "stop_$s"; done
		rm -f "$RUNS"/started
	fi
	unlock
	exit $rc ;;
*)
	say "usage: $0 start|stop|run COMMAND [ARG...]"; exit 2 ;;
esac
