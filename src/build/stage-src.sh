#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, before android-res.sh.
# Copies what the build compiles into target/staged-src: src/main/java less the first-commit files
# named in src/build/not-yet-built.txt, plus every stubs/<library>/ source folder (stubs/backend,
# the backend replacement, is built with the tests instead).
# Args: <basedir> <build dir>
set -euo pipefail
base=$1; out=$2/staged-src
list=$base/src/build/not-yet-built.txt
rm -rf "$out"; mkdir -p "$out"
(cd "$base/src/main/java" && tar -cf - --exclude-from=<(sed '/^#/d;/^$/d' "$list") .) | tar -xf - -C "$out"
for d in "$base"/stubs/*/; do
  [ -d "$d" ] && [ "$(basename "$d")" != backend ] && cp -a "$d." "$out"
done
echo "stage-src: $(sed '/^#/d;/^$/d' "$list" | wc -l) first-commit source files not yet built"
