#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  1. unpacks every AAR Maven resolved (lists written by dependency:build-classpath, in Maven's
#     class-path order) into target/aar/<group>/<artifact>/<version>/
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (AARs only the tests use), so javac, kotlinc and surefire see them
#  3. runs Debian's aapt2 (package aapt) over src/main/res + every AAR's res/ -> R.java for the app package and
#     every AAR package, plus the binary resource APK that Robolectric loads
#  4. jetifies the plain jars of <support jar list> (built against the Support Library) into target/classes
# Args: <basedir> <build dir> <local maven repo> <main aar list> <all aar list> [<support jar list>]
set -euo pipefail
base=$1; build=$2; repo=${3%/}; main_list=$4; all_list=$5; jar_list=${6:-/dev/null}
AAPT2=${AAPT2:-aapt2}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$build/generated-sources/r
out=$build/robolectric
if ! command -v "$AAPT2" >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null && [ -z "${ANDROID_RES_NO_APT:-}" ]; then
    echo "android-res: installing Debian packages aapt android-framework-res unzip" >&2
    apt-get update -qq >&2 && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >&2
  fi
  command -v "$AAPT2" >/dev/null && [ -f "$FW" ] && command -v unzip >/dev/null ||
    { echo "android-res: need aapt2, $FW and unzip: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
fi

read_list() { tr -d '\n' < "$1" | tr ':' '\n' | sed '/^$/d'; }
mapfile -t main_aars < <(read_list "$main_list")
mapfile -t all_aars < <(read_list "$all_list")
mapfile -t support_jars < <(read_list "$jar_list")

# Make AAR resources digestible for aapt2 2.19 linking against the API-29 framework-res.apk
filter_res() {
  local res=$1
  # 1. drop resource dirs qualified for API > 29 (they use android:* resources API 29 lacks);
  #    Robolectric then serves the unqualified (pre-API-31) variants
  find "$res" -mindepth 1 -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])($|-)' | xargs -r rm -rf
  # 2. android:lStar (API 31) in core's ColorStateListItem styleable -> app attr "android_lStar",
  #    which keeps the R.styleable.ColorStateListItem_android_lStar field core's code reads
  grep -rlZ 'android:lStar' "$res" | xargs -0 -r sed -i \
    -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
    -e 's/ android:lStar="[^"]*"//g'
  # 3. <macro> (needs a newer aapt2): inline each @macro/x reference, drop the definitions
  if grep -rqs '<macro ' "$res"; then
    find "$res" -name '*.xml' -print0 | xargs -0 perl -0777 -i -e '
      my %m; for my $f (@ARGV) { open my $h, "<", $f or next; local $/; my $t = <$h>;
        while ($t =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g) { $m{$1} = $2 } }
      while (<>) { s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
        1 while s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@undefined_macro\/$1"/ge; print }'
  fi
}

