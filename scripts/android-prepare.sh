#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml); can also be run by hand:
#   bash scripts/android-prepare.sh <basedir> <build-dir>
# Before it runs, maven-dependency-plugin (phase initialize) has copied every AAR of the build
# into <build-dir>/aars (compile scope) and <build-dir>/test-aars (test scope).
# It:
#   1. unzips each AAR into <build-dir>/aar-unpacked/<name>/
#   2. extracts each compile AAR's classes.jar (+ libs/*.jar) into <build-dir>/classes, and each
#      test-only AAR's into <build-dir>/test-classes (Maven puts no AAR on a class path)
#   3. runs Debian's aapt over src/main/res + every AAR's res/ against Debian's framework-res.apk:
#      -> <build-dir>/generated-sources/r/**/R.java  (app package + every library package)
#      -> <build-dir>/resources.ap_                    (binary resources Robolectric loads)
#   4. writes <build-dir>/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASEDIR=$(cd "${1:?basedir}" && pwd)
TARGET=${2:?build dir}
mkdir -p "$TARGET"
TARGET=$(cd "$TARGET" && pwd)

MAIN="$BASEDIR/src/main"
MANIFEST="$MAIN/AndroidManifest.xml"
RES="$MAIN/res"
ASSETS="$MAIN/assets"
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

# --- tools: install Debian's aapt + framework-res.apk when missing (root + apt only) -------------
if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null 2>&1; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "android-prepare: installing aapt android-framework-res unzip with apt-get" >&2
    bash "$BASEDIR/scripts/install-android-tools.sh" >&2
  else
    echo "android-prepare: need 'aapt', 'unzip' and $FRAMEWORK_RES;" \
         "run: sudo bash scripts/install-android-tools.sh" >&2
    exit 1
  fi
fi

[ -f "$MANIFEST" ] || { echo "android-prepare: missing $MANIFEST" >&2; exit 1; }

# --- 1+2: unpack AARs, put their classes on the class path --------------------------------------
UNPACKED="$TARGET/aar-unpacked"
rm -rf "$UNPACKED"
mkdir -p "$UNPACKED" "$TARGET/classes" "$TARGET/test-classes"

unpack() {   # unpack <aar> <classes-dir>
  local aar=$1 dest=$2 dir
  dir="$UNPACKED/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  local jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # keep META-INF (MANIFEST.MF, *.version, proguard rules) out of the output directory;
    # unzip exits 11 when that leaves nothing to extract (support-v4's classes.jar is empty)
    if unzip -Z1 "$jar" 'META-INF/*' >/dev/null 2>&1; then
      unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
    else
      unzip -qq -o "$jar" -d "$dest"
    fi
  done
}

shopt -s nullglob
COMPILE_AARS=("$TARGET"/aars/*.aar)
for aar in "${COMPILE_AARS[@]}"; do
  unpack "$aar" "$TARGET/classes"
done
# test-aars holds every AAR of the test class path; only those not already in aars/ are test-only
for aar in "$TARGET"/test-aars/*.aar; do
  [ -e "$TARGET/aars/$(basename "$aar")" ] && continue
  unpack "$aar" "$TARGET/test-classes"
done

# --- 3: aapt ------------------------------------------------------------------------------------
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PACKAGE=$(manifest_package "$MANIFEST")

RES_ARGS=()
[ -d "$RES" ] && RES_ARGS+=(-S "$RES")      # first -S wins: app resources override libraries'
EXTRA_PACKAGES=(com.talralio.sdk)   # the feedback SDK in src/ reads its own R
for aar in "${COMPILE_AARS[@]}"; do
  dir="$UNPACKED/$(basename "$aar" .aar)"
  # AndroidX (brought by Firebase and Play services) redeclares the support library's attrs with
  # other formats, which aapt refuses: its code stays on the class path, its res is left out
  case "$(basename "$aar")" in
    androidx.*) ;;
    *) [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res") ;;
  esac
  # an R class for every library that has symbols (its R.txt is not empty): its code reads its own R
  if [ -s "$dir/R.txt" ]; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
      case " ${EXTRA_PACKAGES[*]-} " in *" $pkg "*) ;; *) EXTRA_PACKAGES+=("$pkg") ;; esac
    fi
  fi
done
ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS+=(-A "$ASSETS")
# the libraries' assets are packaged with the app's, as Android's build merges them (fonts, ...)
for aar in "${COMPILE_AARS[@]}"; do
  dir="$UNPACKED/$(basename "$aar" .aar)/assets"
  [ -n "$(ls -A "$dir" 2>/dev/null)" ] && ASSET_ARGS+=(-A "$dir")
done
EXTRA_ARGS=()
if [ ${#EXTRA_PACKAGES[@]} -gt 0 ]; then
  EXTRA_ARGS+=(--extra-packages "$(IFS=:; echo "${EXTRA_PACKAGES[*]}")")
fi

GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"
mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_" \
  "${EXTRA_ARGS[@]}"

# --- 4: Robolectric's build-system API (read from the test class path) --------------------------
CFG_DIR="$TARGET/test-classes/com/android/tools"
mkdir -p "$CFG_DIR"
cat > "$CFG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

# the AAR copies are consumed: the next build copies them afresh, so none goes stale
rm -rf "$TARGET/aars" "$TARGET/test-aars"

echo "android-prepare: ${#COMPILE_AARS[@]} AARs, R for $APP_PACKAGE + ${#EXTRA_PACKAGES[@]} library packages"
