#!/usr/bin/env bash
# Starts the program under Robolectric: bash scripts/start.sh [activity class] [key=value ...]
# Writes target/screen.png and prints the texts on screen (see src/test/java/com/cysavel/blue/StartProgram.java).
set -euo pipefail
cd "$(dirname "$0")/.."
ACTIVITY=${1:-}
[ $# -gt 0 ] && shift
EXTRAS=$(IFS=,; echo "$*")
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="$ACTIVITY" -Dstart.extras="$EXTRAS" -Dstart.png="$PWD/target/screen.png" \
  -DtrimStackTrace=false
