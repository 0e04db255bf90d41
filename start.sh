#!/usr/bin/env bash
# bash start.sh         : starts the stand-in server of stubs/server on this machine, then the app under
#                         Robolectric as Android would (StartApp), printing the screen and saving target/screen.png.
# bash start.sh server  : starts only the stand-in server (TCP 9301, HTTP 9380, HTTPS 9443), until Ctrl-C.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"
if [ "${1:-}" = server ]; then
  exec java -cp "$cp" stubserver.StubServer
fi
java -cp "$cp" stubserver.StubServer &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/9301) 2>/dev/null && break
  sleep 0.2
done
mvn -B surefire:test -Dtest=StartApp | grep -v '^\[INFO\]'
