#!/usr/bin/env bash
# The start: builds once, then runs CmgeSdkDemo under Robolectric with the stand-in server on
# loopback (cmge.server, default http://127.0.0.1:18080/) and reads commands from standard input:
# show, click NAME, type NAME TEXT, back, wait [SECONDS], shot FILE, start ACTIVITY, quit.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.cp >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Dcmge.server="${CMGE_SERVER:-http://127.0.0.1:18080/}" \
    -cp "target/test-classes:target/classes:target/test-config:$(cat target/test.cp)" \
    org.junit.runner.JUnitCore com.peldevik.sdk.DemoConsole
