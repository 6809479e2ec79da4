#!/usr/bin/env bash
# Resource step of the build (run by maven-antrun-plugin in generate-sources): unpacks the AARs that
# copy-dependencies left in target/aar, puts their classes on the class paths, and runs aapt once to
# make R.java (the SDK's package and every AAR's) and the packaged resources that Robolectric loads.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${CLASSES:?}" "${TEST_CLASSES:?}" "${FRAMEWORK_RES:?}" "${APP_PACKAGE:?}"
AAR="$TARGET/aar"; X="$TARGET/aar-exploded"; GEN="$TARGET/generated-sources/aapt"; OUT="$TARGET/android"
mkdir -p "$X" "$OUT" "$CLASSES" "$TEST_CLASSES/com/android/tools"

explode() {  # $1 = aar file, $2 = where its classes go
  local aar="$1" dest="$2" name dir
  name=$(basename "$aar" .aar); dir="$X/$name"
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ] || [ ! -f "$dest/.aar-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d "$dest"
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects <id name="x"/> in values, and android:lStar is newer than its framework-res
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
        -e 's#[[:space:]]android:lStar="[^"]*"##g'
    fi
    touch "$dir/.stamp" "$dest/.aar-$name"
  fi
}

RES_ARGS=(-S "$BASEDIR/src/main/res")   # first -S wins: the SDK's own res overrides the AARs'
PKGS=()
for aar in "$AAR"/main/*.aar; do
  explode "$aar" "$CLASSES"
  dir="$X/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
  fi
done
for aar in "$AAR"/test/*.aar; do [ -e "$aar" ] && explode "$aar" "$TEST_CLASSES"; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -rf "$OUT/r"; mkdir -p "$OUT/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  --custom-package "$APP_PACKAGE" --extra-packages "$EXTRA" \
  -J "$OUT/r" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
# replace the R.java files only when they changed, so a warm build does not recompile everything
if ! diff -rq "$OUT/r" "$GEN" >/dev/null 2>&1; then rm -rf "$GEN"; mkdir -p "$(dirname "$GEN")"; cp -r "$OUT/r" "$GEN"; fi

# Robolectric reads these three keys to load the SDK's manifest and packaged resources
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
