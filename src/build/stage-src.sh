#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, before android-res.sh.
# Copies what the build compiles into target/staged-src: src/main/java, plus every stubs/<library>/
# source folder (stubs/backend, the backend replacement, is built with the tests instead).
# Args: <basedir> <build dir>
set -euo pipefail
base=$1; out=$2/staged-src
rm -rf "$out"; mkdir -p "$out"
cp -a "$base/src/main/java/." "$out"
for d in "$base"/stubs/*/; do
  [ -d "$d" ] && [ "$(basename "$d")" != backend ] && cp -a "$d." "$out"
done