unpack() {  # $1 = .aar path -> prints unpacked dir
  local aar=$1 rel dir
  rel=${aar#"$repo"/}; rel=${rel%/*}
  dir=$build/aar/$rel
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    # compile the library's resources once (cached until the .aar changes)
    if [ -d "$dir/res" ]; then filter_res "$dir/res"; "$AAPT2" compile --dir "$dir/res" -o "$dir/res.flata"; fi
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

extract_classes() {  # $1 = unpacked dir, $2 = class output dir (skipped if already done)
  local j mark=$2/.aar-extracted/${1//\//_}
  [ -f "$mark" ] && return 0
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    # a library still compiled against the Support Library is jetified to AndroidX first
    case $1 in */aar/androidx/*|*/aar/com/google/android/*) ;; *)
      if [ "$(unzip -p "$j" | grep -ac 'android/support/v[0-9]\|android/support/design\|android/arch/')" != 0 ]; then
        java -cp "$build/jetifier/*" "$base/src/build/Jetify.java" "$j" "$j.jetified.jar" && j=$j.jetified.jar
      fi ;;
    esac
    unzip -qo "$j" -d "$2"
  done
  mkdir -p "${mark%/*}"; touch "$mark"
}

# AAR set changed (version bump, dependency removed)? Then drop everything extracted before,
# so no stale library classes survive in target/(test-)classes; the compilers rebuild all.
stamp=$build/aar/.lists
if [ "$(cat "$main_list" "$all_list" "$jar_list")" != "$(cat "$stamp" 2>/dev/null)" ]; then
  rm -rf "$build/classes" "$build/test-classes" "$build/aar"
  mkdir -p "$build/aar"; cat "$main_list" "$all_list" "$jar_list" > "$stamp"
fi
mkdir -p "$build/classes" "$build/test-classes"
declare -A is_main=()
lib_flats=()
lib_pkgs=(); lib_rtxt=()
for aar in "${main_aars[@]}"; do
  is_main[$aar]=1
  dir=$(unpack "$aar")
  extract_classes "$dir" "$build/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -f "$dir/res.flata" ] && lib_flats+=("$dir/res.flata")
  # library code reads <its package>.R fields: generate R for every AAR with resources/symbols
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then lib_pkgs+=("$pkg"); lib_rtxt+=("$dir/R.txt"); fi
done
for aar in "${all_aars[@]}"; do
  [ -n "${is_main[$aar]:-}" ] && continue
  extract_classes "$(unpack "$aar")" "$build/test-classes"
done

# plain jars (e.g. Paho's Android service, LocalBroadcastManager): their jetified classes go into
# target/classes, ahead of the original jar on the compile and test class paths
for jar in "${support_jars[@]}"; do
  mark=$build/classes/.aar-extracted/${jar//\//_}
  [ -f "$mark" ] && continue
  j=$build/aar/${jar##*/}.jetified.jar
  java -cp "$build/jetifier/*" "$base/src/build/Jetify.java" "$jar" "$j"
  unzip -qo "$j" -d "$build/classes" -x 'META-INF/*'
  mkdir -p "${mark%/*}"; touch "$mark"
done

rm -rf "$gen"; mkdir -p "$gen" "$out"
"$AAPT2" compile --dir "$base/src/main/res" -o "$out/app-res.flata"
# overlay semantics: the last conflicting resource wins, so libraries go in reverse class-path
# order (dependencies first, their users later) and the app's own resources last
overlays=()
for (( i=${#lib_flats[@]}-1; i>=0; i-- )); do overlays+=(-R "${lib_flats[$i]}"); done
# numeric ids in the code keep their values: com/rensatro/tklive/R$drawable.java and R$mipmap.java
# list drawable and mipmap ids, which become aapt2 stable ids for the resources defined here
for t in drawable mipmap; do
  sed -n "s/.*static final int \([A-Za-z0-9_]*\) *= *\(0x7f[0-9a-fA-F]*\);.*/com.telmetia.jcx:$t\/\1 = \2/p" \
    "$base/src/main/java/com/rensatro/tklive/R\$$t.java"
done > "$out/stable-ids.txt"
"$AAPT2" link -o "$out/resources.ap_" -I "$FW" --manifest "$base/src/main/AndroidManifest.xml" \
  --auto-add-overlay --no-version-vectors --stable-ids "$out/stable-ids.txt" \
  "${overlays[@]}" -R "$out/app-res.flata" \
  --java "$gen" --output-text-symbols "$out/R.txt"
# one R class per library package, with just the symbols in that library's R.txt (as AGP does);
# --extra-packages would instead copy the whole app R (~7k fields) into every package
extra=$(printf '%s\n' "${lib_pkgs[@]}" | awk '!seen[$0]++' | paste -sd: -)
for pkg in ${extra//:/ }; do
  files=()   # several AARs may share a package (e.g. a KMP root and its -android variant)
  for i in "${!lib_pkgs[@]}"; do [ "${lib_pkgs[$i]}" = "$pkg" ] && files+=("${lib_rtxt[$i]}"); done
  d=$gen/${pkg//.//}; mkdir -p "$d"
  awk -v pkg="$pkg" -f "$base/src/build/lib-r.awk" "$out/R.txt" "${files[@]}" > "$d/R.java"
done
[ -n "${ANDROID_RES_QUIET:-}" ] || echo "android-res: ${#main_aars[@]} main AARs, $(( ${#all_aars[@]} - ${#main_aars[@]} )) test-only AARs, R packages: $extra"
