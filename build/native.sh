#!/usr/bin/env bash
# Builds the native stand-ins in stubs/native for this host, into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
J=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
CFLAGS="-shared -fPIC -O2 -Wall -I$J/include -I$J/include/linux"
gcc $CFLAGS -o target/native/libffmpeg.so stubs/native/ffmpeg.c -lavformat -lavcodec -lswscale -lavutil -lpthread
gcc $CFLAGS -o target/native/libyuvtools.so stubs/native/yuvtools.c -lyuv
