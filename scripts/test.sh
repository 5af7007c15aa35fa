#!/usr/bin/env bash
# Starts the directory, runs the build and every test, then stops the directory it started.
set -uo pipefail
cd "$(dirname "$0")/.."
AD=target/ad-test
mkdir -p target
bash scripts/directory.sh "$AD" > target/ad-test.log 2>&1 || { cat target/ad-test.log; exit 1; }
rm -rf target/swivel-test
mvn -B test
rc=$?
kill "$(cat "$AD/samba.pid")" 2>/dev/null
exit $rc
