#!/usr/bin/env bash
# Starts the game in MicroEmulator, in a window on an Xvfb display (:99 unless DISPLAY_NUM says
# otherwise), installing what it needs first. Screenshot: DISPLAY=:99 import -window root shot.png
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v Xvfb >/dev/null || ! command -v xdotool >/dev/null || [ ! -x /usr/bin/import ]; then
    apt-get update && apt-get install -y xvfb xdotool imagemagick
fi
mvn -q -B package -DskipTests
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt
export DISPLAY=":${DISPLAY_NUM:-99}"
xdpyinfo >/dev/null 2>&1 || { Xvfb "$DISPLAY" -screen 0 1024x768x24 -nolisten tcp & sleep 2; }
exec java -cp "target/classes:$(cat target/cp.txt)" org.microemu.app.Main \
    --appclassloader system --resizableDevice 240 320 main.MainMIDlet
