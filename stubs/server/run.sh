#!/usr/bin/env bash
# Starts the stand-in for the app's retail back-end and licence server (stubs/server/upretailstub)
# on 127.0.0.1 with the shipped data (or a given data file).
# Usage: stubs/server/run.sh [port=8080] [data.json]
set -euo pipefail
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
gson="$(find "$HOME/.m2/repository/com/google/code/gson/gson" -name 'gson-2.8*.jar' 2>/dev/null | sort | tail -1 || true)"
if [ -z "$gson" ]; then
  mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.5 >&2
  gson="$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar"
fi
out="${TMPDIR:-/tmp}/upretail-stub-classes"
rm -rf "$out" && mkdir -p "$out"
javac -nowarn -encoding UTF-8 -cp "$gson" -d "$out" "$here"/upretailstub/*.java
exec java -cp "$out:$gson" upretailstub.StubServer "${1:-8080}" "${2:-$here/data.json}"
