#!/usr/bin/env bash
# The start: builds what is needed, then runs the camera stand-in (options as in its file) and the
# app under Robolectric inside the network namespace s301. Type commands to the app (README.md).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile < /dev/null
build/netns/bin/java -version < /dev/null 2>/dev/null  # makes the namespace
ip netns exec s301 java stubs/camera/CameraStandIn.java "$@" < /dev/null > target/camera.log 2>&1 &
camera=$!
trap 'kill $camera 2>/dev/null' EXIT
until grep -q ready target/camera.log; do kill -0 $camera || { cat target/camera.log; exit 1; }; sleep 0.2; done
build/netns/bin/java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Drobolectric.dependency.dir="$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2" \
  -Djava.library.path=target/native --add-opens java.base/java.io=ALL-UNNAMED \
  com.elbenex.hardware.s301.host.Start
