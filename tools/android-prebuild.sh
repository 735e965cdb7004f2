#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  android-prebuild.sh <basedir> <build-dir>
# Expects maven-dependency-plugin to have copied the AARs to <build-dir>/aars/{main,test}/*.aar.
#  1. explodes every AAR into a sibling directory
#  2. unzips classes.jar (+ libs/*.jar) of main AARs into target/classes, of test AARs into target/test-classes
#  3. runs aapt once: R.java for the app + every AAR package (--extra-packages) and the resources APK
set -euo pipefail

BASEDIR=$1
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN=$TARGET/generated-sources/r
OUT=$TARGET/aapt

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "ERROR: '$tool' not found - apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES missing - apt-get install aapt android-framework-res unzip" >&2; exit 1; }

explode() {   # $1 = dir holding *.aar
  local aar d
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      touch "$d"
    fi
  done
}

add_classes() {   # $1 = dir of exploded AARs, $2 = destination class dir
  local d j
  mkdir -p "$2"
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$2"
    done
  done
}

manifest_package() {   # $1 = AndroidManifest.xml
  sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}

mkdir -p "$TARGET/tmp"   # java.io.tmpdir of the surefire fork (see pom.xml argLine)

explode "$TARGET/aars/main"
explode "$TARGET/aars/test"
add_classes "$TARGET/aars/main" "$TARGET/classes"
add_classes "$TARGET/aars/test" "$TARGET/test-classes"

# Resource dirs: with aapt the first -S wins, so the app's res comes first and may override library values;
# --auto-add-overlay lets the later (library) dirs add resources the app does not define.
res_args=(-S "$APP_RES")
packages=()
for d in "$TARGET"/aars/main/*/; do
  d=${d%/}
  has_res=no
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -mindepth 2 -type f -print -quit)" ]; then
    res_args+=(-S "$d/res")
    has_res=yes
  fi
  # Each library with resources or a non-empty R.txt had an R class, which is not in its classes.jar.
  if [ "$has_res" = yes ] || [ -s "$d/R.txt" ]; then
    packages+=("$(manifest_package "$d/AndroidManifest.xml")")
  fi
done
app_package=$(manifest_package "$MANIFEST")
extra=$(printf '%s\n' "${packages[@]}" | { grep -v -x -e "$app_package" -e '' || true; } | sort -u | paste -sd: -)
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

# Skip aapt when nothing changed since the last run (keeps R.java untouched -> no recompilation).
stamp=$OUT/resources.ap_
if [ -f "$stamp" ] && [ -d "$GEN" ] && \
   [ -z "$(find "$MANIFEST" "$APP_RES" ${asset_args[1]:+"${asset_args[1]}"} "$TARGET/aars" "$0" -newer "$stamp" -print -quit)" ]; then
  echo "aapt: resources up to date"
  exit 0
fi

rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" \
  "${extra_args[@]}" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
