#!/usr/bin/env bash
# Starts the directory (Samba AD DC on 127.0.0.1:389), the core server stand-in (127.0.0.1:8090)
# and the agent at http://localhost:8080/srsc/ with SWIVEL_HOME=target/swivel-run.
# CORE_XML_KEY=<key> starts the stand-in with an XML key (set the same key on the core connection page).
# Ctrl-C stops the agent, then the two hosts this script started.
set -uo pipefail
cd "$(dirname "$0")/.."
CORE_PORT=${CORE_PORT:-8090}
mkdir -p target
bash scripts/directory.sh target/ad-run > target/ad-run.log 2>&1 || { cat target/ad-run.log; exit 1; }
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
java -cp "target/classes:$(cat target/classpath.txt)" stubs/core/corestub/CoreServer.java \
    "$CORE_PORT" sentry secret "${CORE_XML_KEY:-}" > target/core-run.log 2>&1 &
CORE_PID=$!
trap 'kill $CORE_PID "$(cat target/ad-run/samba.pid)" 2>/dev/null' EXIT
export SWIVEL_HOME=${SWIVEL_HOME:-$PWD/target/swivel-run}
mvn -B jetty:run -Dpinsafeserver=127.0.0.1 -Dpinsafeport="$CORE_PORT" -Dpinsafecontext=sentry
