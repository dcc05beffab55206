#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the compile-scope AARs to target/aars/main/<groupId>.<artifactId>.aar and the AARs of all
# scopes to target/aars/test/.
#  0. unzips them to target/aar/<g>.<a>/ and (test-only ones) target/test-aar/<g>.<a>/ (surefire adds
#     target/test-aar/<g>.<a>/classes.jar by name)
#  1. extracts each main AAR's classes.jar (and libs/*.jar) into target/classes (so compile + test see them)
#  2. runs Debian's aapt over app res + all AAR res: R.java for the app and for every AAR package,
#     and target/resources.ap_ (resources.arsc + compiled xml + manifest + assets)
#  3. writes target/robolectric-config/com/android/tools/test_config.properties
set -euo pipefail

BASEDIR=${1:?basedir}
PKG=${2:?android package}
JAR=${3:-jar}                       # path of the JDK's jar tool
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

T="$BASEDIR/target"
AAR_DIR="$T/aar"
CLASSES="$T/classes"
GEN="$T/generated-sources/r"
CFG="$T/robolectric-config/com/android/tools"
AP="$T/resources.ap_"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES" "$CFG"

unzip_aars() { # $1 = dir with *.aar, $2 = dir to unzip into (one folder per aar), $3 = dir of aars to skip
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    [ -n "${3:-}" ] && [ -f "$3/$(basename "$a")" ] && continue
    n=$(basename "$a" .aar); mkdir -p "$2/$n"
    (cd "$2/$n" && "$JAR" xf "$a")
  done
}
unzip_aars "$T/aars/main" "$AAR_DIR"
unzip_aars "$T/aars/test" "$T/test-aar" "$T/aars/main"   # test dir holds all scopes
rm -rf "$GEN"; mkdir -p "$GEN"

res_args=(-S "$APP_RES")
pkgs=()
# app res first (wins), then AARs. Put the top-level libraries first so their values win over
# those of their dependencies (aapt: first -S that has a resource wins).
ordered=()
for top in com.android.support.appcompat-v7 com.android.support.recyclerview-v7; do [ -d "$AAR_DIR/$top" ] && ordered+=("$AAR_DIR/$top"); done
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  case " ${ordered[*]} " in *" $d "*) ;; *) ordered+=("$d");; esac
done

for d in "${ordered[@]}"; do
  if [ -f "$d/classes.jar" ]; then (cd "$CLASSES" && "$JAR" xf "$d/classes.jar"); fi
  for l in "$d"/libs/*.jar; do [ -f "$l" ] && (cd "$CLASSES" && "$JAR" xf "$l"); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
# GPUImage renders through OpenGL ES, which the host lacks: stubs/ holds its stand-in, so the library's own class goes
rm -f "$CLASSES"/jp/co/cyberagent/android/gpuimage/GPUImage.class "$CLASSES"/jp/co/cyberagent/android/gpuimage/GPUImage\$*.class

extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$AP"

cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$PKG
EOF
echo "build-res.sh: R for $PKG + library packages $extra; $AP"
