#!/bin/sh
# Builds the native stand-ins in this folder into OUT_DIR (first argument) with gcc, against the
# JDK given as the second argument (default: the java on PATH).
set -e
out=${1:-target/native}
jdk=${2:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
for lib in H264Decode AudioDecode IPCameraAudioCodec Recorder; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$here/$lib.c"
done
