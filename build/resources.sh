#!/usr/bin/env bash
# Unpacks each AAR that the build copied to target/aar/, and puts its classes into target/classes, where
# javac and the tests find them, as Maven puts no AAR on a class path. Then compiles the resources
# with Debian's aapt: the app's res/ over the res/ of each AAR, against framework-res.apk, writing
# R.java for the app and for each library package, the resources apk, and the file through which
# Robolectric finds both.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
manifest="$base/src/main/AndroidManifest.xml"
args=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes"
for file in "$target"/aar/*.aar; do
  aar="${file%.aar}"
  if [ ! -f "$aar/.unpacked" ]; then
    rm -rf "$aar" && mkdir -p "$aar"
    (cd "$aar" && jar xf "$file")
    [ ! -f "$aar/classes.jar" ] || (cd "$target/classes" && jar xf "$aar/classes.jar" && rm -rf META-INF)
    touch "$aar/.unpacked"
  fi
  [ -f "$aar/AndroidManifest.xml" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  [ -d "$aar/res" ] || continue
  # aapt 1 does not know <id name="x"/> in values files, nor a format given again to a framework attr.
  values="$aar/res/values/values.xml"
  [ ! -f "$values" ] || sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$values"
  args+=(-S "$aar/res")
done
# Test-only AARs (target/aar/test/) give only their classes.jar, which surefire puts on its class path.
for file in "$target"/aar/test/*.aar; do
  mkdir -p "${file%.aar}" && (cd "${file%.aar}" && jar xf "$file" classes.jar)
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$manifest" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=fr.welnobex
EOF
