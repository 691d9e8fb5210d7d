#!/bin/bash
# Starts the app: builds it, starts the backend stand-in as a process on 127.0.0.1:${PORT:-8080},
# opens ners.com.Launcher under Robolectric (the host), prints the shown screen's texts and buttons
# and saves its picture to target/start.png.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8080}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" backend.Backend "$PORT" &
BACKEND=$!
trap 'kill $BACKEND' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=Start -Dners.server="http://127.0.0.1:$PORT" -DtrimStackTrace=false
